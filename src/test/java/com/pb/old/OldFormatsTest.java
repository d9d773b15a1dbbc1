/*
 * Checks that toggle, note and theme files in the old XML format, and backups in the old
 * separator-joined format, are read and then rewritten as JSON. The constants hold one old sample
 * of each kind. checkConverted holds the expectations shared by direct conversion and by backup
 * restore. The last test checks that input which cannot be read is left in place.
 */
package com.pb.old;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pb.apputils.BackupSettings;
import com.pb.apputils.BackupSettingsManager;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.StringFile;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OldFormatsTest {

    /**
     * Holds two toggles: a contact with a function and three parameters, and a folder with no
     * function element, which checkConverted expects to read as 1.
     */
    static final String TOGGLES = "<?xml version='1.0' encoding='UTF-8' ?><toggles><toggle><type>contact</type><function>2</function>"
            + "<extendedName>Bob</extendedName><shortName>Bob</shortName><functionName>SMS</functionName><imgDir>!</imgDir>"
            + "<params><param>Bob</param><param>555</param><param>bob@example.com</param></params></toggle>"
            + "<toggle><type>folder</type><extendedName>Work</extendedName><params><param>FOLDER_1</param></params></toggle></toggles>";
    /**
     * The second note has the time "x" and no theme or show element, so it exercises the defaults:
     * theme 0 and shown.
     */
    static final String NOTES = "<?xml version='1.0' encoding='UTF-8' ?><notes><note><title>Shop</title><text>milk</text>"
            + "<time>1000</time><theme>3</theme><show>false</show></note><note><title>Call</title><time>x</time></note></notes>";
    static final String THEME = "<?xml version='1.0' encoding='UTF-8' ?><theme_preferences><theme_background_color>-65536</theme_background_color>"
            + "<theme_theme>miui</theme_theme><theme_theme_name>MIUI</theme_theme_name><theme_style>2</theme_style>"
            + "<theme_vibration>30</theme_vibration></theme_preferences>";
    /**
     * Gives the contents of the folder file FOLDER_1 as stored inside the old folders backup.
     */
    static final String FOLDER = "<?xml version='1.0' encoding='UTF-8' ?><toggles><toggle><type>runApp</type><shortName>Mail</shortName></toggle></toggles>";

    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * Loading is what converts the files: the first test only writes them and calls this method.
     * So the loaders run first, and only then is each file expected to start with a JSON array or
     * object.
     */
    private void checkConverted() {
        Toggle[] toggles = TogglesManager.getAllTogglesArray(c, "FILE_TOGGLES");
        assertEquals(2, toggles.length);
        assertEquals("contact", toggles[0].getType());
        assertEquals(2, toggles[0].getFunction());
        assertEquals("SMS", toggles[0].getFunctionName());
        assertArrayEquals(new String[] {"Bob", "555", "bob@example.com"}, toggles[0].getParams());
        assertEquals(1, toggles[1].getFunction()); // missing: the default

        Note[] notes = new NotesManager(c).getNotesArray();
        assertEquals("milk", notes[0].getText());
        assertEquals(1000, notes[0].getTime());
        assertEquals(3, notes[0].getTheme());
        assertFalse(notes[0].isShow());
        assertEquals(0, notes[1].getTheme());
        assertTrue(notes[1].isShow());

        NBDThemeSettings ts = NBDThemeSettingsManager.loadThemeSettings(c);
        assertEquals(-65536, ts.getBackgroundColor());
        assertEquals("miui", ts.getThemeFileName());
        assertEquals("MIUI", ts.getThemeName());
        assertTrue(ts.isAssetTheme());
        assertEquals(2, ts.getViewType());
        assertEquals(30, ts.getVibration());

        // each file is JSON now
        assertTrue(StringFile.read(c, "FILE_TOGGLES").startsWith("["));
        assertTrue(StringFile.read(c, "FILE_NOTES").startsWith("["));
        assertTrue(StringFile.read(c, "theme_preferences").startsWith("{"));
    }

    @Test
    public void oldTogglesNotesAndThemeFilesAreReadAndRewrittenAsJson() {
        StringFile.write(c, "FILE_TOGGLES", TOGGLES);
        StringFile.write(c, "FILE_NOTES", NOTES);
        StringFile.write(c, "theme_preferences", THEME);
        checkConverted();
    }

    @Test
    public void oldBackupIsRestoredAndBackedUpAgainAsJson() {
        // The old backup uses one file per kind in backupPath. The toggles file holds the toggles,
        // the theme and a last field, joined by separator. The notes file holds the notes alone.
        // The folders file holds each folder name, folderSeparator, and the folder's contents.
        String sep = OldBackupSettings.separator;
        new File(OldBackupSettings.backupPath).mkdirs();
        StringFile.writeToPath(TOGGLES + sep + THEME + sep + "!", OldBackupSettings.backupPath, "toggles.nbdbkp");
        StringFile.writeToPath(NOTES, OldBackupSettings.backupPath, "notes.nbdbkp");
        StringFile.writeToPath("FOLDER_1" + OldBackupSettings.folderSeparator + FOLDER + sep + "\n", OldBackupSettings.backupPath, "folders.nbdbkp");

        // Idling the main looper runs whatever restore posted to it, such as the toast checked in
        // the last test.
        BackupSettingsManager.restore_FileToInternalData(c);
        shadowOf(Looper.getMainLooper()).idle();

        // After the restore, the old toggles file is gone, and a single JSON backup.nbdbkp holds
        // the toggles, notes, theme and folders.
        assertFalse(new File(OldBackupSettings.backupPath, "toggles.nbdbkp").exists());
        BackupSettings bkp = BackupSettings.fromJsonString(StringFile.readFromPath(OldBackupSettings.backupPath, "backup.nbdbkp"));
        assertEquals("Bob", bkp.toggles[0].getExtendedName());
        assertEquals("Shop", bkp.notes[0].getTitle());
        assertEquals("MIUI", bkp.themeSettings.getThemeName());
        assertEquals("FOLDER_1", bkp.folders.get(0).folderFileName);
        assertEquals("Mail", bkp.folders.get(0).toggles[0].getShortName());
        // The restore also wrote the internal files, so the same checks as for direct conversion
        // must pass.
        checkConverted();
    }

    @Test
    public void backupAndNotesThatCannotBeReadAreKept() {
        // a backup without toggles falls back to the old format, which finds no old file
        new File(OldBackupSettings.backupPath).mkdirs();
        // With no old files to fall back on either, the JSON backup must stay unchanged and the
        // noBackup message must be shown.
        StringFile.writeToPath("{}", OldBackupSettings.backupPath, "backup.nbdbkp");
        BackupSettingsManager.restore_FileToInternalData(c);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{}", StringFile.readFromPath(OldBackupSettings.backupPath, "backup.nbdbkp").trim());
        assertEquals(c.getString(com.ixbelix.librarypb_android.R.string.noBackup), ShadowToast.getTextOfLatestToast());
        // Removes the file, since backupPath is a fixed path shared by these tests.
        new File(OldBackupSettings.backupPath, "backup.nbdbkp").delete();

        // A truncated XML notes file must give no notes and must be kept as it was, not
        // overwritten.
        StringFile.write(c, NotesManager.FILE, "<notes><note>");
        assertEquals(0, new NotesManager(c).getNotesArray().length);
        assertEquals("<notes><note>", StringFile.read(c, NotesManager.FILE).trim());
    }
}
