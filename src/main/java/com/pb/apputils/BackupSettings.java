/*
 * Gathers the app's stored settings into one object that Gson writes as a single JSON document and
 * reads back. The constructor pulls the main toggle file, the theme settings, each internal file
 * whose name contains "FOLDER_", the notes and the LEDs. fromJsonString builds an instance without
 * running that constructor, so any field absent from the JSON stays null.
 */
package com.pb.apputils;

import android.content.Context;

import com.google.gson.Gson;
import com.pb.objects.Led;
import com.pb.objects.LedsManager;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

import java.util.ArrayList;

public class BackupSettings {
	public Toggle[] toggles;
	public NBDThemeSettings themeSettings;
	public ArrayList<Folder> folders = new ArrayList<Folder>();
	public Note[] notes;
	public ArrayList<Led> leds;

	/**
	 * Keeps a folder file's name beside its toggles so a restore can write them back under the
	 * same file name.
	 */
	public class Folder {
		public Toggle[] toggles;
		public String folderFileName;

		public Folder(String fileName, Toggle[] folderToggles) {
			this.toggles = folderToggles;
			this.folderFileName = fileName;
		}
	}

	public BackupSettings(Context context) {
		// create the array of toggles

		this.toggles = TogglesManager.getAllTogglesArray(context,
				TogglesManager.TOGGLE_FILE);
		this.themeSettings = NBDThemeSettingsManager.loadThemeSettings(context);

		String[] filesList = context.getFilesDir().list();
		// Every name in the app's internal files directory is checked, and the test below matches
		// "FOLDER_" anywhere in the name, not only at the start.
		for (String fileName : filesList) {
			// filter only folders file
			if (fileName.contains("FOLDER_")) {
				Folder folder = new Folder(fileName,
						TogglesManager.getAllTogglesArray(context, fileName));
				folders.add(folder);
			}
		}

		// create the array of notes
		NotesManager nm = new NotesManager(context);
		this.notes = nm.getNotesArray();

		this.leds = LedsManager.loadLeds(context);

	}

	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static BackupSettings fromJsonString(String jsonBackupSettings) {
		Gson gson = new Gson();
		return gson.fromJson(jsonBackupSettings, BackupSettings.class);
	}

}
