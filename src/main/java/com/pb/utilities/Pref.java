/*
 * Stores named string values as child elements of one XML document in the app's internal storage,
 * one file per name (default PREF00) whose root element carries that same name. The constructor
 * creates the file when it is absent and parses it once into a DOM kept in memory; each put edits
 * that DOM and rewrites the whole file, while each get reads the DOM only. Typed putValue
 * overloads store the value's string form, and the numeric getValue overloads parse it back,
 * falling back to the default when it is missing or unparsable.
 */
package com.pb.utilities;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class Pref {
	Context c;
	Document doc = null;
	File file = new File("");
	String fileName = "PREF00";
	Element root = null;
	
    
    
	public Pref(Context c, String fileName) {
		super();
		this.c = c;
		if (fileName != null) {
			this.fileName = fileName;
		}
		
		// getFileStreamPath resolves the name in the app's private files directory, the same place
		// openFileInput reads from.
		file = c.getFileStreamPath(this.fileName);
		
		if (!file.exists()) {
			// newFile swallows its own exceptions, so if writing fails, openFileInput below throws
			// and doc stays null.
			newFile();	
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();		
		try {
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    FileInputStream in = c.openFileInput(this.fileName);
		    doc = builder.parse(in); /* Fetch document from internal storage */
		    in.close();
		} catch (SAXException | IOException | ParserConfigurationException | ArrayIndexOutOfBoundsException e) {
		    // After any read or parse failure doc and root stay null; every get then returns its
		    // default and every put changes nothing, either in memory or on disk.
		    doc = null;
		}
		if (doc != null) {
			root = doc.getDocumentElement();
		} 
	}
	
	
	
	
	private String get(String preference, String defValue) {
		String customValue = defValue;
		boolean found = false;
		if (root != null) {
			try {
				// getElementsByTagName searches all descendants of the root, and only the first
				// match is read.
				NodeList items = root.getElementsByTagName(preference);
				if (items.getLength() > 0) {
					Node item = items.item(0);
					found = true;
					// An element with no child node makes getFirstChild return null; the resulting
					// NullPointerException is caught and customValue still holds defValue.
					customValue = item.getFirstChild().getNodeValue();
				}
			} catch (NullPointerException e) {				
			}
			if (!found) {
				customValue = defValue;
			}
		}
		return customValue;
	}		
	private void put(String preference, String value) {
		boolean found = false;
		if (root != null) {
			NodeList items = root.getElementsByTagName(preference);
			if (items.getLength() > 0) {
				Node item = items.item(0);
				found = true;
				item.setTextContent(value);
			}
			
			if (!found) {
				// createElement needs a valid XML name, so a preference name such as "1st" throws
				// DOMException.
				Element pref = doc.createElement(preference);
				pref.appendChild(doc.createTextNode(value));
				root.appendChild(pref);
			}
			
			// Each put rewrites the entire file on the calling thread.
			writeDocToFile(doc, file);			
		}
	}	
	private void newFile() {
		XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    try {
	      serializer.setOutput(writer);
	      serializer.startDocument("UTF-8", true);

	      // The empty root element is named after the file, so the file name must also be a valid
	      // XML name.
	      serializer.startTag("", fileName);
	      serializer.endTag("", fileName);

	      serializer.endDocument();
	      String xmlString = writer.toString();
	      StringFile.write(c, fileName, xmlString);
	    } catch (Exception e) {
	    }
	}
	private void writeDocToFile(Document doc, File file){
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
	
	public void putValue(String preference, String value) {
		put(preference, value);
	}
	public void putValue(String preference, int value) {
		put(preference, (""+value));
	}
	public void putValue(String preference, boolean value) {
		put(preference, (""+value));
	}	
	public void putValue(String preference, long value) {
		put(preference, (""+value));
	}
	public void putValue(String preference, double value) {
		put(preference, (""+value));
	}			
	public String getValue(String preference, String defaultValue) {
		// Concatenating with "" turns a null default into the string "null".
		return get(preference, (""+defaultValue));
	}
	public int getValue(String preference, int defaultValue) {
		int value = defaultValue;
		try {
			String response = get(preference, (""+defaultValue));
			// A stored value such as "12abc" fails to parse and the default is returned; a missing
			// value parses back from the default's own string form.
			value = Integer.valueOf(response);
		} catch (NumberFormatException e) {}
		return value;
	}
	public float getValue(String preference, float defaultValue) {
		float value = defaultValue;
		try {
			String response = get(preference, (""+defaultValue));
			value = Float.valueOf(response);
		} catch (NumberFormatException e) {}
		return value;
	}	
	public double getValue(String preference, double defaultValue) {
		double value = defaultValue;
		try {
			String response = get(preference, (""+defaultValue));
			value = Double.valueOf(response);
		} catch (NumberFormatException e) {}
		return value;
	}	
	public long getValue(String preference, long defaultValue) {
		long value = defaultValue;
		try {
			String response = get(preference, (""+defaultValue));
			value = Long.valueOf(response);
		} catch (NumberFormatException e) {}
		return value;
	}	
	public boolean getValue(String preference, boolean defaultValue) {
		boolean value = defaultValue;
		String response = get(preference, (""+defaultValue));
		// Only the exact string "true" gives true, so "TRUE" or "1" read as false; a missing
		// preference returns the default through its string form.
		if (response.equals("true")) {
			value = true;
		} else {
			value = false;
		}
		return value;
	}
}
