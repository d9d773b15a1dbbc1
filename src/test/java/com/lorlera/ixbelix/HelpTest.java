/*
 * Robolectric tests of the help screen: the welcome and FAQ dialogs, the device-admin button and
 * backup with restore. Each test gets a fresh activity built through setup, so the welcome dialog
 * is already showing when the test starts. The admin test first checks the receiver's manifest
 * entry, then clicks the admin button once with no active admin and once with one. The backup test
 * saves one state with saveSettings, backs it up, saves a different state plus an LED, restores,
 * and expects the first state back with no LEDs.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pb.activities.Receiver_03_DeviceAdmin;
import com.pb.objects.Led;
import com.pb.objects.LedsManager;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * JUnit makes a new instance for each test, so every test builds its own activity.
	 */
	Act_00_1_Help help = Robolectric.buildActivity(Act_00_1_Help.class).setup().get();

	private String latestDialogMessage() {
		// Reads the message of the latest AlertDialog. Help's dialogs are compared by text against
		// string resources.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void welcomeDialogOnOpeningAndFaqOnItsButton() {
		assertEquals(help.getString(R.string.welcomeMessage), latestDialogMessage());
		Screens.click(help, R.string.faq);
		assertEquals(help.getString(R.string.faqText), latestDialogMessage());
	}

	@Test
	public void deviceAdminIsAskedForThenRemoved() throws Exception {
		ComponentName admin = new ComponentName(help, Receiver_03_DeviceAdmin.class);
		// GET_META_DATA is needed for receiver.metaData to be filled. Without it, the device_admin
		// xml check would fail on a null bundle.
		ActivityInfo receiver = help.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
		assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receiver.permission);
		assertEquals(R.xml.device_admin, receiver.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));

		Screens.click(help, R.string.admin);
		// With no admin active, the first click asks the system to add one. The request names
		// Receiver_03_DeviceAdmin as the admin component.
		ShadowActivity.IntentForResult asked = shadowOf(help).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.intent.getAction());
		assertEquals(admin, asked.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		DevicePolicyManager dpm = help.getSystemService(DevicePolicyManager.class);
		// Marking the admin active makes the next click take the removal path, which asks for
		// confirmation first.
		shadowOf(dpm).setActiveAdmin(admin);
		Screens.click(help, R.string.admin);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(help.getString(R.string.removeAdmin), latestDialogMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work so the removal and its toast have happened before
		// they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dpm.isAdminActive(admin));
		assertEquals(help.getString(R.string.adminRemoved), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A mutable one-element list of a toggle with the given type, in the form saveTogglesFile
	 * takes.
	 */
	private static ArrayList<Toggle> toggles(String type) {
		Toggle t = new Toggle();
		t.setType(type);
		return new ArrayList<Toggle>(Arrays.asList(t));
	}

	/**
	 * Writes every part the backup covers: the toggle file, folder FOLDER_0, the theme text colour
	 * and a single note. Calling it twice with different values makes a wrong restore visible in
	 * each part.
	 */
	private void saveSettings(String toggleType, int textColor, String noteTitle) {
		TogglesManager.saveTogglesFile(help, "FILE_TOGGLES", toggles(toggleType));
		TogglesManager.saveTogglesFile(help, "FOLDER_0", toggles(toggleType));
		NBDThemeSettings theme = new NBDThemeSettings();
		theme.setTextColor(textColor);
		NBDThemeSettingsManager.saveThemesSettings(help, theme);
		Note note = new Note();
		note.setTitle(noteTitle);
		new NotesManager(help).saveNotesFile(new ArrayList<Note>(Arrays.asList(note)));
	}

	@Test
	public void backupWithoutLedsRestoresAsItWas() throws Exception {
		saveSettings("wifi", 0xff00ff00, "milk");
		Screens.click(help, R.string.Backup);
		assertEquals(help.getString(R.string.backupSuccess), ShadowToast.getTextOfLatestToast());

		// The second state differs in every field and also adds a system LED, which the backed-up
		// state did not have.
		saveSettings("gps", 0xffff0000, "bread");
		Led led = new Led();
		led.setType(LedsManager.TYPE_SYSTEM);
		led.setSysEvent(LedsManager.LED_BATTERYLOW);
		LedsManager.addLed(help, led);

		Screens.click(help, R.string.Restore);
		// Waits for background threads before the toast and the stored data are read.
		Screens.waitForThreads();
		assertEquals(help.getString(R.string.restoreSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("wifi", TogglesManager.getAllTogglesArray(help, "FILE_TOGGLES")[0].getType());
		assertEquals("wifi", TogglesManager.getAllTogglesArray(help, "FOLDER_0")[0].getType());
		assertEquals(0xff00ff00, NBDThemeSettingsManager.loadThemeSettings(help).getTextColor());
		assertEquals("milk", new NotesManager(help).getNotesArray()[0].getTitle());
		// A backup taken with no LEDs restores to no LEDs, so the LED added after the backup is
		// gone and loadLeds returns null.
		assertNull(LedsManager.loadLeds(help));
	}
}
