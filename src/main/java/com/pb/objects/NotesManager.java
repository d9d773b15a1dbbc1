/*
 * Keeps the user's notes as a JSON array of Note in the internal file FILE_NOTES. Every change is
 * a full read-modify-write: read the whole array, change a list copy, then write the whole array
 * back. If the stored text is not valid JSON, OldNotesManager reads it as the old XML notes and
 * saves them back as JSON. The list helpers turn a notes array into parallel one-field arrays, so
 * index i in each result belongs to note i.
 */
package com.pb.objects;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pb.old.OldNotesManager;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.util.ArrayList;
import java.util.Arrays;

public class NotesManager {

	public final static String FILE = "FILE_NOTES";
	
	Context c;
	/**
	 * Element names that OldNotesManager matches when it reads the old XML notes file.
	 */
	public static String NOTE = "note", NUMBER="number", NOTES="notes", 
			TITLE = "title", TEXT = "text", IMAGE_DIR = "image_dir", TIME = "time", 
			THEME = "theme", SHOW = "show";

	public NotesManager(Context context) {
		this.c = context;
	}
	
	public void addNote(Note newNote) {
		Note[] oldNotes = getNotesArray();
		ArrayList<Note> notes = new ArrayList<Note>(Arrays.asList(oldNotes));
		// The note's time is overwritten with the moment of saving, so any time the caller set is
		// discarded.
		newNote.setTime(System.currentTimeMillis());
		notes.add(newNote);
		saveNotesFile(notes);
	}	
	
	/**
	 * position indexes the array as getNotesArray returns it. An index out of range makes set
	 * throw before anything is written.
	 */
	public void changeNote(int position, Note editedNote) {
		Note[] oldNotes = getNotesArray();
		ArrayList<Note> notes = new ArrayList<Note>(Arrays.asList(oldNotes));
		notes.set(position, editedNote);
		saveNotesFile(notes);
	}	
	
	public void removeNote(int position) {
		Note[] oldNotes = getNotesArray();
		
		// With exactly one stored note, the file is deleted whatever position is given. A later
		// getNotesArray then returns an empty array.
		if (oldNotes.length == 1) {
			removeAllNotes(c);
		} else {
			ArrayList<Note> notes = new ArrayList<Note>(Arrays.asList(oldNotes));
			notes.remove(position);
			saveNotesFile(notes);
		}
	}
	
	/**
	 * Uses the context passed in rather than the field. Otherwise it does the same as the
	 * no-argument removeAllNotes below.
	 */
	public void removeAllNotes(Context c) {
		if (StringFile.fileExists(c, FILE)) {
			StringFile.deleteFile(c, FILE);
		}
	}
	
	public void saveNotesFile(ArrayList<Note> notesList){
		Gson gson = new Gson();
		Note[] array = new Note[notesList.size()];
		notesList.toArray(array);
		String json = gson.toJson(array);
		StringFile.write(c, FILE, json);
	}

	public Note[] getNotesArray(){
		
		// This empty array is what callers get when the file is missing or empty.
		Note[] notes = new Note[0];
		
		if (StringFile.fileExists(c, FILE)){
			try{
				Gson gson = new Gson();
				String json = StringFile.read(c, FILE);
				if (JavaUtils.isNotEmpty(json)){
					notes = gson.fromJson(json, Note[].class);
				}
			}catch (JsonSyntaxException e){
				
				//Retro compatibility with the old XML notes file
				ArrayList<Note> notesList = OldNotesManager.getNoteArrayList(c, FILE);
				
				// Converts the migrated list back to an array. When notes were found, the
				// migration has already rewritten the file as JSON.
				notes = new Note[notesList.size()];
				notesList.toArray(notes);
			}
		}
		
		return notes;
	}

	public String[] getNoteTitleList(Note[] noteList){
		String[] array = new String[noteList.length];
		for (int i=0; i<noteList.length; i++){
			array[i] = noteList[i].getTitle();
		}
		return array;
	}

	public String[] getNoteTextList(Note[] noteList){
		String[] array = new String[noteList.length];
		for (int i=0; i<noteList.length; i++){
			array[i] = noteList[i].getText();
		}
		return array;
	}

	
	public Long[] getNoteTimeList(Note[] noteList){
		Long[] array = new Long[noteList.length];
		for (int i=0; i<noteList.length; i++){
			array[i] = noteList[i].getTime();
		}
		return array;
	}
	
	public String[] getNoteImageDirList(Note[] noteList){
		String[] array = new String[noteList.length];
		for (int i=0; i<noteList.length; i++){
			array[i] = noteList[i].getImage_dir();
		}
		return array;
	}
	
	public boolean[] getNoteShowList(Note[] noteList){
		boolean[] array = new boolean[noteList.length];
		for (int i=0; i<noteList.length; i++){
			array[i] = noteList[i].isShow();
		}
		return array;
	}
	
	public void removeAllNotes() {
		if (StringFile.fileExists(c, FILE)) {
			StringFile.deleteFile(c, FILE);
		}
	}
}
