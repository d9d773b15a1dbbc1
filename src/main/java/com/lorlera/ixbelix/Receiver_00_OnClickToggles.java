/*
 * Handles taps on notification toggles. Each broadcast that has an action first vibrates for the
 * theme's configured duration, then branches on the "type" extra. The "function" extra picks a
 * variant within that type: usually 1 flips the feature and 2 opens the matching system settings
 * screen. Settings screens go through startSettings, which starts them as a new task, collapses
 * the status bar and reports whether an activity was found, so callers can fall back.
 */
package com.lorlera.ixbelix;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.Settings;

import com.pb.activities.Act_Setting_Brightness;
import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.ContactsManager;
import com.pb.apputils.Utilities;
import com.pb.nbd.NotificationWidgets;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.TogglesManager;
import com.pb.weather.WeatherDataManager;

public class Receiver_00_OnClickToggles extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context c, Intent intent) {
		
		// An intent with no action is ignored entirely, before any vibration or dispatch.
		String action = intent.getAction();
		
		if (action != null) {
			
			NBDThemeSettings TS = NBDThemeSettingsManager.loadThemeSettings(c);
			
			// The value is a duration in milliseconds and 0 turns vibration off; for example, 40
			// gives a 40 ms buzz on every accepted click, whatever the toggle type.
			if (TS.getVibration() != 0) {
				long ms = TS.getVibration();
				// The service lookup is null-checked before the cast, so devices without a
				// vibrator skip the buzz instead of failing.
				if (c.getSystemService(Service.VIBRATOR_SERVICE) != null) {
					Vibrator v = (Vibrator) c.getSystemService(Service.VIBRATOR_SERVICE);
					v.vibrate(ms);
				}
			}
			
			// The value is read once and passed unchanged to every switch call below, so all
			// toggle branches share the same part.
			int part = TogglesManager.getPartFromBroadcast(c);
			// With no "function" extra the default 1 applies, so a bare intent takes the first
			// variant; for example, wifi is toggled rather than its settings screen opened.
			int value = intent.getIntExtra("function", 1);
			
			// The single-space default keeps the equals calls below off null; an intent with no
			// type matches no branch, so only the vibration happens.
			String toggleType = " ";
			if (intent.getStringExtra("type") != null)
				toggleType = intent.getStringExtra("type");
			
			if (toggleType.equals("next")) {
				TogglesManager.nextNotification(c);
			} else if (toggleType.equals("back")) {
				TogglesManager.previousNotification(c);
			} else if (toggleType.equals("folder")) {
				String folder = intent.getStringExtra("folder");
				NotificationWidgets.showFolder(c, folder);
			} else if (toggleType.equals("softkeys")) {
				String softkey = intent.getStringExtra("softkeys");
				if (softkey.equals("home")) {
					TogglesManager.homeKey(c);
				} else if (softkey.equals("taskswitcher")) {
					// Before ICE_CREAM_SANDWICH the app's own recent-tasks widget is shown; on
					// later versions the status bar is collapsed before recentApps is called.
					if (AUI.get_OS_SDK_Version() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						NotificationWidgets.showRecentTasks(c);
					} else {
						TogglesManager.collapseStatusBar(c);
						TogglesManager.recentApps();
					}
				}
			} else if (toggleType.equals("quicksettings")) {
				if (value == 1) {
					Intent i = new Intent(c, Act_01_QuickSettings.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(i);
					TogglesManager.collapseStatusBar(c);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_SETTINGS);
				}
			} else if (toggleType.equals("wifi")) {
				if (value == 1) {
					TogglesManager.switchWifi(c, true, part);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_WIFI_SETTINGS);
				}
			} else if (toggleType.equals("data")) {
				if (value == 1) {
					TogglesManager.switchData(c, true, part);
				} else if (value == 2) {
					// A false return means no activity handles data roaming; both that case and
					// any other RuntimeException fall back to the wireless settings screen.
					try {
						if (!startSettings(c, Settings.ACTION_DATA_ROAMING_SETTINGS))
							startSettings(c, Settings.ACTION_WIRELESS_SETTINGS);
					} catch (RuntimeException e) {
						startSettings(c, Settings.ACTION_WIRELESS_SETTINGS);
					}
				}
			} else if (toggleType.equals("bluetooth")) {
				if (value == 1) {
					TogglesManager.switchBluetooth(c, true, part);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_BLUETOOTH_SETTINGS);
				}
			} else if (toggleType.equals("gps")) {
				// GPS ignores the function value and always opens location settings.
				startSettings(c, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			} else if (toggleType.equals("orientation")) {
				if (value == 1) {
					TogglesManager.switchOrientation(c, true, part);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_DISPLAY_SETTINGS);
				}
			} else if (toggleType.equals("sounds")) {
				if (value == 1) {
					TogglesManager.switchSounds(c, true, part);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_SOUND_SETTINGS);
				}
			} else if (toggleType.equals("brightness")) {
				// Brightness has three variants: 1 opens Act_Setting_Brightness, 2 opens display
				// settings, and 3 opens Act_01_Brightness_Adjust and also collapses the status
				// bar.
				if (value == 1) {
					Intent i = new Intent(c, Act_Setting_Brightness.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(i);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_DISPLAY_SETTINGS);
				} else if (value == 3) {
					Intent i = new Intent(c, Act_01_Brightness_Adjust.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(i);
					TogglesManager.collapseStatusBar(c);
				}
			} else if (toggleType.equals("screenTimeout")) {
				// This branch ignores the function value.
				TogglesManager.switchScreenTiemout(c);
			} else if (toggleType.equals("airplane")) {
				if (value == 1) {
					TogglesManager.switchAirplane(c, true, part);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				}
			} else if (toggleType.equals("sync")) {
				if (value == 1) {
					TogglesManager.switchSync(c, true, part);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_SYNC_SETTINGS);
				} else if (value == 3) {
					// The "accounts" extra is passed through as-is and may be null.
					TogglesManager.syncNow(c, intent.getStringExtra("accounts"));
				}
			} else if (toggleType.equals("wifiAP")) {
				if (value == 1) {
					TogglesManager.switchWifiAP(c, true, part);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_WIRELESS_SETTINGS);
				} else if (value == 3) {
					TogglesManager.switchWifiAPData(c, true, part);
				}
			} else if (toggleType.equals("ftpServer")) {
				TogglesManager.switchFTPServer(c);
			} else if (toggleType.equals("flash")) {
				TogglesManager.switchFlash(c);
				TogglesManager.collapseStatusBar(c);
			} else if (toggleType.equals("lock")) {
				TogglesManager.switchScreenLock(c);
				TogglesManager.collapseStatusBar(c);
			} else if (toggleType.equals("runApp")) {
				// The App is built only from the three string extras. If run throws and the app is
				// not installed, its Play Store intent is started instead. If it is installed, the
				// exception is swallowed. The status bar collapses in every case.
				App app = new App(intent.getStringExtra("app_name"), intent.getStringExtra("app_packageName"),
						intent.getStringExtra("app_firstActivity"));
				try {
					app.run(c);
				} catch (RuntimeException e) {
					if (!app.isInstalled(c)) {
						c.startActivity(app.getPlayStoreIntent());
					}
				}
				TogglesManager.collapseStatusBar(c);
			} else if (toggleType.equals("taskManager")) {
				if (value == 1) {
					Intent i = new Intent(c, Act_01_TaskManager.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(i);
					TogglesManager.collapseStatusBar(c);
				} else if (value == 2) {
					TogglesManager.closeAllApp(c);
					TogglesManager.collapseStatusBar(c);
				}
			} else if (toggleType.equals("contact")) {
				if (value == 1) {
					// Only the call variant catches ActivityNotFoundException; when it is caught,
					// the status bar is not collapsed.
					try {
						String tel = intent.getStringExtra("contact_tel");
						c.startActivity(ContactsManager.callIntent(c, tel));
						TogglesManager.collapseStatusBar(c);
					} catch (ActivityNotFoundException e) {
					}
				} else if (value == 2) {
					String tel = intent.getStringExtra("contact_tel");
					c.startActivity(ContactsManager.sendSMSIntent(c, tel));
					TogglesManager.collapseStatusBar(c);
				} else if (value == 3) {
					String email = intent.getStringExtra("contact_email");
					c.startActivity(ContactsManager.sendEmailIntent(c, email));
					TogglesManager.collapseStatusBar(c);
				} else if (value == 4) {
					// The contact ID is looked up from the "contact_tel" phone number rather than
					// read from an extra.
					String ID = ContactsManager.getContactIDFromPhoneNumber(c, intent.getStringExtra("contact_tel"));
					c.startActivity(ContactsManager.getContactInfoIntent(c, ID));
					TogglesManager.collapseStatusBar(c);
				}
			} else if (toggleType.equals("installedApps")) {
				startSettings(c, Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			} else if (toggleType.equals("input")) {
				startSettings(c, Settings.ACTION_INPUT_METHOD_SETTINGS);
			} else if (toggleType.equals("storage")) {
				if (value == 1) {
					startSettings(c, Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
				} else if (value == 2) {
					startSettings(c, Settings.ACTION_MEMORY_CARD_SETTINGS);
				}
			} else if (toggleType.equals("battery")) {
				// This action comes from Intent rather than Settings, but startSettings needs only
				// an action string.
				startSettings(c, Intent.ACTION_POWER_USAGE_SUMMARY);
			} else if (toggleType.equals("powercontrols")) {
				Intent i = new Intent(c, Act_01_PowerControls.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(i);
				TogglesManager.collapseStatusBar(c);
			} else if (toggleType.equals("notes")) {
				if (value == 1) {
					Intent i = new Intent(c, Act_02_NoteSettings.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(i);
					TogglesManager.collapseStatusBar(c);
				} else if (value == 2) {
					Intent i = new Intent(c, Act_02_NoteBuilder.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("change", -1);
					c.startActivity(i);
					TogglesManager.collapseStatusBar(c);
				}
			} else if (toggleType.equals("eventsSettings")) {
				// No activity is started here; the broadcast's "activity" extra is "st_events" for
				// value 1 and "sy_events" for value 2.
				String BROADCAST_ACTION = "com.eventssettings.exampledev.commands";
				if (value == 1) {
					Intent es1 = new Intent(BROADCAST_ACTION);
					es1.putExtra("activity", "st_events");
					c.sendBroadcast(es1);
					TogglesManager.collapseStatusBar(c);
				} else if (value == 2) {
					Intent es2 = new Intent(BROADCAST_ACTION);
					es2.putExtra("activity", "sy_events");
					c.sendBroadcast(es2);
					TogglesManager.collapseStatusBar(c);
				}
			} else if (toggleType.equals("weather")) {
				if (value == 1) {
					// For value 1, the weather notification is shown only when the stored data
					// counts as up to date; otherwise an update is requested instead. Value 3 both
					// updates and opens Act_01_Weather.
					if (WeatherDataManager.isWeatherUpdated(c)) {
						NotificationWidgets.showNotificationWeather(c, false);
					} else {
						Utilities.updateWeather(c);
					}
				} else if (value == 2) {
					Utilities.updateWeather(c);
				} else if (value == 3) {
					Utilities.updateWeather(c);
					Intent settings = new Intent(c, Act_01_Weather.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
					TogglesManager.collapseStatusBar(c);
				}
			} else if (toggleType.equals("note")) {
				// If the "number" extra is absent, note 0 is used.
				int noteNum = intent.getIntExtra("number", 0);
				NotificationWidgets.deleteNoteNotificationAndEditNotes(c, noteNum);
			} else if (toggleType.equals("usbTethering")) {
				// This screen is targeted by an explicit component in com.android.settings instead
				// of through startSettings, so no ActivityNotFoundException is caught here.
				Intent i = new Intent();
				i.setClassName("com.android.settings", "com.android.settings.TetherSettings");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(i);
				TogglesManager.collapseStatusBar(c);
			} else if (toggleType.equals("fontScale")) {
				TogglesManager.switchFontScale(c);
			} else if (toggleType.equals("alarms")) {
				startSettings(c, AlarmClock.ACTION_SET_ALARM);
			}
			// This test sits outside the chain above. Because toggleType can equal only one
			// string, it runs only when none of the earlier branches matched.
			if (toggleType.equals("nfc")) {
				startSettings(c, Settings.ACTION_WIRELESS_SETTINGS);
			}
		}
		
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity. The status
	 * bar collapses only after a successful start. The boolean result is used by the data branch;
	 * every other caller ignores a false return.
	 */
	public boolean startSettings(Context c, String action) {
		try {
			Intent i = new Intent(action);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
			TogglesManager.collapseStatusBar(c);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
	
}
