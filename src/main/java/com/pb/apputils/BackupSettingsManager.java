/*
 * Saves a BackupSettings snapshot as JSON to one fixed file in a backup directory on external
 * storage. Restore hands the toggles, theme, folder toggles, notes and LEDs back to their
 * managers, then rechecks services. If the file is missing, is not valid JSON, or a
 * NullPointerException arises during restore, OldBackupSettings restores the older format instead.
 * restore_dialog_list lists a directory's backup files by last-modified date.
 */
package com.pb.apputils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.ixbelix.librarypb_android.R;
import com.pb.objects.LedsManager;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.old.OldBackupSettings;
import com.pb.utilities.StringFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class BackupSettingsManager {

	/**
	 * Computed once when the class loads, from the external storage directory at that moment.
	 */
	static String backupPath = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Notification Bar Deluxe/backup";
	static String backupExtension = ".nbdbkp";
	/**
	 * Resolves to "backup.nbdbkp", so every backup_InternalFile call writes under the same name.
	 */
	static String backupFileName = "backup" + backupExtension;

	public static void backup_InternalFile(Context context) {

		File folder = new File(backupPath);
		folder.mkdirs();

		BackupSettings bkp = new BackupSettings(context);
		StringFile.writeToPath(bkp.toJsonString(), backupPath, backupFileName);

		Toast.makeText(context,
				context.getResources().getString(R.string.backupSuccess),
				Toast.LENGTH_LONG).show();
	}

	public static void restore_FileToInternalData(Context context) {
		try {
			File file = new File(backupPath + "/" + backupFileName);
			if (file.exists()) {
				try {
					String jsonBackupSettings = StringFile
							.readFromPath(backupPath, backupFileName);
					// A null result, or JSON without toggles or notes, makes Arrays.asList throw a
					// NullPointerException below, which leads to the old-format fallback. Parse
					// errors escape this inner try and reach the outer JsonSyntaxException
					// handler.
					BackupSettings bkp = BackupSettings
							.fromJsonString(jsonBackupSettings);

					// restore toggles
					ArrayList<Toggle> toggles = new ArrayList<Toggle>(
							Arrays.asList(bkp.toggles));
					// Writes happen in the order toggles, theme, folders, notes, LEDs, so a
					// NullPointerException part way through leaves the earlier ones already saved
					// when the fallback runs.
					TogglesManager.saveTogglesFile(context,
							TogglesManager.TOGGLE_FILE, toggles);

					// restore theme settings
					NBDThemeSettingsManager.saveThemesSettings(context,
							bkp.themeSettings);

					// restore folders toggles
					if (bkp.folders != null && bkp.folders.size() > 0) {
						for (BackupSettings.Folder folder : bkp.folders) {
							// Entries failing isFolderFileName are skipped, so only plain names
							// containing "FOLDER_" are written.
							if (!isFolderFileName(folder.folderFileName)) {
								continue;
							}
							ArrayList<Toggle> folderToggles = new ArrayList<Toggle>(
									Arrays.asList(folder.toggles));
							TogglesManager.saveTogglesFile(context,
									folder.folderFileName, folderToggles);
						}
					}

					ArrayList<Note> notes = new ArrayList<Note>(
							Arrays.asList(bkp.notes));
					NotesManager nm = new NotesManager(context);
					nm.saveNotesFile(notes);

					// a backup made with no LEDs holds none
					if (bkp.leds != null)
						LedsManager.saveLeds(context, bkp.leds);
					else
						LedsManager.removeAllLeds(context);

					// Rechecks the observer service, the weather alarm and the note notifications
					// against the settings just restored, on a separate thread.
					afterRestore(context);

					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.restoreSuccess), Toast.LENGTH_SHORT)
							.show();
				} catch (NullPointerException e) {
					// incomplete backup: fall back to the old format
					OldBackupSettings.restore_FileToInternalData(context);
				}
			} else {
				OldBackupSettings.restore_FileToInternalData(context);
			}
		} catch (JsonSyntaxException e) {
			// not a JSON backup: fall back to the old format
			OldBackupSettings.restore_FileToInternalData(context);
		}

	}

	public static void restore_dialog_list(final Context context,
			String backupPath, String settingsFileName) {

		File fbkPath = new File(backupPath);
		File[] files = fbkPath.listFiles();
		// A missing or unreadable directory makes listFiles return null, which is treated as an
		// empty listing and ends in the noBackup toast.
		if (files == null) {
			files = new File[0];
		}

		final ArrayList<String> bkFilesDate = new ArrayList<String>();
		// Both lists are filled together, so dialog item i matches file name i.
		final ArrayList<String> bkFiles = new ArrayList<String>();

		for (int i = 0; i < files.length; i++) {
			if (files[i].toString().endsWith(backupExtension)) {
				Date lastMDate = new Date(files[i].lastModified());
				// Shows the day, the full month name and a four-digit year in the default locale;
				// the time of day is dropped.
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
				bkFilesDate.add(sdf.format(lastMDate));
				bkFiles.add(files[i].getName());
			}
		}

		String[] items = new String[bkFilesDate.size()];
		bkFilesDate.toArray(items);

		if (items.length > 0) { // ok
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(
					context.getResources().getString(R.string.Backup))
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.noBackup),
					Toast.LENGTH_LONG).show();
		}
	}

	private static void afterRestore(Context context) {
		Utilities.checkStartStopServices(context);
	}

	private static boolean isFolderFileName(String fileName) {
		// new File(name).getName() equals name only when the name has no directory part:
		// "FOLDER_1" passes, while "../FOLDER_1" fails because getName gives "FOLDER_1".
		return fileName != null && fileName.contains("FOLDER_")
				&& new File(fileName).getName().equals(fileName);
	}

}
