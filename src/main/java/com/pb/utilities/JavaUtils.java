package com.pb.utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Node;

/**
 * Small helpers for strings: emptiness checks and parsing with a fallback value.
 */
public class JavaUtils {

	/**
	 * Null, "" and text made only of blanks all count as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	// The parsers below trim the text and return the default when it is null or not a number.
	public static int getIntegerValueOfString(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	public static long getLongValueOfString(String s, long defaultValue) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	public static float getFloatValueOfString(String s, float defaultValue) {
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	public static double getDoubleValueOfString(String s, double defaultValue) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * "true" or "false" in any case gives that value; anything else gives the default, which is
	 * itself read as text ("true" gives true).
	 */
	public static boolean getBooleanValueOfString(String s, String defaultValue) {
		if (s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("false")))
			return Boolean.parseBoolean(s.trim());
		return Boolean.parseBoolean(defaultValue);
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	public static String getNodeValue(Node node) {
		return XMLutils.getNodeValue(node);
	}
}
