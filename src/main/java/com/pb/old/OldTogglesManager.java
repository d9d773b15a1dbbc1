/*
 * Reads the old XML toggles file into Toggle objects and deletes it. If any toggles were found, it
 * saves them back under the same name through TogglesManager. The child elements of each toggle
 * element are matched to Toggle setters by name, ignoring case; unknown children are skipped.
 */
package com.pb.old;

import android.content.Context;

import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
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

public class OldTogglesManager {

	public static ArrayList<Toggle> getOldToggleArrayListAndDeleteOldFile(Context c, String TOGGLE_FILE){

		ArrayList<Toggle> toggles = new ArrayList<Toggle>();
		InputStream sourceIS = null;
		if (StringFile.fileExists(c, TOGGLE_FILE))
			sourceIS = StringFile.getFileInputStream(c, TOGGLE_FILE);
		if (sourceIS != null)
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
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
			// A failed parse leaves dom null and the list empty, and the delete below still runs.
			if (dom != null)
			{
				// Iterating through the nodes and extracting the data.
				Element root = dom.getDocumentElement();
				if (root != null)
				{
					NodeList items = root.getElementsByTagName("toggle");
					for (int i = 0; i < items.getLength(); i++) {
						Toggle toggle = new Toggle();
						Node item = items.item(i);
						NodeList properties = item.getChildNodes();
						for (int j = 0; j < properties.getLength(); j++) {
							Node property = properties.item(j);
							String name = property.getNodeName();
							// A function value that is missing or cannot be parsed falls back to
							// 1, the same as the Toggle field default.
							if (name.equalsIgnoreCase("type"))
								toggle.setType(JavaUtils.getNodeValue(property.getFirstChild()));
							 else if (name.equalsIgnoreCase("function"))
								toggle.setFunction(JavaUtils.getIntegerValueOfString(JavaUtils.getNodeValue(property.getFirstChild()), 1));
							 else if (name.equalsIgnoreCase("extendedName"))
								toggle.setExtendedName(JavaUtils.getNodeValue(property.getFirstChild()));
							 else if (name.equalsIgnoreCase("shortName"))
								toggle.setShortName(JavaUtils.getNodeValue(property.getFirstChild()));
							 else if (name.equalsIgnoreCase("functionName"))
								toggle.setFunctionName(JavaUtils.getNodeValue(property.getFirstChild()));
							 else if (name.equalsIgnoreCase("imgDir"))
								toggle.setImgDir(JavaUtils.getNodeValue(property.getFirstChild()));
							 else if (name.equalsIgnoreCase("params")) {
									// Each child node of params becomes one entry, in document
									// order. A params element with no children leaves the default
									// empty array.
									NodeList pars = property.getChildNodes();
									if (pars != null && pars.getLength() > 0) {
										String[] params = new String[pars.getLength()];
										for (int k = 0; k < pars.getLength(); k++) {
											params[k] = JavaUtils.getNodeValue(pars.item(k).getFirstChild());
										}
										toggle.setParams(params);
									}
								}
						}
						toggles.add(toggle);
					}
				}
			}
			
			// The file is deleted whether or not any toggle was read. It is rewritten under the
			// same name only when the list is non-empty, so afterwards that name holds the new
			// format.
			StringFile.deleteFile(c, TOGGLE_FILE);
			if (toggles != null && toggles.size() > 0){
				TogglesManager.saveTogglesFile(c, TOGGLE_FILE, toggles);
			}
		}
	
		return toggles;
	}

}
