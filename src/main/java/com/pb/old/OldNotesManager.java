package com.pb.old;

import android.content.Context;

import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the notes file in the old XML format and converts it to the JSON format in place.
 */
public class OldNotesManager {
	
	public static ArrayList<Note> getNoteArrayList(Context c, String FILE) {

		ArrayList<Note> notes = new ArrayList<Note>();
		InputStream sourceIS = null;
		if (StringFile.fileExists(c, FILE))
			sourceIS = StringFile.getFileInputStream(c, FILE);
		if (sourceIS != null) {
			/**** DOM Parsing ****/
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				// Not every parser supports this feature, so an exception is ignored and parsing
				// goes on without it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			Document dom = null;
			// Get the DOM Builder
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				// Load and Parse the XML document
				// document contains the complete XML as a Tree.
				dom = builder.parse(sourceIS);
				sourceIS.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {			
				e.printStackTrace();
			}
			// A parse failure leaves dom null, and the file is then kept.
			if (dom != null) {

				// Iterating through the nodes and extracting the data.
				Element root = dom.getDocumentElement();
				
				NodeList items = root.getElementsByTagName(NotesManager.NOTE);
				for (int i = 0; i < items.getLength(); i++) {
					Note note = new Note();
					Node item = items.item(i);
					NodeList properties = item.getChildNodes();
					for (int j = 0; j < properties.getLength(); j++) {
						Node property = properties.item(j);
						String name = property.getNodeName();
						// Tags are matched case-insensitively; a missing or bad time falls back to
						// the current time, theme to 0 and show to true.
						if (name.equalsIgnoreCase(NotesManager.TITLE)) note.setTitle(JavaUtils.getNodeValue(property.getFirstChild())); else
						if (name.equalsIgnoreCase(NotesManager.TEXT)) note.setText(JavaUtils.getNodeValue(property.getFirstChild())); else
						if (name.equalsIgnoreCase(NotesManager.IMAGE_DIR)) note.setImage_dir(JavaUtils.getNodeValue(property.getFirstChild())); else
						if (name.equalsIgnoreCase(NotesManager.TIME)) note.setTime(JavaUtils.getLongValueOfString(JavaUtils.getNodeValue(property.getFirstChild()), System.currentTimeMillis()));	else
						if (name.equalsIgnoreCase(NotesManager.THEME)) note.setTheme(JavaUtils.getIntegerValueOfString(JavaUtils.getNodeValue(property.getFirstChild()), 0));else
						if (name.equalsIgnoreCase(NotesManager.SHOW)) note.setShow(JavaUtils.getBooleanValueOfString(JavaUtils.getNodeValue(property.getFirstChild()), "true"));
					}
					notes.add(note);
				}	
			}		
		
			// A parsed old file is deleted; it is rewritten as JSON only if at least one note was
			// found.
			if (dom != null) StringFile.deleteFile(c, FILE);
			if (notes != null && notes.size() > 0){
				NotesManager nm = new NotesManager(c);
				nm.saveNotesFile(notes);
			}
		}		
		
		
		return notes;
	}

}
