/*
 * Edits an ordered list of Toggle entries stored in a file whose name the caller passes in. Each
 * edit loads the whole list through getAllElementsArray, changes an in-memory copy and writes the
 * full list back through saveElementsFile. Both of those calls hand the work to TogglesManager, so
 * the storage format lives there. Removing the only remaining element deletes the file instead of
 * saving an empty list.
 */
package com.pb.objects;

import android.content.Context;

import com.pb.utilities.StringFile;

import java.util.ArrayList;
import java.util.Arrays;

public class FolderManager {
	
	public static void addElement(Context c, String FOLDER_FILE, Toggle newElement) {
		Toggle[] oldElements = getAllElementsArray(c, FOLDER_FILE);
		// A new ArrayList is needed because the list from Arrays.asList has a fixed size, and add
		// or remove on it would throw UnsupportedOperationException.
		ArrayList<Toggle> elements = new ArrayList(Arrays.asList(oldElements));
		elements.add(newElement);
		saveElementsFile(c, FOLDER_FILE, elements);
	}
	
	public static void changeElement(Context c, String FOLDER_FILE, int position, Toggle editedElement) {
		Toggle[] oldElements = getAllElementsArray(c, FOLDER_FILE);
		ArrayList<Toggle> elements = new ArrayList(Arrays.asList(oldElements));
		elements.set(position, editedElement);
		saveElementsFile(c, FOLDER_FILE, elements);
	}
	
	public static void removeElement(Context c, String FOLDER_FILE, int position) {
		Toggle[] oldElements = getAllElementsArray(c, FOLDER_FILE);
		// With one element left, the file is deleted instead of being saved empty. This branch
		// ignores the position argument.
		if(oldElements.length==1) removeAllElements(c, FOLDER_FILE); 
		else {
			ArrayList<Toggle> elements = new ArrayList(Arrays.asList(oldElements));
			elements.remove(position);
			saveElementsFile(c, FOLDER_FILE, elements);
		}
	}
	
	public static void removeAllElements(Context c, String FOLDER_FILE) {
		if(StringFile.fileExists(c, FOLDER_FILE))
			StringFile.deleteFile(c, FOLDER_FILE);
	}
	
	/**
	 * Moves one element and shifts the ones in between, then saves. For [A,B,C,D] with start 1 and
	 * end 3, the loop copies C into slot 1 and D into slot 2, then B goes to slot 3, giving
	 * [A,C,D,B]. With equal positions the list is saved unchanged.
	 */
	public static void dragDropElement(Context c, String FOLDER_FILE, int startPosition, int endPosition) {
		Toggle[] oldElements = getAllElementsArray(c, FOLDER_FILE);
		ArrayList<Toggle> elements = new ArrayList( Arrays.asList(oldElements) );
		
		if( startPosition < endPosition ) {
			
			Toggle startElement = elements.get(startPosition);	
	            
	        // The loop runs upward so that each slot copies its right neighbour before that
	        // neighbour is overwritten.
	        for (int i=0;i<elements.size();i++) 
	        { 
	            if (i>=startPosition && i<endPosition) 
	            { 
	            	elements.set(i, elements.get(i+1));
	            } 
	        } 
	        elements.set(endPosition, startElement);
	            
		} else if( startPosition > endPosition ) {
			
			Toggle startElement = elements.get(startPosition);	
            
	        // The loop runs downward so that each slot copies its left neighbour before that
	        // neighbour is overwritten. For [A,B,C,D] with start 3 and end 1, the result is
	        // [A,D,B,C].
	        for (int i=elements.size()-1;i>=0;i--) 
	        { 
	        	if (i<=startPosition && i>endPosition) 
	            { 
	            	elements.set(i, elements.get(i-1));
	            } 
	        } 
	        elements.set(endPosition, startElement);
	        
		}
		saveElementsFile(c, FOLDER_FILE, elements);
	}
	
	public static void saveElementsFile(Context c, String FOLDER_FILE, ArrayList<Toggle> elements) {
		TogglesManager.saveTogglesFile(c, FOLDER_FILE, elements);
	}
	
	public static Toggle[] getAllElementsArray(Context c, String FOLDER_FILE) {
		return TogglesManager.getAllTogglesArray(c, FOLDER_FILE);
	}
	
}
