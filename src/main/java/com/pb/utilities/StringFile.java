package com.pb.utilities;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole text files (UTF-8), either the app's private files by name or files by
 * path. Reads return null when the file cannot be read; failed writes are only printed.
 */
public class StringFile {

	public static boolean fileExists(Context c, String fileName) {
		return c.getFileStreamPath(fileName).exists();
	}

	public static String read(Context c, String fileName) {
		try {
			return JavaUtils.convertStreamToString(c.openFileInput(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Replaces the whole content of the private file.
	 */
	public static void write(Context c, String fileName, String content) {
		try {
			writeStream(c.openFileOutput(fileName, Context.MODE_PRIVATE), content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean deleteFile(Context c, String fileName) {
		return c.deleteFile(fileName);
	}

	/**
	 * The caller closes the stream; null when the file cannot be opened.
	 */
	public static InputStream getFileInputStream(Context c, String fileName) {
		try {
			return c.openFileInput(fileName);
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFromPath(String filePath) {
		try {
			return JavaUtils.convertStreamToString(new FileInputStream(filePath));
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFromPath(String dirPath, String fileName) {
		return readFromPath(new File(dirPath, fileName).getPath());
	}

	/**
	 * The content comes first, then the folder and the file name; the folder must exist.
	 */
	public static void writeToPath(String content, String dirPath, String fileName) {
		try {
			writeStream(new FileOutputStream(new File(dirPath, fileName)), content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writeStream(OutputStream out, String content) throws IOException {
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
