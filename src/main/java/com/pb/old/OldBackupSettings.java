/*
 * Restores settings from the legacy backup folder on external storage into internal files. After a
 * successful restore it deletes those backups and writes a new one through BackupSettingsManager.
 * The toggles backup holds three sections joined by separator: toggles, theme, then notification
 * preferences. The folders backup holds name and content pairs joined by folderSeparator. Each
 * outcome is reported to the user with a Toast.
 */
package com.pb.old;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.ixbelix.librarypb_android.R;
import com.pb.apputils.BackupSettingsManager;
import com.pb.apputils.Utilities;
import com.pb.utilities.StringFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OldBackupSettings {

	static String backupPath = Environment.getExternalStorageDirectory().getPath()+"/Notification Bar Deluxe/backup";
	static String backupExtension = ".nbdbkp";
	/**
	 * Splits sections inside the toggles and folders backups. A section that is exactly "!" means
	 * that part is absent and is not written.
	 */
	static String separator = "<!>NBD<!>";
	static String togglesBackupFileName = "toggles"+backupExtension;
	static String notesBackupFileName = "notes"+backupExtension;
	static String foldersBackupFileName = "folders"+backupExtension;
	static String folderSeparator = "<!>FOLDER_NBD<!>";

	public static void restore_FileToInternalData(Context c)
	{
		File dir = new File(backupPath);
		File[] files = dir.listFiles();
		if (files != null && files.length > 0)
		{
			boolean restored = false;
			try
			{
				for(int i = 0; i < files.length; i++)
				{
					// The match is by contains on the full path, and the content is then read from
					// the fixed file name in backupPath, not from files[i].
					if (files[i].toString().contains(togglesBackupFileName))
					{
						String text = StringFile.readFromPath(backupPath, togglesBackupFileName);
						// Example: text "A<!>NBD<!>!<!>NBD<!>C" splits into ["A","!","C"].
						// FILE_TOGGLES gets A, PREF_NOTY gets C, and the theme file is left
						// untouched.
						String[] xmls = text.split(separator);
						if (!xmls[0].equals("!"))
							StringFile.write(c, "FILE_TOGGLES", xmls[0]);
						if (!xmls[1].equals("!"))
							StringFile.write(c, "theme_preferences", xmls[1]);
						if (!xmls[2].equals("!"))
							StringFile.write(c, "PREF_NOTY", xmls[2]);
						restored = true;
					}
					else if (files[i].toString().contains(notesBackupFileName))
					{
						// The notes backup is copied whole into FILE_NOTES without splitting.
						StringFile.write(c, "FILE_NOTES", StringFile.readFromPath(backupPath, notesBackupFileName).toString());
						restored = true;
					}else if (files[i].toString().contains(foldersBackupFileName))
					{
						String text = StringFile.readFromPath(backupPath, foldersBackupFileName);
						String[] xmls = text.split(separator);
						// Every section except the last is written as one internal file. folder[0]
						// is the file name and folder[1] is its content.
						for (int f = 0; f < xmls.length-1; f++)
						{
							String[] folder = xmls[f].split(folderSeparator);						
							StringFile.write(c, folder[0], folder[1]);
						}						
						restored = true;
					}
				}
				// Only a restored backup is cleared and regenerated; otherwise the backup files stay.
				if (restored) {
					Toast.makeText(c, c.getResources().getString(R.string.restoreSuccess), Toast.LENGTH_SHORT).show();
					afterOLDRestore(c);
				} else
					Toast.makeText(c, c.getResources().getString(R.string.noBackup), Toast.LENGTH_SHORT).show();
			}catch (NullPointerException e){
				// Any NullPointerException raised in the restore loop is reported with the same
				// no-backup message.
				Toast.makeText(c, c.getResources().getString(R.string.noBackup), Toast.LENGTH_SHORT).show();
			}
		}else
		{
			Toast.makeText(c, c.getResources().getString(R.string.noBackup), Toast.LENGTH_SHORT).show();
		}	
	}
	
	
	/**
	 * Lists the files in the given folder whose names end in backupExtension and shows their
	 * last-modified dates in a dialog. The backupPath parameter hides the static field of the same
	 * name.
	 */
	public static void restore_dialog_list(Context c, String backupPath, String settingsFileName)
	{
		File dir = new File(backupPath);
		File[] files = dir.listFiles();
		ArrayList<String> bkFilesDate = new ArrayList<String>();
		ArrayList<String> bkFiles = new ArrayList<String>();
		
		// listFiles() returns null when the backup folder does not exist
		if (files != null)
		for(int i = 0; i < files.length; i++)
		{
			
			if (files[i].toString().endsWith(backupExtension))
			{
				Date lastMDate = new Date(files[i].lastModified());
				
				// Formats each date as day, full month name and year, in the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
				
				bkFilesDate.add(sdf.format(lastMDate));
				bkFiles.add(files[i].getName());
			}
		}
		
	
		String[] items = new String[bkFilesDate.size()];
		bkFilesDate.toArray(items);
		
		// An empty or missing folder, or one with no matching files, gives the no-backup Toast
		// instead of a dialog.
		if (items.length > 0){
			//AlertDialogs
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(c.getResources().getString(R.string.Backup))
					.setItems(items, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int position) {
								
							}
						});
			
			AlertDialog alert = builder.create();
			alert.show();
		}else
			Toast.makeText(c, c.getResources().getString(R.string.noBackup), Toast.LENGTH_LONG).show();

		
	}
	
	/**
	 * Deletes every file in the backup folder whose path contains backupExtension, then writes a
	 * fresh backup from the restored internal data. Deleting first keeps the new backup from being
	 * removed by the same loop. Finally it calls Utilities.checkStartStopServices.
	 */
	private static void afterOLDRestore(Context c){
		
		/** DELETE BACKUP FILES  */
		
		File dir = new File(backupPath);
		File[] files = dir.listFiles();
		if (files != null && files.length > 0)
		{
			try
			{	
				for(int i = 0; i < files.length; i++)
				{
						if (files[i].toString().contains(backupExtension)){
							files[i].delete();
						}
				}
			}catch (NullPointerException e){
				
			}
		}
		
		BackupSettingsManager.backup_InternalFile(c);
		
		Utilities.checkStartStopServices(c);
	}
	
}
