/*
 * Keeps the user's ordered list of notification-bar toggles and carries out what each toggle does
 * on the device. The list is stored as a Gson JSON array in a private file: each editing method
 * reads the whole array through getAllTogglesArray, changes an ArrayList copy and rewrites the
 * file through saveTogglesFile. Toggles of type NEXT split the list into pages, and the page on
 * screen lives in a sticky BROADCAST_PART broadcast that the page methods read back and replace.
 * getPendingIntent gives each toggle a BROADCAST_ACTION_CLICK broadcast carrying its TYPE and
 * FUNCTION, and the switch, getState and setToggleButton methods read or flip each setting, often
 * through reflection on hidden platform methods.
 */
package com.pb.objects;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorlera.ixbelix.Act_00_1_Tools;
import com.lorlera.ixbelix.R;
import com.pb.activities.Act_Setting_Flashlight;
import com.pb.activities.Act_Setting_LockScreen;
import com.pb.activities.Receiver_03_DeviceAdmin;
import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.android.App;
import com.pb.android.Contact;
import com.pb.ftpserver.FTPServerService;
import com.pb.nbd.NBD;
import com.pb.nbd.Theme_NBD;
import com.pb.nbd.Theme_StatusIcon;
import com.pb.old.OldTogglesManager;
import com.pb.taskmanager.DetailProcess;
import com.pb.taskmanager.PackagesInfo;
import com.pb.taskmanager.ProcessInfo;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Nearly every member is static and works only from its Context argument; an instance just holds
 * the context given to the constructor.
 */
public class TogglesManager {

	public TogglesManager(Context context) {
		this.c = context;
	}
	/**
	 * Set only by the constructor; none of the methods in this class read it, since they all take
	 * their own Context.
	 */
	Context c;
	/**
	 * Worked out once when the class loads, from the external storage root plus a fixed themes
	 * subfolder; the trailing slash lets callers append a file name directly.
	 */
	public static final String EXTERNAL_STORAGE_THEMES_DIRECTORY = Environment.getExternalStorageDirectory().getPath()+"/Notification Bar Deluxe/themes/";
	
	/* constants */
	public static final int NUM_FIRST_PI_NBD = 100000;
	/**
	 * The request-code bases step by 100000 for each kind, and each _DELETE base sits 10000 above
	 * its kind's base, so up to 10000 indices per kind stay apart. getPendingIntent adds the
	 * toggle number to the NBD base, or to the FOLDER base for toggles inside a folder: toggle 3
	 * gets 100003 in the bar and 400003 in a folder.
	 */
	public static final int NUM_FIRST_PI_NBD_DELETE = 110000;
	public static final int NUM_FIRST_PI_WEATHER = 200000;
	public static final int NUM_FIRST_PI_WEATHER_DELETE = 210000;
	public static final int NUM_FIRST_PI_NOTE = 300000;
	public static final int NUM_FIRST_PI_NOTE_DELETE = 310000;
	public static final int NUM_FIRST_PI_FOLDER = 400000;
	public static final int NUM_FIRST_PI_FOLDER_DELETE = 410000;
	public static final int NUM_FIRST_PI_TASKS = 500000;
	public static final int NUM_FIRST_PI_TASKS_DELETE = 510000;
	/**
	 * Not final, so it can be reassigned at run time; switchFTPServer cancels the notification
	 * with this id when it stops the server.
	 */
	public static int FTP_SERVER_NOTIFICATION_ID = 1000000;
	/**
	 * Id under which switchFontScale posts its notification, so each new scale replaces the
	 * previous message instead of stacking.
	 */
	public static int SIMPLE_NOTIFICATION_ID = 5;
	
	/**
	 * Custom actions of the app; androidSettingIntentFilters adds TOUCH, NBD_UPDATE and
	 * SETTING_CHANGE_STATE to its filter so one receiver hears them next to the system events.
	 */
	public static final String BROADCAST_ACTION_TOUCH = "com.lorlera.exampledev.TOUCH";
	/**
	 * Every PendingIntent built by getPendingIntent for a known toggle type broadcasts this
	 * action, with the toggle type in the TYPE extra.
	 */
	public static final String BROADCAST_ACTION_CLICK = "com.lorlera.exampledev.CLICK";
	/**
	 * switchData sends this with an "actions" extra of DATA once the reflective data switch has
	 * been called.
	 */
	public static final String BROADCAST_ACTION_SETTING_CHANGE_STATE = "com.lorlera.exampledev.SettingsChangeState";
	public static final String BROADCAST_ACTION_NOTIFICATION_STATE_CHANGED = "com.lorlera.exampledev.NotificationStateChanged";
	/**
	 * Sent by sendNBDUpdate and listed in androidSettingIntentFilters.
	 */
	public static final String BROADCAST_ACTION_NBD_UPDATE = "com.lorlera.exampledev.NBD_UPDATE";
	/**
	 * Sent as a sticky broadcast by loopNotification, nextNotification and previousNotification;
	 * getPartFromBroadcast and getTotPartsFromBroadcast read the last one back without registering
	 * a receiver.
	 */
	public static final String BROADCAST_PART = "com.lorlera.exampledev.PART";
	
	public static final String NOTY_TYPE_NBD = "NBD";
	
	/**
	 * These strings serve both as toggle type ids, compared with Toggle.getType() in every lookup
	 * chain below, and as Intent extra keys such as TYPE, FUNCTION, FOLDER, SOFTKEYS and PART.
	 * Changing one would break lookups for toggles already saved in the JSON file under the old
	 * value.
	 */
	public static final String TOGGLES = "toggles";
	public static final String NOTE = "note";
	public static final String TOGGLE = "toggle";
	public static final String SHORTNAME = "shortName";
	public static final String EXTENDEDNAME = "extendedName";
	/**
	 * Extra key that carries the toggle type in every click broadcast.
	 */
	public static final String TYPE = "type";
	/**
	 * Extra key that carries the toggle's function number, which selects among several actions of
	 * the same toggle type.
	 */
	public static final String FUNCTION = "function";
	public static final String PARAM = "param";
	public static final String PARAMS = "params";
	public static final String TEXT = "text";
	public static final String ICONRESOURCE = "iconResource";
	public static final String FOLDER = "folder";
	public static final String DELETEINTENT = "deleteIntent";
	public static final String PACKAGE_NAME = "packageName";
	public static final String DATA = "data";
	public static final String NUMBER = "number";
	public static final String PENDINGINTENT = "pendingIntent";
	/**
	 * A toggle of this type ends a page: getTogglesPartArray, getTotalPartsNumber and
	 * getPartNumberByToggleType count it to number the pages.
	 */
	public static final String NEXT = "next";
	/**
	 * Not read from the file in this class: getTogglesPartArray creates a BACK toggle at the head
	 * of every page after the first.
	 */
	public static final String BACK = "back";
	/**
	 * Extra key of the page index inside the BROADCAST_PART broadcast.
	 */
	public static final String PART = "part";
	public static final String QUICKSETTINGS = "quicksettings";
	public static final String WIFI = "wifi";
	public static final String AIRPLANE = "airplane";
	public static final String MENU = "menu";
	public static final String SEARCH = "search";
	public static final String HOME = "home";
	public static final String UNDO = "undo";
	public static final String SOFTKEYS = "softkeys";
	public static final String SYNC = "sync";
	public static final String IMGDIR = "imgDir";
	public static final String FONTSCALE = "fontScale";
	public static final String BLUETOOTH = "bluetooth";
	public static final String STORAGE = "storage";
	public static final String GPS = "gps";
	public static final String ORIENTATION = "orientation";
	public static final String SOUNDS = "sounds";
	public static final String BRIGHTNESS = "brightness";
	public static final String FLASH = "flash";
	/**
	 * Name of the private file holding the JSON toggle list. Several methods take a parameter with
	 * this same name, which hides the constant inside them; the callers in this class pass the
	 * constant itself.
	 */
	public static final String TOGGLE_FILE = "FILE_TOGGLES";
	public static final String LOCK = "lock";
	public static final String FTPSERVER = "ftpServer";
	public static final String TASKMANAGER = "taskManager";
	public static final String TASKSWITCHER = "taskswitcher";
	public static final String POWERCONTROLS = "powercontrols";
	public static final String INPUT = "input";
	public static final String FUNCTIONNAME = "functionName";
	public static final String SCREENTIMEOUT = "screenTimeout";
	public static final String INSTALLEDAPPS = "installedApps";
	public static final String WIFIAP = "wifiAP";
	public static final String BATTERY = "battery";
	public static final String NFC = "nfc";
	public static final String RUNAPP = "runApp";
	public static final String CONTACT = "contact";
	public static final String USBTETHERING = "usbTethering";
	public static final String TIME = "time";
	public static final String WEATHER = "weather";
	public static final String NOTES = "notes";
	public static final String EVENTSSETTINGS = "eventsSettings";
	public static final String ALARMS = "alarms";
	
	/* default icons names */
	public static final String PNG_CLEAR = "nbd_toggle_clear.png";
	/**
	 * Icon file names that are looked up through the theme, as by Theme_NBD.getSingleBitmapIcon
	 * and NBD.show, rather than as drawable resources.
	 */
	public static final String PNG_BACK = "nbd_toggle_back.png";
	public static final String PNG_WIFI_OFF = "nbd_toggle_wifi_off.png";
	public static final String PNG_WIFI_ON = "nbd_toggle_wifi_on.png";
	/**
	 * The _MID icons are the ones switchWifi, switchData, switchBluetooth and the hotspot switches
	 * pass to NBD.show before acting, so the bar first shows a change in progress.
	 */
	public static final String PNG_WIFI_MID = "nbd_toggle_wifi_mid.png";
	public static final String PNG_DATA_CONNECTION_OFF = "nbd_toggle_data_connection_off.png";
	public static final String PNG_DATA_CONNECTION_ON = "nbd_toggle_data_connection_on.png";
	public static final String PNG_DATA_CONNECTION_MID = "nbd_toggle_data_connection_mid.png";
	public static final String PNG_AIRPLANE_OFF = "nbd_toggle_airplane_off.png";
	public static final String PNG_AIRPLANE_ON = "nbd_toggle_airplane_on.png";
	public static final String PNG_MENU = "nbd_toggle_menu.png";
	public static final String PNG_SEARCH = "nbd_toggle_search.png";
	public static final String PNG_HOME = "nbd_toggle_home.png";
	public static final String PNG_UNDO = "nbd_toggle_undo.png";
	public static final String PNG_FOLDER = "nbd_toggle_folder.png";
	public static final String PNG_NEXT = "nbd_toggle_next.png";
	public static final String PNG_RUN_APP = "nbd_toggle_run_app.png";
	public static final String PNG_NOTE = "nbd_toggle_note.png";
	public static final String PNG_CONTACT = "nbd_toggle_contact.png";
	public static final String PNG_RING_OFF = "nbd_toggle_ring_off.png";
	public static final String PNG_RING_ON = "nbd_toggle_ring_on.png";
	public static final String PNG_RING_ON_VIBRATE = "nbd_toggle_ring_on_vibrate.png";
	public static final String PNG_RING_VIBRATE = "nbd_toggle_ring_vibrate.png";
	public static final String PNG_BRIGHTNESS_ON = "nbd_toggle_brightness_on.png";
	public static final String PNG_BRIGHTNESS_OFF = "nbd_toggle_brightness_off.png";
	public static final String PNG_BRIGHTNESS_MID = "nbd_toggle_brightness_mid.png";
	public static final String PNG_BRIGHTNESS_AUTO = "nbd_toggle_brightness_auto.png";
	public static final String PNG_GPS_OFF = "nbd_toggle_gps_off.png";
	public static final String PNG_GPS_ON = "nbd_toggle_gps_on.png";
	public static final String PNG_BLUETOOTH_ON = "nbd_toggle_bluetooth_on.png";
	public static final String PNG_BLUETOOTH_OFF = "nbd_toggle_bluetooth_off.png";
	public static final String PNG_BLUETOOTH_MID = "nbd_toggle_bluetooth_mid.png";
	public static final String PNG_ROTATION_ON = "nbd_toggle_rotation_on.png";
	public static final String PNG_ROTATION_OFF = "nbd_toggle_rotation_off.png";
	public static final String PNG_FLASHLIGHT_ON = "nbd_toggle_flashlight_on.png";
	public static final String PNG_FLASHLIGHT_OFF = "nbd_toggle_flashlight_off.png";
	public static final String PNG_STORAGE = "nbd_toggle_storage.png";
	public static final String PNG_BATTERY = "nbd_toggle_battery.png";
	public static final String PNG_NFC_ON = "nbd_toggle_nfc_on.png";
	public static final String PNG_NFC_OFF = "nbd_toggle_nfc_off.png";
	public static final String PNG_APPS = "nbd_toggle_apps.png";
	public static final String PNG_LOCK_SCREEN_ON = "nbd_toggle_lock_screen_on.png";
	public static final String PNG_FTPSERVER_ON = "nbd_toggle_ftp_server_on.png";
	public static final String PNG_FTPSERVER_OFF = "nbd_toggle_ftp_server_off.png";
	public static final String PNG_SYNC_ON = "nbd_toggle_sync_on.png";
	public static final String PNG_SYNC_OFF = "nbd_toggle_sync_off.png";
	public static final String PNG_WIFI_AP_MID = "nbd_toggle_wifi_ap_mid.png";
	public static final String PNG_WIFI_AP_OFF = "nbd_toggle_wifi_ap_off.png";
	public static final String PNG_WIFI_AP_ON = "nbd_toggle_wifi_ap_on.png";
	public static final String PNG_POWER = "nbd_toggle_power.png";
	public static final String PNG_SETTINGS = "nbd_toggle_settings.png";
	public static final String PNG_INPUT = "nbd_toggle_input.png";
	public static final String PNG_USBTETHERING_OFF = "nbd_toggle_usb_off.png";
	public static final String PNG_USBTETHERING_ON = "nbd_toggle_usb_on.png";
	public static final String PNG_FONTS = "nbd_toggle_fonts.png";
	public static final String PNG_RECENT = "nbd_toggle_recent.png";
	public static final String PNG_ALARMS = "nbd_toggle_alarm.png";
	public static final String PNG_SCREEN_TIMEOUT_OFF = "nbd_toggle_screen_timeout_off.png";
	public static final String PNG_SCREEN_TIMEOUT_ON = "nbd_toggle_screen_timeout_on.png";
	
	/**
	 * Long, localized display name for a toggle type, picked by an else-if chain of string
	 * compares. Any type outside the chain, BACK included, gets an empty string, and a null type
	 * throws because equals is called on it.
	 */
	public static String getExtendedTogglesNamesByToggleType(Context c, String toggleType) {
		String name = "";
		/* side bar */
		if(toggleType.equals(NEXT)) name = c.getResources().getString(R.string.next);
		else if(toggleType.equals(FOLDER)) name = c.getResources().getString(R.string.folder);
		else if(toggleType.equals(SOFTKEYS)) name = c.getResources().getString(R.string.softkeys);
		
		/* quick settings */
		else if(toggleType.equals(QUICKSETTINGS)) name = c.getResources().getString(R.string.quicksettings);
		else if(toggleType.equals(WIFI)) name = c.getResources().getString(R.string.wifi);
		else if(toggleType.equals(DATA)) name = c.getResources().getString(R.string.data);
		else if(toggleType.equals(BLUETOOTH)) name = c.getResources().getString(R.string.bluetooth);
		else if(toggleType.equals(GPS)) name = c.getResources().getString(R.string.gps);
		else if(toggleType.equals(ORIENTATION)) name = c.getResources().getString(R.string.orientation);
		else if(toggleType.equals(SOUNDS)) name = c.getResources().getString(R.string.sounds);
		else if(toggleType.equals(BRIGHTNESS)) name = c.getResources().getString(R.string.brightness);
		else if(toggleType.equals(SCREENTIMEOUT)) name = c.getResources().getString(R.string.screenTimeout);
		else if(toggleType.equals(AIRPLANE)) name = c.getResources().getString(R.string.airplane);
		else if(toggleType.equals(SYNC)) name = c.getResources().getString(R.string.sync);
		else if(toggleType.equals(FLASH)) name = c.getResources().getString(R.string.flash);
		else if(toggleType.equals(LOCK)) name = c.getResources().getString(R.string.lock);
		else if(toggleType.equals(WIFIAP)) name = c.getResources().getString(R.string.wifiAP);
		else if(toggleType.equals(FTPSERVER)) name = c.getResources().getString(R.string.ftpServer);
		else if(toggleType.equals(RUNAPP)) name = c.getResources().getString(R.string.runApp);
		else if(toggleType.equals(TASKMANAGER)) name = c.getResources().getString(R.string.taskManager);
		else if(toggleType.equals(CONTACT)) name = c.getResources().getString(R.string.contact);
		else if(toggleType.equals(INSTALLEDAPPS)) name = c.getResources().getString(R.string.installedApps);
		else if(toggleType.equals(INPUT)) name = c.getResources().getString(R.string.input);
		else if(toggleType.equals(STORAGE)) name = c.getResources().getString(R.string.storage);
		else if(toggleType.equals(BATTERY)) name = c.getResources().getString(R.string.battery);
		
		else if(toggleType.equals(WEATHER)) name = c.getResources().getString(R.string.weather);
		else if(toggleType.equals(POWERCONTROLS)) name = c.getResources().getString(R.string.powercontrols);
		else if(toggleType.equals(NFC)) name = c.getResources().getString(R.string.nfc);
		else if(toggleType.equals(NOTES)) name = c.getResources().getString(R.string.notes);
		else if(toggleType.equals(EVENTSSETTINGS)) name = c.getResources().getString(R.string.eventsSettings);
		else if(toggleType.equals(USBTETHERING)) name = c.getResources().getString(R.string.usbTethering);
		else if(toggleType.equals(FONTSCALE)) name = c.getResources().getString(R.string.fontScale);
		else if(toggleType.equals(ALARMS)) name = c.getResources().getString(R.string.alarms);
		return name;
	}
	
	/**
	 * Probes FOLDER_0, FOLDER_1 and upward until a name has no file yet. With FOLDER_0 and
	 * FOLDER_1 present the loop stops at n = 2 and returns FOLDER_2.
	 */
	public static String getNewFolderName(Context c) {
		String fol = "FOLDER_";
		int n = 0;
		String newFol = fol+n;
		while(StringFile.fileExists(c, newFol)) {
			n ++;
			newFol = fol+n;
		}
		// Writing the file right away reserves the name, so the next call skips it instead of
		// handing out the same name twice. removeAllToggles later deletes files matching this
		// prefix.
		StringFile.write(c, newFol, " ");
		return newFol;
	}
	
	/**
	 * add toggle to the toggles list
	 * @param c Context
	 * @param newToggle toggle to add
	 */
	public static void addToggle(Context c, Toggle newToggle) {
		// Read-modify-write of the whole file; the new toggle goes to the end of the list, so it
		// shows on the last page.
		Toggle[] oldToggles = TogglesManager.getAllTogglesArray(c, TOGGLE_FILE);
		ArrayList<Toggle> toggles = new ArrayList<Toggle>(Arrays.asList(oldToggles));
		toggles.add(newToggle);
		TogglesManager.saveTogglesFile(c, TOGGLE_FILE, toggles);
	}
	
	/**
	 * position indexes the whole flat list, NEXT separators included, not one page; an index
	 * outside the list makes ArrayList.set throw before anything is written.
	 */
	public static void changeToggle(Context c, int position, Toggle editedToggle) {
		Toggle[] oldToggles = TogglesManager.getAllTogglesArray(c, TOGGLE_FILE);
		ArrayList<Toggle> toggles = new ArrayList<Toggle>(Arrays.asList(oldToggles));
		toggles.set(position, editedToggle);
		TogglesManager.saveTogglesFile(c, TOGGLE_FILE, toggles);
	}
	
	/**
	 * position is a flat-list index as in changeToggle.
	 */
	public static void removeToggle(Context c, int position) {
		Toggle[] oldToggles = TogglesManager.getAllTogglesArray(c, TOGGLE_FILE);
		// Removing the last toggle deletes the file and every folder file through
		// removeAllToggles, instead of saving an empty array.
		if(oldToggles.length==1) {
			removeAllToggles(c);
			return;
		}
		ArrayList<Toggle> toggles = new ArrayList<Toggle>(Arrays.asList(oldToggles));
		toggles.remove(position);
		TogglesManager.saveTogglesFile(c, TOGGLE_FILE, toggles);
	}
	
	/**
	 * When the toggle file is already gone the method returns at once and leaves any folder files
	 * in place; folder files are removed only together with an existing list.
	 */
	public static void removeAllToggles(Context c) {
		if(StringFile.fileExists(c, TogglesManager.TOGGLE_FILE)) {
			StringFile.deleteFile(c, TogglesManager.TOGGLE_FILE);
		} else {return;}
		// Lists the app's private files directory and deletes every name containing FOLDER_, the
		// prefix getNewFolderName uses.
		String[] foldersNames = c.getFilesDir().list();
		for(int f=0;f<foldersNames.length;f++) {
			if(foldersNames[f].contains("FOLDER_")) {
				StringFile.deleteFile(c, foldersNames[f]);
			}
		}
	}
    
	/**
	 * Moves the toggle at startPosition to endPosition and shifts the ones between by one place.
	 * Moving down, [A,B,C,D] with 1 to 3: slots 1 and 2 take C and D, then slot 3 takes B, giving
	 * [A,C,D,B]. Moving up with 3 to 1: slots 3 and 2 take C and B, then slot 1 takes D, giving
	 * [A,D,B,C]. Equal positions leave the order alone, but the file is still rewritten.
	 */
	public static void dragDropToggle(Context c, int startPosition, int endPosition) {
		Toggle[] oldToggles = TogglesManager.getAllTogglesArray(c, TOGGLE_FILE);
		ArrayList<Toggle> toggles = new ArrayList<Toggle>(Arrays.asList(oldToggles));
		// The downward shift runs forward so each slot copies its right neighbour before that
		// neighbour is overwritten; the element being moved is saved first because its slot is
		// overwritten.
		if(startPosition < endPosition) {
			Toggle startToggle = toggles.get(startPosition);
			for(int i=0;i<toggles.size();i++) {
				if(i>=startPosition && i<endPosition)
					toggles.set(i, toggles.get(i+1));
			}
			toggles.set(endPosition, startToggle);
		}
	    else if(startPosition > endPosition) {
	    	// The upward shift runs backward for the same reason: each slot copies its left
	    	// neighbour before that one is replaced.
	    	Toggle startToggle = toggles.get(startPosition);
	    	for(int i=toggles.size()-1;i>=0;i--) {
				if(i<=startPosition && i>endPosition)
					toggles.set(i, toggles.get(i-1));
			}
			toggles.set(endPosition, startToggle);
	    }
		saveTogglesFile(c, TOGGLE_FILE, toggles);
	}
	
	/**
	 * get a part of all toggles list
	 * @param c Context
	 * @param part (separated by next toggles)
	 * @return Toggle[]
	 */
	public static Toggle[] getTogglesPartArray(Context c, Toggle[] oldToggles, int part, NBDThemeSettings TS) {
		// Callers can pass a list they already hold to spare a file read; null makes it read the
		// saved list.
		if(oldToggles==null) oldToggles = getAllTogglesArray(c, TOGGLE_FILE);
		ArrayList<Toggle> allToggles = new ArrayList<Toggle>(Arrays.asList(oldToggles));
		ArrayList<Toggle> tp = new ArrayList<Toggle>();
		// Every page after the first begins with a synthesized BACK toggle whose function is the
		// page to go back to. For part 3 that is 2; part 1 gives 0. A part of 0 or below, or an
		// empty list, gets no BACK toggle.
		if(part>0 && allToggles.size()>0) {
			Toggle tback = new Toggle();
			tback.setType(TogglesManager.BACK);
			if(part-1<=0) {
				tback.setFunction(0);
			}else {
				tback.setFunction(part-1);
			}
			// The BACK icon comes from the theme settings passed in, so it matches the other
			// themed icons.
			tback.setIcon(Theme_NBD.getSingleBitmapIcon(c, PNG_BACK, TS));
			tp.add(tback);
		}
		// A toggle is added while curPart equals the wanted part, before a NEXT bumps the counter,
		// so each page keeps its own closing NEXT. With [a, NEXT, b, c, NEXT, d]: part 0 gives [a,
		// NEXT], part 1 gives [BACK(0), b, c, NEXT], part 2 gives [BACK(1), d], and a part beyond
		// the last gives only the BACK toggle.
		int curPart = 0;
		for(int i=0;i<allToggles.size();i++) {
			
			if(part==curPart) {
				tp.add(allToggles.get(i));
			}
			if(allToggles.get(i).getType().equals(NEXT)) {
				curPart++;
			}
			// Once past the wanted page nothing more can be added, so the scan stops early.
			if(curPart>part) {
				break;
			}
			
		}
		Toggle[] toggleArray = new Toggle[tp.size()];
		tp.toArray(toggleArray);
		return toggleArray;
	}
	
	/**
	 * Pages are one more than the number of NEXT toggles: an empty list gives 1, [a, NEXT, b]
	 * gives 2, and a trailing NEXT counts as an extra, empty page.
	 */
	public static int getTotalPartsNumber(Context c) {
		Toggle[] toggles = getAllTogglesArray(c, TOGGLE_FILE);
		int curPart = 1;
		for(int i=0;i<toggles.length;i++) {
			if(toggles[i].getType().equals(NEXT)) {
				curPart++;
			}
		}
		return curPart;
	}
	
	/**
	 * Page index of the first toggle of the given type, found by counting NEXT toggles before it.
	 * The type check comes before the NEXT count, so asking for NEXT gives the page the first
	 * separator closes. A type not in the list yields the total number of NEXT toggles, the index
	 * of the last page.
	 */
	public static int getPartNumberByToggleType(Context c, String toggleType) {
		int curPart = 0;
		Toggle[] toggles = getAllTogglesArray(c, TOGGLE_FILE);
		for(int i=0;i<toggles.length;i++) {
			if(toggles[i].getType().equals(toggleType)) break;
			if(toggles[i].getType().equals(NEXT)) curPart++;
		}
		return curPart;
	}
	
	/**
	 * Index of the first toggle of this type in the flat list, or -1 when there is none;
	 * switchScreenTiemout uses it to find its own params.
	 */
	public static int getPositionByToggleType(Context c, String toggleType) {
		int position = -1;
		Toggle[] toggles = getAllTogglesArray(c, TOGGLE_FILE);
		for(int i=0;i<toggles.length;i++) {
			if(toggles[i].getType().equals(toggleType)) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * registerReceiver with a null receiver only returns the last sticky BROADCAST_PART intent and
	 * registers nothing. With no sticky intent, or one without extras, the page is 0.
	 */
	public static int getPartFromBroadcast(Context c) {
		int part = 0;
		Intent partIntent = c.getApplicationContext().registerReceiver(null, new IntentFilter(BROADCAST_PART));
		if(partIntent!=null)
			if(partIntent.getExtras()!=null) {
				part = partIntent.getIntExtra(PART, 0);
			}
		return part;
	}

	/**
	 * Reads a "parts" extra from the sticky page intent. The page methods below put only PART in
	 * that intent, so for their broadcasts the -1 default triggers a recount from the file; with
	 * no sticky intent at all the result is 1.
	 */
	public static int getTotPartsFromBroadcast(Context c) {
		int parts = 1;
		Intent partsIntent = c.getApplicationContext().registerReceiver(null, new IntentFilter(BROADCAST_PART));
		if(partsIntent!=null)
			if(partsIntent.getExtras()!=null) {
				parts = partsIntent.getIntExtra("parts", -1);
				if(parts==-1) parts = getTotalPartsNumber(c);
			}
		return parts;
	}
	
	/**
	 * Overwrites the named file with the list as a JSON array; Gson needs the concrete Toggle[]
	 * type here so getAllTogglesArray can read it back with Toggle[].class.
	 */
	public static void saveTogglesFile(Context c, String TOGGLE_FILE, ArrayList<Toggle> togglesList) {
		Gson gson = new Gson();
		Toggle [] toggleArray = new Toggle[togglesList.size()];
		togglesList.toArray(toggleArray);
		String json = gson.toJson(toggleArray);
		StringFile.write(c, TOGGLE_FILE, json);
	}
	
	/**
	 * get all toggles list
	 * @param c Context
	 * @return Toggle[]
	 */
	public static Toggle[] getAllTogglesArray(Context c, String TOGGLE_FILE) {
		// Starts as an empty array, so a missing or empty file yields zero toggles and callers can
		// loop without a null check.
		Toggle[] toggles = {};
		if(StringFile.fileExists(c, TOGGLE_FILE)) {
			try {
				Gson gson = new Gson();
				String json = StringFile.read(c, TOGGLE_FILE);
				if(JavaUtils.isNotEmpty(json)) {
					toggles = gson.fromJson(json, Toggle[].class);
				}
			} catch (JsonSyntaxException e) {
				// Content that does not parse as the JSON array goes to OldTogglesManager, whose
				// list is returned. This method does not write the converted list back.
				ArrayList<Toggle> lTog = OldTogglesManager.getOldToggleArrayListAndDeleteOldFile(c, TOGGLE_FILE);
				toggles = new Toggle[lTog.size()];
				lTog.toArray(toggles);
			}
		}
		
		return toggles;
	}
	
	/**
	 * Short label for a toggle, taking the whole Toggle because a few types depend on its function
	 * number. SOFTKEYS and any type not in the chain give an empty string.
	 */
	public static String getShortTogglesNamesByToggleType(Context c, Toggle t) {
		String name = "";
		String toggleType = t.getType();
		
		/* side bar */
		if(toggleType.equals(NEXT)) name = c.getResources().getString(R.string.next);
		else if(toggleType.equals(FOLDER)) name = c.getResources().getString(R.string.tfolder);
		
		/* quick settings */
		else if(toggleType.equals(QUICKSETTINGS)) name = c.getResources().getString(R.string.tquicksettings);
		else if(toggleType.equals(WIFI)) name = c.getResources().getString(R.string.twifi);
		else if(toggleType.equals(DATA)) name = c.getResources().getString(R.string.tdata);
		else if(toggleType.equals(BLUETOOTH)) name = c.getResources().getString(R.string.tbluetooth);
		else if(toggleType.equals(GPS)) name = c.getResources().getString(R.string.tgps);
		else if(toggleType.equals(ORIENTATION)) name = c.getResources().getString(R.string.torientation);
		else if(toggleType.equals(SOUNDS)) name = c.getResources().getString(R.string.tsounds);
		else if(toggleType.equals(BRIGHTNESS)) name = c.getResources().getString(R.string.tbrightness);
		else if(toggleType.equals(SCREENTIMEOUT)) name = c.getResources().getString(R.string.tscreenTimeout);
		else if(toggleType.equals(AIRPLANE)) name = c.getResources().getString(R.string.tairplane);
		else if(toggleType.equals(SYNC)) name = c.getResources().getString(R.string.tsync);
		else if(toggleType.equals(FLASH)) name = c.getResources().getString(R.string.tflash);
		else if(toggleType.equals(LOCK)) name = c.getResources().getString(R.string.tlock);
		else if(toggleType.equals(WIFIAP)) name = c.getResources().getString(R.string.twifiAP);
		else if(toggleType.equals(FTPSERVER)) name = c.getResources().getString(R.string.ftpServer);
		else if(toggleType.equals(RUNAPP)) name = c.getResources().getString(R.string.trunApp);
		else if(toggleType.equals(TASKMANAGER)) {
			// TASKMANAGER, STORAGE and EVENTSSETTINGS pick their label by function: 1 and 2 each
			// have their own string, any other number leaves the name empty.
			if(t.getFunction() == 1) {
				name = c.getResources().getString(R.string.ttaskManager);
			} else if(t.getFunction() == 2) {
				name = c.getResources().getString(R.string.ttcloseall);
			}
		}
		else if(toggleType.equals(CONTACT)) name = c.getResources().getString(R.string.tcontact);
		else if(toggleType.equals(INSTALLEDAPPS)) name = c.getResources().getString(R.string.tinstalledApps);
		else if(toggleType.equals(INPUT)) name = c.getResources().getString(R.string.tinput);
		else if(toggleType.equals(STORAGE)) {
			if(t.getFunction() == 1) {
				name = c.getResources().getString(R.string.tinternalstorage);
			} else if(t.getFunction() == 2) {
				name = c.getResources().getString(R.string.tsdcard);
			}
		}
		else if(toggleType.equals(BATTERY)) name = c.getResources().getString(R.string.tbattery);
		
		else if(toggleType.equals(WEATHER)) name = c.getResources().getString(R.string.tweather);
		else if(toggleType.equals(POWERCONTROLS)) name = c.getResources().getString(R.string.tpowercontrols);
		else if(toggleType.equals(NFC)) name = c.getResources().getString(R.string.nfc);
		else if(toggleType.equals(NOTES)) name = c.getResources().getString(R.string.tnotes);
		else if(toggleType.equals(EVENTSSETTINGS)) {
			if(t.getFunction() == 1) {
				name = c.getResources().getString(R.string.tests);
			} else if(t.getFunction() == 2) {
				name = c.getResources().getString(R.string.tessys);
			}
		}
		else if(toggleType.equals(USBTETHERING)) name = c.getResources().getString(R.string.tusbTethering);
		else if(toggleType.equals(FONTSCALE)) name = c.getResources().getString(R.string.tfontScale);
		else if(toggleType.equals(ALARMS)) name = c.getResources().getString(R.string.talarms);
		return name;
	}
	
	/**
	 * Starts from entry 0 of the commands array and overrides it only for types with one fixed
	 * action; every other type keeps that first command name.
	 */
	public static String getSingleFunctionNamesByToggleType(Context c, String toggleType) {
		String name = c.getResources().getStringArray(R.array.commands)[0];
		if(toggleType.equals(QUICKSETTINGS)) name = c.getResources().getString(R.string.openQuickSettings);
		
		else if(toggleType.equals(GPS)) name = c.getResources().getString(R.string.openGPSSett);
		else if(toggleType.equals(FLASH)) name = c.getResources().getString(R.string.torchOnSub);
		else if(toggleType.equals(LOCK)) name = c.getResources().getString(R.string.lockScreenOnSub);
		
		else if(toggleType.equals(INSTALLEDAPPS)) name = c.getResources().getString(R.string.installedAppsSub);
		else if(toggleType.equals(INPUT)) name = c.getResources().getString(R.string.inputSub);
		else if(toggleType.equals(BATTERY)) name = c.getResources().getString(R.string.batterySub);
		
		else if(toggleType.equals(POWERCONTROLS)) name = c.getResources().getString(R.string.powercontrolsSub);
		else if(toggleType.equals(NFC)) name = c.getResources().getString(R.string.nfcSub);
		else if(toggleType.equals(NOTES)) name = c.getResources().getString(R.string.notesSub);
		
		/* side bar*/
		else if(toggleType.equals(NEXT)) name = c.getResources().getString(R.string.nextSub);
		
		return name;
	}
	
	/**
	 * Summary of all functions a type offers, mostly joined from string arrays with ", ". The
	 * arrays must hold every index read: SCREENTIMEOUT reads entries 0, 1 and 3 and appends "...",
	 * CONTACT reads 0 to 3, and TASKMANAGER reads its array from the library's resources.
	 */
	public static String getAllFunctionsNamesToggleType(Context c, String toggleType) {
		String name = "";
		/* side bar */
		if(toggleType.equals(NEXT)) name = c.getResources().getString(R.string.nextSub);
		else if(toggleType.equals(FOLDER)) name = c.getResources().getString(R.string.folderDesc);
		else if(toggleType.equals(SOFTKEYS)) name = c.getResources().getString(R.string.softkeysSub);
		
		/* quick settings */
		else if(toggleType.equals(QUICKSETTINGS)) name = c.getResources().getString(R.string.openQuickSettings);
		else if(toggleType.equals(WIFI))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1];
		else if(toggleType.equals(DATA))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1];
		else if(toggleType.equals(BLUETOOTH))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1];
		
		else if(toggleType.equals(GPS)) name = c.getResources().getString(R.string.openGPSSett);
		else if(toggleType.equals(ORIENTATION))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1];
		else if(toggleType.equals(SOUNDS))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1];
		else if(toggleType.equals(BRIGHTNESS))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1]
				   +", "+c.getResources().getString(R.string.brightnessAdjust);
		else if(toggleType.equals(SCREENTIMEOUT))
			name = c.getResources().getStringArray(R.array.screenTimeoutCommands)[0]+", "+c.getResources().getStringArray(R.array.screenTimeoutCommands)[1]
				   +", "+c.getResources().getStringArray(R.array.screenTimeoutCommands)[3]+"...";
		else if(toggleType.equals(AIRPLANE))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1];
		else if(toggleType.equals(SYNC))
			name = c.getResources().getStringArray(R.array.syncCommands)[0]+", "+c.getResources().getStringArray(R.array.syncCommands)[1]
				   +", "+c.getResources().getStringArray(R.array.syncCommands)[2];
		else if(toggleType.equals(FLASH)) name = c.getResources().getString(R.string.torchOnSub);
		else if(toggleType.equals(LOCK)) name = c.getResources().getString(R.string.lockScreenOnSub);
		else if(toggleType.equals(WIFIAP))
			name = c.getResources().getStringArray(R.array.commands)[0]+", "+c.getResources().getStringArray(R.array.commands)[1];
		else if(toggleType.equals(FTPSERVER)) name = c.getResources().getString(R.string.ftpServerSub);
		else if(toggleType.equals(RUNAPP)) name = c.getResources().getString(R.string.runApp);
		else if(toggleType.equals(TASKMANAGER))
			name = c.getResources().getStringArray(com.ixbelix.librarypb_android.R.array.taskManagerCommands)[0]+", "+c.getResources().getStringArray(com.ixbelix.librarypb_android.R.array.taskManagerCommands)[1];
		else if(toggleType.equals(CONTACT))
			name = c.getResources().getStringArray(R.array.contactsCommands)[0]+", "+c.getResources().getStringArray(R.array.contactsCommands)[1]
				   +", "+c.getResources().getStringArray(R.array.contactsCommands)[2]+", "+c.getResources().getStringArray(R.array.contactsCommands)[3];
		else if(toggleType.equals(INSTALLEDAPPS)) name = c.getResources().getString(R.string.installedAppsSub);
		else if(toggleType.equals(INPUT)) name = c.getResources().getString(R.string.inputSub);
		else if(toggleType.equals(STORAGE)) name = c.getResources().getString(R.string.storage);
		else if(toggleType.equals(BATTERY))
			name = c.getResources().getStringArray(R.array.batteryCommands)[0]+", "+c.getResources().getStringArray(R.array.batteryCommands)[1]
				   +", "+c.getResources().getStringArray(R.array.batteryCommands)[2];
		
		else if(toggleType.equals(WEATHER))
			name = c.getResources().getStringArray(R.array.weatherCommands)[0]+", "+c.getResources().getStringArray(R.array.weatherCommands)[1]
				   +", "+c.getResources().getStringArray(R.array.weatherCommands)[2];
		
		else if(toggleType.equals(POWERCONTROLS)) name = c.getResources().getString(R.string.powercontrolsSub);
		else if(toggleType.equals(NOTES)) name = c.getResources().getString(R.string.notesSub);
		else if(toggleType.equals(NFC)) name = c.getResources().getString(R.string.nfcSub);
		else if(toggleType.equals(EVENTSSETTINGS)) name = c.getResources().getStringArray(R.array.eventsSettingsCommands)[0]
				   +", "+c.getResources().getStringArray(R.array.eventsSettingsCommands)[1];
		else if(toggleType.equals(USBTETHERING)) name = c.getResources().getString(R.string.usbTetheringSub);
		else if(toggleType.equals(FONTSCALE)) name = c.getResources().getString(R.string.fontScaleSub);
		else if(toggleType.equals(ALARMS)) name = c.getResources().getString(R.string.alarmsSub);
		return name;
	}
	
	/**
	 * Picker icon for each type from app drawables, not the theme; any type not in the chain gets
	 * ic_90.
	 */
	public static Drawable getDefaultTogglesImagesByToggleType(Context c, String toggleType) {
		Drawable d = c.getResources().getDrawable(R.drawable.ic_90);
		if(toggleType.equals(NEXT)) d = c.getResources().getDrawable(R.drawable.ic_next);
		else if(toggleType.equals(FOLDER)) d = c.getResources().getDrawable(R.drawable.ic_folder);
		else if(toggleType.equals(SOFTKEYS)) d = c.getResources().getDrawable(R.drawable.ic_softkeys);
		
		else if(toggleType.equals(QUICKSETTINGS)) d = c.getResources().getDrawable(R.drawable.ic_quicksettings);
		else if(toggleType.equals(WIFI)) d = c.getResources().getDrawable(R.drawable.ic_wifi);
		else if(toggleType.equals(DATA)) d = c.getResources().getDrawable(R.drawable.ic_data);
		else if(toggleType.equals(BLUETOOTH)) d = c.getResources().getDrawable(R.drawable.ic_bluetooth);
		
		else if(toggleType.equals(GPS)) d = c.getResources().getDrawable(R.drawable.ic_gps);
		else if(toggleType.equals(ORIENTATION)) d = c.getResources().getDrawable(R.drawable.ic_rotation);
		else if(toggleType.equals(SOUNDS)) d = c.getResources().getDrawable(R.drawable.ic_sounds);
		else if(toggleType.equals(BRIGHTNESS)) d = c.getResources().getDrawable(R.drawable.ic_brightness);
		else if(toggleType.equals(SCREENTIMEOUT)) d = c.getResources().getDrawable(R.drawable.ic_screentimeout);
		
		else if(toggleType.equals(AIRPLANE)) d = c.getResources().getDrawable(R.drawable.ic_airplane);
		else if(toggleType.equals(SYNC)) d = c.getResources().getDrawable(R.drawable.ic_sync);
		else if(toggleType.equals(FLASH)) d = c.getResources().getDrawable(R.drawable.ic_flashlight);
		else if(toggleType.equals(LOCK)) d = c.getResources().getDrawable(R.drawable.ic_unlock);
		else if(toggleType.equals(WIFIAP)) d = c.getResources().getDrawable(R.drawable.ic_wifiap);
		else if(toggleType.equals(FTPSERVER)) d = c.getResources().getDrawable(R.drawable.ic_ftpserver);
		else if(toggleType.equals(RUNAPP)) d = c.getResources().getDrawable(R.drawable.ic_apps);
		else if(toggleType.equals(TASKMANAGER)) d = c.getResources().getDrawable(R.drawable.ic_closeall);
		else if(toggleType.equals(CONTACT)) d = c.getResources().getDrawable(R.drawable.ic_contact);
		else if(toggleType.equals(INSTALLEDAPPS)) d = c.getResources().getDrawable(R.drawable.ic_allapps);
		else if(toggleType.equals(INPUT)) d = c.getResources().getDrawable(R.drawable.ic_input);
		else if(toggleType.equals(STORAGE)) d = c.getResources().getDrawable(R.drawable.ic_storage);
		else if(toggleType.equals(BATTERY)) d = c.getResources().getDrawable(R.drawable.ic_batterylow);
		
		else if(toggleType.equals(WEATHER)) d = c.getResources().getDrawable(R.drawable.ic_weather);
		else if(toggleType.equals(POWERCONTROLS)) d = c.getResources().getDrawable(R.drawable.ic_power);
		else if(toggleType.equals(NFC)) d = c.getResources().getDrawable(R.drawable.ic_nfc);
		else if(toggleType.equals(NOTES)) d = c.getResources().getDrawable(R.drawable.ic_notes);
		else if(toggleType.equals(EVENTSSETTINGS)) d = c.getResources().getDrawable(R.drawable.ic_eventssettings);
		else if(toggleType.equals(USBTETHERING)) d = c.getResources().getDrawable(R.drawable.ic_usb);
		else if(toggleType.equals(FONTSCALE)) d = c.getResources().getDrawable(R.drawable.ic_fonts);
		else if(toggleType.equals(ALARMS)) d = c.getResources().getDrawable(R.drawable.ic_alarms);
		
		return d;
	}
		
	/**
	 * get a PendingIntent for the toggle
	 * @param c Context
	 * @param toggleNumber get PendingIntent for this specific toggle
	 * @param toggleType toggle type
	 * @param functionNumber toggle function number
	 * @param params toggle params
	 * @param isFolder whether the toggle is shown inside a folder
	 * @return PendingIntent
	 */
	public static PendingIntent getPendingIntent(Context c, int toggleNumber, String toggleType, int functionNumber, String [] params, boolean isFolder) {
		// Fallback for types with no branch below: it opens the system Settings screen and uses
		// the raw toggleNumber as request code, without the base offset.
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		PendingIntent pi = PendingIntent.getActivity(c, toggleNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// PendingIntents with the same action compare equal when only their extras differ, so the
		// request code is what keeps them apart; with FLAG_UPDATE_CURRENT a reused code would
		// overwrite another toggle's extras. Adding the NBD or FOLDER base keeps bar and folder
		// toggles apart.
		int NUM_FIRST_PI = toggleNumber+NUM_FIRST_PI_NBD;
		if(isFolder) {
			NUM_FIRST_PI = toggleNumber+NUM_FIRST_PI_FOLDER;
		}
		if(toggleType.equals(NEXT)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, NEXT);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(BACK)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, BACK);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(FOLDER)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, FOLDER);
			// FOLDER needs params[0], the folder's file name as made by getNewFolderName; null or
			// empty params throws here.
			onClickIntent.putExtra(FOLDER, params[0]);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(SOFTKEYS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, SOFTKEYS);
			// SOFTKEYS also sends params[0], so it needs at least one param.
			onClickIntent.putExtra(SOFTKEYS, params[0]);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(QUICKSETTINGS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, QUICKSETTINGS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(WIFI)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, WIFI);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(DATA)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, DATA);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(BLUETOOTH)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, BLUETOOTH);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(GPS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, GPS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(ORIENTATION)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, ORIENTATION);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(SOUNDS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, SOUNDS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(BRIGHTNESS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, BRIGHTNESS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} 
		else if(toggleType.equals(SCREENTIMEOUT)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, SCREENTIMEOUT);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(AIRPLANE)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, AIRPLANE);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(SYNC)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, SYNC);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			// Function 3 sends a list of accounts: each param is joined with a "-account-"
			// separator that syncNow later splits on. Params ["a-,-t1", "b-,-t2"] become
			// "a-,-t1-account-b-,-t2-account-".
			if(functionNumber==3) {
				String accounts = "";
				for(int k=0;k<params.length;k++) {
					accounts += params[k]+"-account-";
				}
				onClickIntent.putExtra("accounts", accounts);
			}
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(FLASH)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, FLASH);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(LOCK)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, LOCK);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(WIFIAP)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, WIFIAP);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(FTPSERVER)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, FTPSERVER);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(RUNAPP)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, RUNAPP);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			// Once any params are present, all three must be there, in the order name, package,
			// first activity, the same order getApplicationBitmap reads.
			if(params!=null && params.length>0) {
				onClickIntent.putExtra("app_name", params[0]);
				onClickIntent.putExtra("app_packageName", params[1]);
				onClickIntent.putExtra("app_firstActivity", params[2]);
			}
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(TASKMANAGER)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, TASKMANAGER);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(CONTACT)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, CONTACT);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			// Only params[1] and params[2] travel in the intent; params[0] is read by
			// getContactBitmap. Present params must hold at least three entries.
			if(params!=null && params.length>0) {
				onClickIntent.putExtra("contact_tel", params[1]);
				onClickIntent.putExtra("contact_email", params[2]);
			}
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(INSTALLEDAPPS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, INSTALLEDAPPS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(INPUT)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, INPUT);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(STORAGE)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, STORAGE);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(BATTERY)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, BATTERY);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(WEATHER)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, WEATHER);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(POWERCONTROLS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, POWERCONTROLS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(NOTES)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, NOTES);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(EVENTSSETTINGS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, EVENTSSETTINGS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(NFC)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, NFC);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(USBTETHERING)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, USBTETHERING);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(FONTSCALE)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, FONTSCALE);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if(toggleType.equals(ALARMS)) {
			Intent onClickIntent = new Intent(BROADCAST_ACTION_CLICK);
			onClickIntent.putExtra(TYPE, ALARMS);
			onClickIntent.putExtra(FUNCTION, functionNumber);
			pi = PendingIntent.getBroadcast(c, NUM_FIRST_PI, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Every known type replaced the Settings fallback, so only unknown types return it.
		return pi;
	}
	
	/**
	 * save sounds state
	 * @param c Context
	 * @param state state to save
	 */
	public static void soundsSave(Context c, int state) {
		// Records the ringer mode last chosen by the app; getSoundsState prefers this value over
		// the system reading until the two agree.
		StringFile.write(c, "sounds", state+"");
	}

	/**
	 * load sounds state
	 * @param c Context
	 * @return saved sounds state or -1 if none is saved
	 */
	public static int soundsLoad(Context c) {
		// -1 means nothing saved: no file, or content that JavaUtils cannot turn into an integer,
		// which falls back to the -1 default.
		int state = -1;
		if(StringFile.fileExists(c, "sounds")) {
			state = JavaUtils.getIntegerValueOfString(StringFile.read(c, "sounds"), -1);
		}
		return state;
	}
	
	/**
	 * Dropping the file makes getSoundsState report the system value alone again.
	 */
	public static void soundsCancel(Context c) {
		if(StringFile.fileExists(c, "sounds"))
			StringFile.deleteFile(c, "sounds");
	}
	
	/**
	 * Starts true and probes only some types; every type without a branch, such as NEXT, STORAGE
	 * or RUNAPP, counts as available.
	 */
	public static boolean isToggleAvailable(Context context, String toggleType) {
		boolean available = true;
		if(toggleType.equals(WIFI)) {
			WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifiMng==null) available = false;
		}
		else if(toggleType.equals(DATA)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    	ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				// Looks up the hidden setMobileDataEnabled method that switchData calls; when it
				// is missing the lookup throws and the toggle is unavailable.
				Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
				if(telephonyManager!=null && mgr!=null && dataMtd!=null) available = true;
			} catch (SecurityException  e) {
				available = false;
			} catch (NoSuchMethodException el) {
				available = false;
			}
			// Even with the method present, a device without telephony per AUI.isTelephonyAvaiable
			// disables the DATA toggle.
			if(!AUI.isTelephonyAvaiable(context)) available = false;
		}
		else if(toggleType.equals(BLUETOOTH)) {
			BluetoothAdapter bluetoothAdp = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdp==null) available = false;
		}
		else if(toggleType.equals(GPS)) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if(locationManager==null) available = false;
		}
		else if(toggleType.equals(ORIENTATION)) {
			// getInt without a default throws SettingNotFoundException when the setting does not
			// exist, so a plain read is enough to prove support; the value itself is ignored.
			// BRIGHTNESS and SCREENTIMEOUT use the same probe.
			available = false;
			try {
				Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
				available = true;
			} catch (SettingNotFoundException e) {
				
			}
		}
		else if(toggleType.equals(SOUNDS)) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if(am==null) available = false;
		}
		else if(toggleType.equals(BRIGHTNESS)) {
			available = false;
			try {
				Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
				available = true;
			} catch (SettingNotFoundException e) {
			
			}
		}
		else if(toggleType.equals(SCREENTIMEOUT)) {
			available = false;
			try {
				Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
				available = true;
			} catch (SettingNotFoundException e) {
				
			}
		}
		else if(toggleType.equals(FLASH)) {
			// Opens the camera only to read its parameters and releases it at once. Torch support
			// is taken from the supported flash modes, and Camera.open failing, for example when
			// another app holds the camera, lands in the catch as unavailable.
			try {
				Camera mCamera = Camera.open();
				Camera.Parameters parameters = mCamera.getParameters();
				mCamera.release();
				if (parameters == null) available = false;
				List<String> flashModes = parameters.getSupportedFlashModes();
				if(flashModes==null) available = false;
				String flashMode = parameters.getFlashMode();
				// already in torch mode: keep the current result
				if(!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode))
					available = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
			} catch(RuntimeException e) {
				available = false;
			}
		}
		else if(toggleType.equals(WIFIAP)) {
			// The check scans the WifiManager's declared methods by name, since the hotspot method
			// is not part of the public API.
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager!=null) {
				Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
				// The hotspot is switched through the hidden setWifiApEnabled method.
				available = false;
				for(Method method: wmMethods) if(method.getName().equals("setWifiApEnabled")) available = true;
			} else {
				available = false;
			}
		} else if(toggleType.equals(FOLDER)) {
			// Folders are offered only from Ice Cream Sandwich (API 14) on.
			if(AUI.get_OS_SDK_Version()>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) available = true;
			else available = false;
		} else if(toggleType.equals(ALARMS)) {
			// From Gingerbread MR1 on, alarms always count as available; below it a clock app
			// intent must be found through AUI.clockApplication.
			if(AUI.get_OS_SDK_Version()<Build.VERSION_CODES.GINGERBREAD_MR1) {
				Intent intent = AUI.clockApplication(context);
				if(intent==null) available = false;
			}
		}
		return available;
	}

	/**
	 * Linear scan of the given array for any toggle of this type; the context parameter is not
	 * used.
	 */
	public static boolean isToggleSelected(Context context, Toggle[] toggles, String toggleType) {
		boolean isSelected = false;
		for(int t=0;t<toggles.length;t++) {
			if(toggles[t].getType().equals(toggleType)) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////// TOGGLES FUNCTIONS
	////////////////////////////////////////////////////////////////////////////////////

	public static void loopNotification(Context c) {
		// Advances one page and wraps to the first after the last: page 2 of 3 gives 3, which is
		// not below 3, so it goes to 0.
		int part = TogglesManager.getPartFromBroadcast(c);
		int value = part + 1;
		if(value >= TogglesManager.getTotPartsFromBroadcast(c)) value = 0;
		Intent partBroadcast = new Intent(TogglesManager.BROADCAST_PART);
		partBroadcast.putExtra(TogglesManager.PART, value);
		// Sent sticky so later getPartFromBroadcast calls return the new page; the panel is then
		// redrawn through NBD.show on that page.
		c.sendStickyBroadcast(partBroadcast);
		NBD.show(c, value, "!", null, null);
	}
	
	/**
	 * Like loopNotification but stops at the last page: page 2 of 3 stays 2.
	 */
	public static void nextNotification(Context c) {
		int part = TogglesManager.getPartFromBroadcast(c);
		int value = part + 1;
		if(value >= TogglesManager.getTotPartsFromBroadcast(c)) value = part;
		Intent partBroadcast = new Intent(TogglesManager.BROADCAST_PART);
		partBroadcast.putExtra(TogglesManager.PART, value);
		c.sendStickyBroadcast(partBroadcast);
		NBD.show(c, value, "!", null, null);
	}
	
	/**
	 * Stops at the first page: from page 0 the value stays 0 instead of becoming -1.
	 */
	public static void previousNotification(Context c) {
		int part = TogglesManager.getPartFromBroadcast(c);
		int value = part - 1;
		if(value < 0) value = part;
		Intent partBroadcast = new Intent(TogglesManager.BROADCAST_PART);
		partBroadcast.putExtra(TogglesManager.PART, value);
		c.sendStickyBroadcast(partBroadcast);
		NBD.show(c, value, "!", null, null);
	}
	
	/**
	 * The in-progress icon goes up before the change because the final state arrives later by
	 * broadcast. DISABLING counts as off and ENABLING as on, so a tap during a change reverses it;
	 * the unknown state leaves wifi alone.
	 */
	public static void switchWifi(Context c, Boolean notify, int part) {
		if(notify) NBD.show(c, part, WIFI, PNG_WIFI_MID, null);
		WifiManager wifiMng = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiMng.getWifiState();
		if(wifiState==WifiManager.WIFI_STATE_DISABLED || wifiState==WifiManager.WIFI_STATE_DISABLING) {// disabled
			wifiMng.setWifiEnabled(true);
		}
		else if(wifiState==WifiManager.WIFI_STATE_ENABLED || wifiState==WifiManager.WIFI_STATE_ENABLING) {// enabled
			wifiMng.setWifiEnabled(false);
		}
	}
	
	/**
	 * Raw WifiManager state constant, or 0 when the system has no wifi service.
	 */
	public static int getWifiState(Context c) {
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		int on = 0;
		if(wifiManager!=null) {
			on = wifiManager.getWifiState();
		}
		return on;
	}
	
	/**
	 * Transitional states also set the pressed state so the button looks busy, while checked shows
	 * the state the radio is heading to.
	 */
	public static void setToggleButtonWifiState(Context c, ToggleButton tb) {
		WifiManager WIFI = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		int wifiState = WIFI.getWifiState();
	    if(wifiState == WifiManager.WIFI_STATE_DISABLED) { // disabled
	    	tb.setChecked(false);
	    } else if(wifiState == WifiManager.WIFI_STATE_DISABLING) { // disabling
	    	tb.setPressed(true);
			tb.setChecked(false);
	    } else if(wifiState == WifiManager.WIFI_STATE_ENABLED) { // enabled
	    	tb.setPressed(true);
			tb.setChecked(true);
	    } else if(wifiState == WifiManager.WIFI_STATE_ENABLING) { // enabling
	    	tb.setChecked(true);
	    }
	}

	/**
	 * Uses the hidden setMobileDataEnabled method through reflection, made accessible first, and
	 * picks the opposite of isMobileDataEnabled. The change-state broadcast goes out only after a
	 * successful call; any reflection failure is printed and leaves data and the bar unchanged.
	 */
	public static void switchData(Context c, Boolean notify, int part) {
		if(notify) NBD.show(c, part, DATA, PNG_DATA_CONNECTION_MID, null);
	    try {
			ConnectivityManager mgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			final Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			dataMtd.setAccessible(true);
			if(isMobileDataEnabled(c)==false) {
				dataMtd.invoke(mgr, true); 
			}
			else {
				dataMtd.invoke(mgr, false); 
			}
			Intent stateIntent = new Intent(BROADCAST_ACTION_SETTING_CHANGE_STATE);
			stateIntent.putExtra("actions", DATA);
			c.sendBroadcast(stateIntent);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Telephony data-connection state, or 0 when there is no telephony service.
	 */
	public static int getDataState(Context c) {
		TelephonyManager telephonyManager = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
		int on = 0;
		if(telephonyManager!=null) {
			on = telephonyManager.getDataState();
		}
		return on;
	}
	
    /**
     * Reads the hidden getMobileDataEnabled method through reflection. Any failure, including a
     * missing method, reports false, so switchData will then try to turn data on.
     */
    public static boolean isMobileDataEnabled(Context c){
        boolean mobileDataEnabled = false;
    	ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
	        Class<?> cmClass = Class.forName(cm.getClass().getName());
	        Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
	        method.setAccessible(true); // Make the method callable
	        // get the setting for "mobile data"
	        mobileDataEnabled = ((Boolean)method.invoke(cm)).booleanValue();
        }catch(Exception e){
        }       
        return mobileDataEnabled;
    }

	/**
	 * Same pattern as switchWifi: TURNING_OFF counts as off and TURNING_ON as on; the device must
	 * have an adapter.
	 */
	public static void switchBluetooth(Context c, Boolean notify, int part) {
		if(notify) NBD.show(c, part, BLUETOOTH, PNG_BLUETOOTH_MID, null);
		BluetoothAdapter bluetoothAdp = BluetoothAdapter.getDefaultAdapter();
		int btState = bluetoothAdp.getState();
		if(btState==BluetoothAdapter.STATE_OFF || btState==BluetoothAdapter.STATE_TURNING_OFF) {// disabled
			bluetoothAdp.enable();
		}
		else if(btState==BluetoothAdapter.STATE_ON || btState==BluetoothAdapter.STATE_TURNING_ON) {// enabled
			bluetoothAdp.disable();
		}
	}
	
	/**
	 * Adapter state constant, or 0 when the device has no bluetooth adapter.
	 */
	public static int getBluetoothState() {
		BluetoothAdapter BLUETOOTH = BluetoothAdapter.getDefaultAdapter();
		int on = 0;
		if(BLUETOOTH!=null) {
			on = BLUETOOTH.getState();
		}
		return on;
	}
	
	/**
	 * Mirrors setToggleButtonWifiState: transitional states add the pressed look, checked follows
	 * the state being reached.
	 */
	public static void setToggleButtonBluetoothState(Context c, ToggleButton tb) {
		BluetoothAdapter BLUETOOTH = BluetoothAdapter.getDefaultAdapter();
		int btState = BLUETOOTH.getState();
		if(btState == BluetoothAdapter.STATE_OFF) { // disabled
	    	tb.setChecked(false);
	    } else if(btState == BluetoothAdapter.STATE_TURNING_OFF) { // disabling
		    tb.setPressed(true);
			tb.setChecked(false);
	    } else if(btState == BluetoothAdapter.STATE_ON) { // enabled
	    	tb.setPressed(true);
			tb.setChecked(true);
	    } else if(btState == BluetoothAdapter.STATE_TURNING_ON) { // enabling
	    	tb.setChecked(true);
	    }
	}
	
	/**
	 * GPS cannot be switched directly here, so the location settings screen opens; NEW_TASK is
	 * needed to start an activity from a non-activity context. notify is not used.
	 */
	public static void switchGPS(Context c, Boolean notify) {
		Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	/**
	 * Reports only the GPS provider, not network location; false when there is no location
	 * service.
	 */
	public static boolean getGPSState(Context c) {
		LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		boolean on = false;
		if(locationManager!=null) {
			on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return on;
	}
	
	public static void setToggleButtonGPSState(Context c, ToggleButton tb) {
		LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		boolean on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(on==false) {
			tb.setChecked(false);
		} else if(on==true) {
			tb.setChecked(true);
		}
	}
	
	/**
	 * A missing setting reads as 0, meaning off. In the enable branch isEnabled is false, so the
	 * ternary always writes 1.
	 */
	public static void switchOrientation(Context c, Boolean notify, int part) {
		boolean isEnabled = Settings.System.getInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
		if(!isEnabled) {// enable
			Settings.System.putInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, isEnabled ? 0 : 1);
			if(notify) NBD.show(c, part, ORIENTATION, PNG_ROTATION_ON, null);
		}
		else {
			Settings.System.putInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			if(notify) NBD.show(c, part, ORIENTATION, PNG_ROTATION_OFF, null);
		}
	}
	
	/**
	 * Reads without a default, so a missing setting is printed and reported as off.
	 */
	public static boolean getOrientationState(Context c) {
		boolean on = false;
		try {
			if(Settings.System.getInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 0) {
				on = true;
			}
			else {
				on = false;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return on;
	}
	
	public static void setToggleButtonOrientationState(Context c, ToggleButton tb) {
		boolean on = (Settings.System.getInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) != 0;
		if(on==false) {
			tb.setChecked(false);
		} else if(on==true) {
			tb.setChecked(true);
		}
	}
	
	/**
	 * Below API 17 the airplane flag is written in Settings.System and the change broadcast is
	 * sent by hand. From API 17 the setting lives in Settings.Global, so the method opens the
	 * airplane settings screen and collapses the notification panel to show it.
	 */
	public static void switchAirplane(Context c, Boolean notify, int part) {
		if(AUI.get_OS_SDK_Version()<Build.VERSION_CODES.JELLY_BEAN_MR1) {// up to 4.1
			boolean isEnabled = (Settings.System.getInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
	        if(isEnabled==false) {
	        	Settings.System.putInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
				Intent airplaneIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				c.sendBroadcast(airplaneIntent);
	        	if(notify) NBD.show(c, part, AIRPLANE, PNG_AIRPLANE_ON, null);
	        }
	        else {
	        	Settings.System.putInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
				Intent airplaneIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				c.sendBroadcast(airplaneIntent);
	        	if(notify) NBD.show(c, part, AIRPLANE, PNG_AIRPLANE_OFF, null);
	        }
		} else {// 4.2 and later: open the airplane mode settings
			Intent settingsIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(settingsIntent);
			collapseStatusBar(c);
		}
	}

	/**
	 * Reads Settings.System; a missing setting reports false.
	 */
	public static boolean getAirplaneState(Context c) {
		boolean on = false;
		try {
			if(Settings.System.getInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0) {
				on = true;
			}
			else {
				on = false;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return on;
	}
	
	public static void setToggleButtonAirplaneState(Context c, ToggleButton tb) {
		boolean on = (Settings.System.getInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)) != 0;
		if(on==false) {
			tb.setChecked(false);
		} else if(on==true) {
			tb.setChecked(true);
		}
	}
	
	/**
	 * Cycles the ringer mode from silent to vibrate to normal and back to silent. Each new mode is
	 * also saved through soundsSave.
	 */
	public static void switchSounds(Context c, Boolean notify, int part) {
		// The current mode comes from getSoundsState, so a saved choice not yet reflected by the
		// system still decides the next step; an unknown mode changes nothing.
		AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		int sound = getSoundsState(c);
		if(sound==AudioManager.RINGER_MODE_SILENT) {
        	am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        	soundsSave(c, AudioManager.RINGER_MODE_VIBRATE);
        	if(notify) NBD.show(c, part, SOUNDS, PNG_RING_VIBRATE, null);
		}
		else if(sound==AudioManager.RINGER_MODE_VIBRATE) {
        	am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        	soundsSave(c, AudioManager.RINGER_MODE_NORMAL);
        	if(notify) NBD.show(c, part, SOUNDS, PNG_RING_ON, null);
		}
		else if(sound==AudioManager.RINGER_MODE_NORMAL) {
        	am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    		soundsSave(c, AudioManager.RINGER_MODE_SILENT);
        	if(notify) NBD.show(c, part, SOUNDS, PNG_RING_OFF, null);
		}
	}
	
	/**
	 * Reads the system ringer mode, then lets the value saved by soundsSave override it while they
	 * differ. With the system at normal (2) and vibrate (1) saved, it returns 1; once the system
	 * also reports 1 it returns 1 and deletes the saved file. A missing setting falls back to 0,
	 * silent.
	 */
	public static int getSoundsState(Context c) {
		int SOUNDS = 0;
		try {
			SOUNDS = Settings.System.getInt(c.getContentResolver(), Settings.System.MODE_RINGER);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		int userSounds = soundsLoad(c);
		if(userSounds!=-1 && userSounds!=SOUNDS) {
			SOUNDS = userSounds;
		} else if(userSounds!=-1 && userSounds==SOUNDS) {
			soundsCancel(c);
		}
		return SOUNDS;
	}
	
	/**
	 * Only normal ringing shows as checked; silent and vibrate both show unchecked.
	 */
	public static void setToggleButtonSoundsState(Context c, ToggleButton tb) {
		int sound = getSoundsState(c);
		if(sound==AudioManager.RINGER_MODE_SILENT) {
			tb.setChecked(false);
		}
		else if(sound==AudioManager.RINGER_MODE_VIBRATE) {
			tb.setChecked(false);
		}
		else if(sound==AudioManager.RINGER_MODE_NORMAL) {
			tb.setChecked(true);
		}
	}
	
	/**
	 * Two-state flip for a plain on/off button: silent and vibrate both go to normal, and normal
	 * goes to vibrate, so this path never selects silent. Each choice is saved like in
	 * switchSounds.
	 */
	public static void switchSoundsToggleButton(Context c) {
		AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		int sound = getSoundsState(c);
		if(sound==AudioManager.RINGER_MODE_VIBRATE) {
        	am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        	soundsSave(c, AudioManager.RINGER_MODE_NORMAL);
		}
		else if(sound==AudioManager.RINGER_MODE_SILENT) {
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			soundsSave(c, AudioManager.RINGER_MODE_NORMAL);
		}
		else if(sound==AudioManager.RINGER_MODE_NORMAL) {
        	am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    		soundsSave(c, AudioManager.RINGER_MODE_VIBRATE);
		}
	}
	
	/**
	 * Flips between automatic and manual mode; the manual brightness level is left as it was. A
	 * missing setting is printed and nothing changes.
	 */
	public static void switchBrightness(Context c) {
		try {
			if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			else {
				Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get brightness mode
	 * @param c Context
	 * @return 0: low; 1: mid; 2: high; 3: auto
	 */
	public static int getBrightnessMode(Context c) {
		// Mode automatic gives 3; in manual mode the brightness value decides, 200 and above high,
		// 100 to 199 mid, 0 to 99 low, so 150 gives 1. A mode that is neither leaves 0.
		int BRIGHTNESS = 0;
		try {
			if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				BRIGHTNESS = 3;
			}
			else if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
					&& Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) >= 200) {
				BRIGHTNESS = 2;
			}
			else if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
					&& Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) >= 100) {
				BRIGHTNESS = 1;
			}
			else if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
					&& Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) >= 0) {
				BRIGHTNESS = 0;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace(); 
		}
		return BRIGHTNESS;
	}
	
	/**
	 * Only automatic mode shows as checked; the three manual levels all show unchecked.
	 */
	public static void setToggleButtonBrightnessState(Context c, ToggleButton tb) {
		int state = getBrightnessMode(c);
		if(state==0 || state==1 || state==2) {// manual
			tb.setChecked(false);
		}
		else if(state==3) {// auto
			tb.setChecked(true);
		}
	}
	
	public static void switchScreenTiemout(Context c) {
		// Uses the params of the first SCREENTIMEOUT toggle in the saved list: params[0] is the
		// timeout to go back to and params[1] the one to switch to, both in milliseconds. Both
		// must parse as integers, or Integer.valueOf throws.
		String [] params = getAllTogglesArray(c, TOGGLE_FILE)[getPositionByToggleType(c, SCREENTIMEOUT)].getParams();
		
		int defValue = Integer.valueOf(params[0]);
		int timeOut = Integer.valueOf(params[1]);
		
		try {
			// Exactly the target value switches back to the default; any other value switches to
			// the target. With params ["30000", "600000"], a timeout of 600000 goes to 30000 and
			// any other goes to 600000.
			if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT) == timeOut) {			
				Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, defValue);
			}
			else {
				Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timeout in milliseconds, or 10000 when the setting is missing.
	 */
	public static int getScreenTimeout(Context c) {
		int i = 10000;
		try {
			i = Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * Flips the device-wide master auto-sync flag, not the sync of single accounts.
	 */
	public static void switchSync(Context c, Boolean notify, int part) {
		if(getSyncState()==false) {// enable
			ContentResolver.setMasterSyncAutomatically(true);
			if(notify) NBD.show(c, part, SYNC, PNG_SYNC_ON, null);
		}
		else {
			ContentResolver.setMasterSyncAutomatically(false);
			if(notify) NBD.show(c, part, SYNC, PNG_SYNC_OFF, null);
		}
	}
	
	public static boolean getSyncState() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static void setToggleButtonSyncState(Context c, ToggleButton tb) {
		boolean on = ContentResolver.getMasterSyncAutomatically();
		if(on==false) {
			tb.setChecked(false);
		} else if(on==true) {
			tb.setChecked(true);
		}
	}
	
	public static void syncNow(Context c, String stAllAccounts) {
		// Parses the string that getPendingIntent builds for SYNC function 3: entries split on
		// "-account-", each holding name and type split on "-,-". The trailing separator yields no
		// empty entry because split drops trailing empty strings; an entry without "-,-" throws on
		// index 1.
		String[] stAccounts = stAllAccounts.split("-account-");
		Account[] accounts = new Account[stAccounts.length];
		for(int i=0;i<stAccounts.length;i++) {
			String name = stAccounts[i].split("-,-")[0];
			String type = stAccounts[i].split("-,-")[1];
			Account account = new Account(name, type);
			accounts[i] = account;
		}
		SyncAdapterType[] types = ContentResolver.getSyncAdapterTypes();
		for(int t=0;t<types.length;t++) {
		}
		// Only accounts that exist on the device are synced; Account.equals compares name and
		// type. For each, a sync is requested on every sync adapter whose account type matches.
		final AccountManager am = AccountManager.get(c);
		final Account[] localAccounts = am.getAccounts();
		for(int i=0;i<localAccounts.length;i++) {
			for(int j=0;j<accounts.length;j++) {
				if(localAccounts[i].equals(accounts[j])) {
					for(int t=0;t<types.length;t++) {
						if(localAccounts[i].type.equals(types[t].accountType)) {
							ContentResolver.requestSync(localAccounts[i], types[t].authority, new Bundle());
						}
					}
				}
			}
		}
	}
	
	/**
	 * When off, the flashlight activity is started to turn the torch on; when on, a FLASH_OFF
	 * broadcast is sent to switch it off.
	 */
	public static void switchFlash(Context c) {
		
		if(TogglesManager.getFlashState(c)==false) {
			Intent i = new Intent(c, Act_Setting_Flashlight.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		} else {
			Intent flashOffIntent = new Intent(Act_Setting_Flashlight.FLASH_OFF);
			c.sendBroadcast(flashOffIntent);
		}
	}
	
	/**
	 * Reads the last sticky FLASH_CHANGE_STATE broadcast; any nonzero "state" means on, and no
	 * sticky broadcast means off.
	 */
	public static boolean getFlashState(Context c) {
		boolean on = false;
		int state = 0;
		Intent intent = c.getApplicationContext().registerReceiver(null, new IntentFilter(Act_Setting_Flashlight.FLASH_CHANGE_STATE));
		if(intent!=null) {
			if(intent.getExtras()!=null) {
				state = intent.getIntExtra("state", 0);
			}
		}
		if(state!=0) {
			on = true;
		}
		return on;
	}
	
	/**
	 * Turning the hotspot on switches wifi off first and waits 1.5 s so the two do not conflict.
	 * Turning it off switches wifi back on unless it is already disabled. When the hotspot
	 * method is missing or fails, wifi goes back to the state it had.
	 */
	public static void switchWifiAP(Context c, Boolean notify, int part) {
		// The busy icon is shown before the slow switch that follows, which can sleep for 1.5 s on
		// the calling thread.
		if(notify) NBD.show(c, part, WIFIAP, PNG_WIFI_AP_MID, null);
		boolean enable;
		final WifiManager wifiMan = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		final boolean wifiOn = wifiMan.isWifiEnabled();
		if (TogglesManager.getWifiAPState(c))
			enable = false;
		else
			enable = true;
		// Turning on while wifi reports connection info forces wifi off first and waits, since the
		// hotspot and wifi client share the radio.
		if (enable)
			if (wifiMan.getConnectionInfo() != null) {
				wifiMan.setWifiEnabled(false);
				try {
					Thread.sleep(1500);
				} catch (Exception e) {}
			}
		try {
			// Wifi is forced off again right before the hotspot call, also when turning the
			// hotspot off.
			wifiMan.setWifiEnabled(false);
			final Method method1 = wifiMan.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class, boolean.class);
			// Calls the hidden setWifiApEnabled method through reflection with a null
			// configuration; on failure wifi returns to the state saved in wifiOn.
			method1.invoke(wifiMan, null, enable);
		} catch (Exception e) {
			wifiMan.setWifiEnabled(wifiOn);
		}
		// After turning the hotspot off, wifi is switched back on unless it reports fully
		// disabled.
		if (!enable)
			if (TogglesManager.getWifiState(c) != WifiManager.WIFI_STATE_DISABLED)
				wifiMan.setWifiEnabled(true);
	}
	
	/**
	 * Same sequence as switchWifiAP, but first turns mobile data on if it is off, without its own
	 * notification. switchData flips the state, so it is called only when data is off.
	 */
	public static void switchWifiAPData(Context c, Boolean notify, int part) {
		if(notify) NBD.show(c, part, WIFIAP, PNG_WIFI_AP_MID, null);
		boolean enable;
		if(isMobileDataEnabled(c)==false) {
			TogglesManager.switchData(c, false, part);
		}
		final WifiManager WIFI = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		final boolean wifiOn = WIFI.isWifiEnabled();
		if (TogglesManager.getWifiAPState(c))
			enable = false;
		else
			enable = true;
		if (enable)
			if (WIFI.getConnectionInfo() != null) {
				WIFI.setWifiEnabled(false);
				try {
					Thread.sleep(1500);
				} catch (Exception e) {}
			}
		try {
			WIFI.setWifiEnabled(false);
			final Method method1 = WIFI.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class, boolean.class);
			method1.invoke(WIFI, null, enable);
		} catch (Exception e) {
			WIFI.setWifiEnabled(wifiOn);
		}
		if (!enable)
			if (TogglesManager.getWifiState(c) != WifiManager.WIFI_STATE_DISABLED)
				WIFI.setWifiEnabled(true);
	}
	
	/**
	 * Finds the hidden isWifiApEnabled method by name among the WifiManager's declared methods and
	 * calls it; without that method, or if the call fails, the result is false.
	 */
	public static boolean getWifiAPState(Context c) {// for hotspot
        WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        boolean on = false;
        Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
        for(Method method: wmMethods){
            if(method.getName().equals("isWifiApEnabled")){
                try {
                	on = (Boolean)method.invoke(wifiManager);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
            }
        }
        return on;
	}

	public static void setToggleButtonWifiAPState(Context c, ToggleButton tb) {
		boolean on = TogglesManager.getWifiAPState(c);
		if(on==false) {
			tb.setChecked(false);
		} else if(on==true) {
			tb.setChecked(true);
		}
	}
	
	/**
	 * Running state comes from isFTPServerEnabled. Stopping also cancels the server's notification
	 * under FTP_SERVER_NOTIFICATION_ID, since stopService alone does not remove it here.
	 */
	public static void switchFTPServer(Context c) {
		Intent intent = new Intent(c, FTPServerService.class);
		if(isFTPServerEnabled(c)==false) {
			c.startService(intent);
		}
		else {
			c.stopService(intent);
			AUI.cancelNotification(c, FTP_SERVER_NOTIFICATION_ID);
		}
	}

	/**
	 * Matches the running service by package and class name strings, so moving or renaming
	 * FTPServerService breaks this check.
	 */
	public static boolean isFTPServerEnabled(Context c) {
		return AUI.isServiceRunning(c, "com.pb.ftpserver", "FTPServerService");
	}

	/**
	 * lockNow works only while Receiver_03_DeviceAdmin is an active device admin; otherwise
	 * Act_Setting_LockScreen is opened instead of locking.
	 */
	public static void switchScreenLock(Context c) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminComponent = new ComponentName(c, Receiver_03_DeviceAdmin.class);
		if(!devicePolicyManager.isAdminActive(adminComponent)) {
			Intent i = new Intent(c, Act_Setting_LockScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		} else {
			devicePolicyManager.lockNow();
		}
	}

	/**
	 * Calls restartPackage on every running package from getRunningApps except this app's own,
	 * then shows how many calls were made; the count is of calls, not of apps that really stopped.
	 */
	public static void closeAllApp(Context c) {
		ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<DetailProcess> listdp = getRunningApps(c);
        
        int count = 0;
        
        for(int i=0;i<listdp.size();i++) {
        	if(listdp.get(i).getPackageName().equals(c.getPackageName())) {
        		
        	} else {
        		am.restartPackage(listdp.get(i).getPackageName());
        		count++;
        	}
        }
        
		AUI aui = new AUI(c);
        aui.toastLong(count+" "+c.getResources().getString(com.ixbelix.librarypb_weather.R.string.appsClosed));
	}

	/**
	 * The running processes of installed applications, system and phone left out, sorted by title.
	 */
	public static ArrayList<DetailProcess> getRunningApps(Context c) {
		// The system process and the phone process are skipped by name. Each remaining process is
		// filled with application info, package info and its process row, in that order, before
		// isGoodProcess filters it; sorting uses DetailProcess's own ordering.
		ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
        PackagesInfo packageinfo =new PackagesInfo(c);
        ProcessInfo pinfo =new ProcessInfo();
        ArrayList<DetailProcess> listdp=new ArrayList<DetailProcess>();
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for(RunningAppProcessInfo ti:processes) {
        	if(ti.processName.equals("system") || ti.processName.equals("com.android.phone")) {
        		
        	} else {
	        	DetailProcess dp=new DetailProcess(c,ti);
	            dp.fetchApplicationInfo(packageinfo);
	            dp.fetchPackageInfo();
	            dp.fetchPsRow(pinfo);
	            if(dp.isGoodProcess()) {
		            listdp.add(dp);
	            }
        	}
        }
        Collections.sort(listdp);
        return listdp;
	}

	/**
	 * get internal memory info
	 * @param c Context
	 * @return total number of blocks
	 */
	public static int getInternalTotalBlocks(Context c) {
		// Returns a count of filesystem blocks for the data partition, not bytes; multiply by the
		// block size to get bytes. The context is unused.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		double totalBlocks = stat.getBlockCount();
		return (int)totalBlocks;
	}
	
	/**
	 * Occupied blocks are total minus free blocks, counted in blocks like getInternalTotalBlocks.
	 */
	public static int getInternalOccupiedBlocks(Context c) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		double occupiedBlocks = ((double)stat.getBlockCount() - stat.getFreeBlocks());
		return (int)occupiedBlocks;
	}
	
	/**
	 * get external memory info
	 * @param c Context
	 * @return total number of blocks, 0 if not mounted
	 */
	public static int getSDTotalBlocks(Context c) {
		// 0 unless external storage is mounted, so a 0 result can also mean no card.
		double totalBlocks = 0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			totalBlocks = stat.getBlockCount();
		}
		return (int)totalBlocks;
	}
	
	/**
	 * get external memory info
	 * @param c Context
	 * @return number of occupied blocks, 0 if not mounted
	 */
	public static int getSDOccupiedBlocks(Context c) {
		// Occupied blocks of external storage, also 0 when it is not mounted.
		double occupiedBlocks = 0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			occupiedBlocks = ((double)stat.getBlockCount() - stat.getFreeBlocks());
		}
		return (int)occupiedBlocks;
	}
	
	public static Bitmap getApplicationBitmap(Context c, Toggle toggle) {
		// Expects the RUNAPP params order of name, package and first activity; fewer than three
		// params throws.
		App app = new App(toggle.getParams()[0], toggle.getParams()[1], toggle.getParams()[2]);
		return app.getIconBitmap(c);
	}
	
	public static Bitmap getContactBitmap(Context c, Toggle toggle) {
		// Builds the contact from its three params; when it has no photo, the library's
		// placeholder contact picture is converted to a bitmap so the caller always gets an image.
		Contact contact = new Contact(c, toggle.getParams()[0], toggle.getParams()[1], toggle.getParams()[2]);
		Bitmap bitmap = contact.getPhoto(c);
		if(bitmap==null)
			bitmap = ImageUtils.drawableToBitmap(c, c.getResources().getDrawable(com.ixbelix.librarypb_android.R.drawable.ic_contact_picture_holo_dark));
		return bitmap;
	}
	
	/**
	 * Flips NFC through setNFCEnabled; a device without an adapter is left alone.
	 */
	public static void switchNFC(Context c) {
		NfcManager manager = (NfcManager) c.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();

        if (adapter != null && !adapter.isEnabled()) {
            TogglesManager.setNFCEnabled(c, true);
        } else if (adapter != null && adapter.isEnabled()) {
        	TogglesManager.setNFCEnabled(c, false);
        }
	}
	
	public static boolean getNFCState(Context c) {
		NfcManager manager = (NfcManager) c.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        // True only when an adapter exists and reports enabled.
        return (adapter != null && adapter.isEnabled() && adapter.isEnabled());
	}
	
	public static void setToggleButtonNFCState(Context c, ToggleButton tb) {
		if(TogglesManager.getNFCState(c)==true) {
			tb.setChecked(true);
		} else {
			tb.setChecked(false);
		}
	}
	
    /**
     * Calls the hidden enable or disable method of the NFC adapter through reflection on a new
     * thread, swallowing every failure. The method returns false on every path, right after
     * starting the thread, so its result says nothing about the change.
     */
    private static boolean setNFCEnabled(Context context, boolean enable) {
		final boolean desiredState = enable;
		final NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if(mNfcAdapter != null) {
			new Thread("toggleNFC") {
		         public void run() {
		        	 if(desiredState==true) {
			        	 try {
			            	final Class<?> NfcManagerClass = Class.forName(mNfcAdapter.getClass().getName());
			            	final Method setNfcEnabled = NfcManagerClass.getDeclaredMethod("enable");
			                setNfcEnabled.setAccessible(true);
			                final boolean isNfcEnabled = (Boolean) setNfcEnabled.invoke(mNfcAdapter);
			                if(isNfcEnabled) {
			                	return;
		                    }
		        		} catch (ClassNotFoundException e) {
		        		} catch (NoSuchMethodException e) {
		        		} catch (IllegalArgumentException e) {
		        		} catch (IllegalAccessException e) {
		        		} catch (InvocationTargetException e) {
		        		}
		        	}
		        	else  {
		        		 try {
		     				final Class<?> NfcManagerClass = Class.forName(mNfcAdapter.getClass().getName());
		                    final Method setNfcDisabled = NfcManagerClass.getDeclaredMethod("disable");
		                    setNfcDisabled.setAccessible(true);
		                    final boolean isNfcDisabled = (Boolean) setNfcDisabled.invoke(mNfcAdapter);
		                    if(isNfcDisabled) {
		                    	return;
		                    }
		         		} catch (ClassNotFoundException e) {
		         		} catch (NoSuchMethodException e) {
		         		} catch (IllegalArgumentException e) {
		         		} catch (IllegalAccessException e) {
		         		} catch (InvocationTargetException e) {
		         		}
		        	}
		         }
		     }.start();
		}
		return false;
	}

    /**
     * step the system font scale to the next value and show a notification with it
     * @param c Context
     */
	public static void switchFontScale(Context c) {
		
		// A missing setting reads as 0 and steps to 0.05. Each call moves to the next step above
		// the current value along 0.05, 0.1, 0.2, 0.4, 0.5, 0.8, 1.0, 1.2, 1.4, 1.6, 1.8, 2.0, and
		// 2.0 or more wraps back to 0.05: 1.0 becomes 1.2, and 1.1 also becomes 1.2.
		float scale = android.provider.Settings.System.getFloat(c.getContentResolver(), android.provider.Settings.System.FONT_SCALE, 0f);
		
		if(scale<0.05f)
			scale = 0.05f;
		else if(scale<0.1f) 
			scale = 0.1f;
		else if(scale<0.2f) 
			scale = 0.2f;
		else if(scale<0.4f) 
			scale = 0.4f;
		else if(scale<0.5f) 
			scale = 0.5f;
		else if(scale<0.8f) 
			scale = 0.8f;
		else if(scale<1f) 
			scale = 1.0f;
		else if(scale<1.2f) 
			scale = 1.2f;
		else if(scale<1.4f) 
			scale = 1.4f;
		else if(scale<1.6f) 
			scale = 1.6f;
		else if(scale<1.8f) 
			scale = 1.8f;
		else if(scale<2f) 
			scale = 2.0f;
		else
			scale = 0.05f;
		
		android.provider.Settings.System.putFloat(c.getContentResolver(), android.provider.Settings.System.FONT_SCALE, scale);
		// The notification shows the scale as a whole percent, so 1.2 reads 120% and 0.05 reads
		// 5%.
		int scaleInt = (int)(scale*100);
		AUI.showNotification(c, Act_00_1_Tools.class, SIMPLE_NOTIFICATION_ID, R.drawable.ic_fonts, c.getResources().getString(R.string.fontScale)+": "+scaleInt+"%", c.getResources().getString(R.string.fontScaleMsg), false, -1, false, false);
	}
	
	/**
	 * get battery resource icon
	 * @param c Context
	 * @param status_icon icon style: 0, 1 or 2
	 * @return resource
	 */
	public static int getBatteryStateResource(Context c, int status_icon) {
		// The style must be one of three NBDThemeSettingsManager constants; any other style gets
		// the unknown-battery drawable, while the three styles map the current percent through
		// Theme_StatusIcon.
		int level = getBatteryPercent(c);
		int resource = R.drawable.battery_white_unknown;
		if(status_icon == NBDThemeSettingsManager.STATUS_ICON_BATTERY_PERCENT_WHITE) {
			resource = Theme_StatusIcon.getWhiteBatteryStateResource(c, level);
		} else if(status_icon == NBDThemeSettingsManager.STATUS_ICON_BATTERY_PERCENT_WHITE_LEVEL) {
			resource = Theme_StatusIcon.getBatteryStateResource(c, level);
		} else if(status_icon == NBDThemeSettingsManager.STATUS_ICON_BATTERY_PERCENT_BLACK_LEVEL) {
			resource = Theme_StatusIcon.getBatteryBlackStateResource(c, level);
		}
		return resource;
	}
	
	/**
	 * get battery state
	 * @param c Context
	 * @return 0 to 100
	 */
	public static int getBatteryPercent(Context c) {
		// Reads the sticky ACTION_BATTERY_CHANGED intent; EXTRA_LEVEL counts up to EXTRA_SCALE.
		Intent battery = c.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Multiplying before the integer division keeps precision: level 45 of scale 100 gives 45,
		// level 9 of scale 10 gives 90.
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 1) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}
	
	/**
	 * get battery state
	 * @param c Context
	 * @return  BATTERY_STATUS_CHARGING = 2;
  				BATTERY_STATUS_DISCHARGING = 3;
  				BATTERY_STATUS_FULL = 5;
  				BATTERY_STATUS_NOT_CHARGING = 4;
  				BATTERY_STATUS_UNKNOWN = 1;
	 */
	public static int getBatteryStatus(Context c) {
		// Status from the sticky battery broadcast, with 1 (unknown, per the list above) when the
		// extra is missing.
		return c.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_STATUS, 1);
	}
	
	public static float getBatteryTemperature(Context c) {
		// The platform reports tenths of a degree Celsius, so 315 becomes 31.5.
		int temperature = c.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_TEMPERATURE , 1);
		float celsius = (float)(temperature/10.0);
		return celsius;
	}

	/**
	 * The panel is collapsed before the home screen is started so the launcher is not hidden
	 * behind it.
	 */
	public static void homeKey(Context c) {
        Intent h = new Intent(Intent.ACTION_MAIN);
        h.addCategory(Intent.CATEGORY_HOME);
        h.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        collapseStatusBar(c);
        c.startActivity(h);
	}

	/**
	 * Reaches the system status bar service through reflection: fetches its binder from
	 * ServiceManager, wraps it with asInterface of the first member class of IStatusBarService,
	 * then calls toggleRecentApps. Any failure is printed and nothing happens.
	 */
	public static void recentApps() {
        Class ServiceManager;
		try {
			ServiceManager = Class.forName("android.os.ServiceManager");
			Method getService = ServiceManager.getMethod("getService", java.lang.String.class);
	        Object retbinder = getService.invoke(ServiceManager, "statusbar");
	    		 
	        Class statusbarClass = Class
	                    .forName("com.android.internal.statusbar.IStatusBarService");
	                 
	        Object statusbarObject = statusbarClass.getClasses()[0]
	                    .getMethod("asInterface", IBinder.class)
	                    .invoke(null, new Object[] { retbinder });
	                 
	        Method toggleRecentApps = statusbarClass.getMethod("toggleRecentApps");
	        toggleRecentApps.invoke(statusbarObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * API 17 and later name the method expandNotificationsPanel, older versions expand; failures
	 * are silent.
	 */
	public static void expandStatusBar(Context c) {
        try {
            Object service = c.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (AUI.get_OS_SDK_Version() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method expand = statusbarManager.getMethod("expandNotificationsPanel");
                expand.setAccessible(true);
                expand.invoke(service);
            } else {
                Method expand = statusbarManager.getMethod("expand");
                expand.setAccessible(true);
                expand.invoke(service);
            }
        } catch (Exception e) {
        }
	}
	
	/**
	 * Mirror of expandStatusBar: collapsePanels from API 17 on, collapse before; failures are
	 * silent.
	 */
	public static void collapseStatusBar(Context c) {
        try {
            Object service = c.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (AUI.get_OS_SDK_Version() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method collapse = statusbarManager.getMethod("collapsePanels");
                collapse.setAccessible(true);
                collapse.invoke(service);
            } else {
                Method collapse = statusbarManager.getMethod("collapse");
                collapse.setAccessible(true);
                collapse.invoke(service);
            }
        } catch (Exception e) {
        }
	}
	/**
	 * One filter for the app's own actions and the system broadcasts for wifi, data, bluetooth,
	 * audio, calls, location, NFC, sync, storage, battery, screen and media, so a single receiver
	 * registered with it can refresh the toggle states.
	 */
	public static IntentFilter androidSettingIntentFilters() {
		IntentFilter IF = new IntentFilter();
		IF.addAction(TogglesManager.BROADCAST_ACTION_TOUCH);
		IF.addAction(TogglesManager.BROADCAST_ACTION_NBD_UPDATE);
		IF.addAction(TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE);
		IF.addAction(Utilities.BROADCAST_WEATHER_UPDATED);
		IF.addAction(Act_Setting_Flashlight.FLASH_CHANGE_STATE);
		
		IF.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		IF.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		IF.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		
		IF.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		
		IF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		IF.addAction(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
		IF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		IF.addAction("com.android.internal.telephony.MOBILE_DATA_CHANGED");
		
		IF.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		IF.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		IF.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

		IF.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		
		IF.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		
		IF.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		IF.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		
		IF.addAction("android.provider.Telephony.SMS_RECEIVED");
		
		IF.addAction("com.android.settings.GPS_STATUS_CHANGED");
		IF.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		
		IF.addAction("android.nfc.action.ADAPTER_STATE_CHANGE");
		IF.addAction("android.nfc.action.NDEF_DISCOVERED");
		
		IF.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
		IF.addAction("android.intent.action.SYNC");
		
		IF.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
		IF.addAction(Intent.ACTION_DOCK_EVENT);
		IF.addAction(Intent.ACTION_BATTERY_CHANGED);
		IF.addAction(Intent.ACTION_BATTERY_LOW);
		
		IF.addAction(Intent.ACTION_BOOT_COMPLETED);
		
		IF.addAction(Intent.ACTION_USER_PRESENT);
		
		IF.addAction(Intent.ACTION_SCREEN_OFF);
		IF.addAction(Intent.ACTION_SCREEN_ON);

		IF.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		
		IF.addAction(Intent.ACTION_POWER_CONNECTED);
		IF.addAction(Intent.ACTION_POWER_DISCONNECTED); 

		IF.addAction(FTPServerService.BROADCAST_FTP_SERVER_INFO);
		
		IF.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		IF.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		IF.addAction(Intent.ACTION_MEDIA_EJECT);
		IF.addAction(Intent.ACTION_MEDIA_MOUNTED);
		
		IF.addAction(LedsManager.BROADCAST_REMOVE_LED_NOTY);
		
		return IF;
	}
	/**
	 * Plain, non-sticky broadcast of BROADCAST_ACTION_NBD_UPDATE, one of the actions in
	 * androidSettingIntentFilters.
	 */
	public static void sendNBDUpdate(Context c) {
        Intent update = new Intent(TogglesManager.BROADCAST_ACTION_NBD_UPDATE);
        c.sendBroadcast(update);
	}
}
