/*
 * Turns XML from the app's internal files or from strings into DOM Documents or their root
 * elements, and writes a Document back to a file. The readers return null when opening or parsing
 * fails, and the writer only prints its errors. No method throws to the caller, so callers must
 * check for null. Both parsers come from one factory helper with external entities switched off.
 */
package com.pb.utilities;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLutils {

	/**
	 * A failed transform is printed and swallowed, so the caller cannot tell that the file was not
	 * written.
	 */
	public static void writeDocToFile(Document doc, File file) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	public static Element getRootElementFromInternalFile(Context c, String fileName) {
		Document dom = getDocumentFromInternalFile(c, fileName);
		return dom != null ? dom.getDocumentElement() : null;
	}

	/**
	 * Returns null when the file is missing or cannot be opened, and also when its contents do not
	 * parse.
	 */
	public static Document getDocumentFromInternalFile(Context c, String fileName) {

		Document doc = null;
		DocumentBuilderFactory dbf;

		FileInputStream is = null;
		try {
			is = c.openFileInput(fileName);
			if (is == null) {
				return null;
			}
		} catch (FileNotFoundException e) {
			return doc;
		} catch (Exception e) {
			return doc;
		}

		try {
			dbf = newSecureFactory();
			doc = dbf.newDocumentBuilder().parse(is);
			// normalize merges adjacent text nodes and drops empty ones, so each run of text
			// becomes a single node.
			doc.getDocumentElement().normalize();
		} catch (SAXException | IOException | ParserConfigurationException e) {
			doc = null;
		}
		return doc;
	}
	public static Element getRootElementFromString(String s) {
		Document dom = getDocumentFromString(s);
		return dom != null ? dom.getDocumentElement() : null;
	}

	public static Document getDocumentFromString(String Content) {
		Document doc = null;
		DocumentBuilderFactory dbf;
		InputStream is;
		try {
			// When JavaUtils.isNotEmpty rejects the content, null is returned without any parsing.
			if (JavaUtils.isNotEmpty(Content)) {
				is = new ByteArrayInputStream(Content.getBytes());
			} else
				return null;
		} catch (Exception e) {
			return doc;
		}
		try {
			dbf = newSecureFactory();
			doc = dbf.newDocumentBuilder().parse(is);
			doc.getDocumentElement().normalize();
		} catch (SAXException | IOException | ParserConfigurationException e) {
			doc = null;
		}
		return doc;
	}

	// Factory that does not resolve external entities; parsers lacking these features are used as they are
	private static DocumentBuilderFactory newSecureFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		return dbf;
	}

	/**
	 * Returns a single space when node or its value is null. An Element's DOM node value is null,
	 * so passing an element yields " ", not its text.
	 */
	public static String getNodeValue(Node node) {
		String s = " ";
		try {
			s = node.getNodeValue().toString();
		} catch (NullPointerException ne) {
		}

		return s;
	}

}
