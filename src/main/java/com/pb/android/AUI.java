/*
 * Groups static helpers that take a Context: device and network queries, dialogs, fonts, alarms,
 * notifications and copying an asset to external storage. The only instance state is the Context
 * kept for toastLong. Alarm scheduling and cancelling share one PendingIntent builder, so a cancel
 * for a receiver class matches the alarm set for that class. Notifications use the id both as the
 * notification id and as the PendingIntent request code.
 */
package com.pb.android;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelix.librarypb_android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android utilities: device facts, dialogs, toasts, alarms and notifications.
 */
public class AUI {

	/** Clock apps looked for by clockApplication, as package and activity. */
	private static final String[][] CLOCKS = {
		{"com.android.deskclock", "com.android.deskclock.DeskClock"},
		{"com.google.android.deskclock", "com.android.deskclock.DeskClock"},
		{"com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
		{"com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
		{"com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
	};

	/**
	 * Used only by toastLong; every other helper takes its own Context.
	 */
	private Context c;

	public AUI(Context c) {
		this.c = c;
	}

	public void toastLong(String text) {
		Toast.makeText(c, text, Toast.LENGTH_LONG).show();
	}

	// --------------------------------------------------------------------------------------------
	// DEVICE
	// --------------------------------------------------------------------------------------------

	public static int get_OS_SDK_Version() {
		return Build.VERSION.SDK_INT;
	}

	public static String get_OS_RELEASE_Version() {
		return Build.VERSION.RELEASE;
	}

	public static float getDisplayDensity(Context c) {
		return c.getResources().getDisplayMetrics().density;
	}

	/** Number of pixels on the display, width times height. */
	public static int getDisplayMPX(Context c) {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Width times height in pixels, e.g. 1080 × 1920 = 2073600.
		return dm.widthPixels * dm.heightPixels;
	}

	/** True when wifi, mobile data or any other active network is connected. */
	public static boolean isInternetOn(Context c) {

		// Starts true and is cleared only when wifi, mobile and the active network all fail their
		// checks.
		boolean internet = true;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null on devices without that network type, hence the null checks
		// before isConnected.
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork == null || !wifiNetwork.isConnected()) {
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork == null || !mobileNetwork.isConnected()) {
				// The active network covers types other than wifi and mobile, such as ethernet.
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork == null || !activeNetwork.isConnected()) {
					internet = false;
				}
			}
		}

		return internet;
	}

	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(Context c) {
		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	public static boolean isTelephonyAvaiable(Context c) {
		return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** Launch intent of the first installed clock app of CLOCKS, or null when there is none. */
	public static Intent clockApplication(Context c) {
		PackageManager pm = c.getPackageManager();
		// CLOCKS order decides which app wins when several are installed.
		for (String[] clock : CLOCKS) {
			ComponentName cn = new ComponentName(clock[0], clock[1]);
			try {
				// The returned info is unused; the call only tests that the activity exists, and
				// it throws NameNotFoundException when it does not.
				pm.getActivityInfo(cn, 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(cn);
			// NEW_TASK lets a non-activity context, such as a service or receiver, start the
			// intent.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return i;
		}
		return null;
	}

	/** True when the service packageName.className is running. */
	public static boolean isServiceRunning(Context c, String packageName, String className) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. Only the class name is compared, so
		// className is relative to packageName: ("com.x", "svc.Sync") matches "com.x.svc.Sync".
		for (ActivityManager.RunningServiceInfo s : am.getRunningServices(Integer.MAX_VALUE)) {
			if (s.service.getClassName().equals(packageName + "." + className))
				return true;
		}
		return false;
	}

	// --------------------------------------------------------------------------------------------
	// UI
	// --------------------------------------------------------------------------------------------

	public static void oneButtonDialog(Context c, String title, String message) {
		new AlertDialog.Builder(c)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.show();
	}

	/** Sets the font file fontFile of the assets on tv. */
	public static void setTypefaceToTextView(Context c, TextView tv, String fontFile) {
		tv.setTypeface(Typeface.createFromAsset(c.getAssets(), fontFile));
	}

	/**
	 * When no location provider is enabled, offers the location settings in a dialog.
	 * @return whether the network or GPS provider is enabled
	 */
	public static boolean isLocationManagerEnabledDialog(final Context c) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// Either provider counts; the passive provider is not checked.
		boolean enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!enabled) {
			new AlertDialog.Builder(c)
				.setTitle(c.getString(R.string.noLocationServices))
				.setMessage(c.getString(R.string.noLocationServicesMessage))
				.setPositiveButton(c.getString(R.string.locationSettings), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						c.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		}
		// Returns at once; the dialog's answer does not change the result.
		return enabled;
	}

	// --------------------------------------------------------------------------------------------
	// ALARMS: one PendingIntent per receiver class, so a cancel stops either kind of alarm
	// --------------------------------------------------------------------------------------------

	private static PendingIntent alarmIntent(Context c, Class<?> receiver) {
		// The intent carries only the receiver component and the request code is always 0, so
		// every call for one class yields an equal PendingIntent. A new alarm therefore replaces
		// the previous one for that class, and a cancel reaches it.
		return PendingIntent.getBroadcast(c, 0, new Intent(c, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** Broadcasts to receiver once, delayMs from now. */
	public static void setOneTimeAlarm(Context c, long delayMs, Class<?> receiver) {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the given wall-clock time.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, alarmIntent(c, receiver));
	}

	/** Broadcasts to receiver every intervalMs, the first time intervalMs from now. */
	public static void setRepeatingAlarm(Context c, long intervalMs, Class<?> receiver) {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// Plain RTC does not wake the device; a due alarm fires at the next wake. With intervalMs
		// 60000, the first alarm fires at now + 60 s and then about every minute; from API 19
		// repeating alarms are inexact.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + intervalMs, intervalMs, alarmIntent(c, receiver));
	}

	public static void stopRepeatingAlarm(Context c, Class<?> receiver) {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// The cancel matches any alarm set with an equal PendingIntent, one-time or repeating.
		am.cancel(alarmIntent(c, receiver));
	}

	// --------------------------------------------------------------------------------------------
	// NOTIFICATIONS
	// --------------------------------------------------------------------------------------------

	public static void cancelNotification(Context c, int id) {
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

	/**
	 * Shows notification id, which opens activity when tapped. With lights the LED blinks in
	 * ledColor; sound and vibrate add the default sound and vibration.
	 */
	public static void showNotification(Context c, Class<?> activity, int id, int icon, String title, String text,
			boolean lights, int ledColor, boolean sound, boolean vibrate) {
		// Using id as the request code keeps the PendingIntents of different notifications apart;
		// the same id updates the extras in place.
		PendingIntent pi = PendingIntent.getActivity(c, id, new Intent(c, activity), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(c)
			.setSmallIcon(icon)
			.setContentTitle(title)
			.setContentText(text)
			.setContentIntent(pi)
			.setAutoCancel(true);
		// The LED blinks one second on, one second off.
		if (lights)
			builder.setLights(ledColor, 1000, 1000);
		// Zero means neither default sound nor vibration; DEFAULT_LIGHTS is never set, so it
		// cannot override setLights.
		int defaults = 0;
		if (sound)
			defaults |= Notification.DEFAULT_SOUND;
		if (vibrate)
			defaults |= Notification.DEFAULT_VIBRATE;
		builder.setDefaults(defaults);
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the shown notification.
		nm.notify(id, builder.build());
	}

	// --------------------------------------------------------------------------------------------
	// FILES
	// --------------------------------------------------------------------------------------------

	/** Copies the asset fileName into folder (e.g. "/My App/") of the external storage. */
	public static void copyAssetsToSdCard(Context c, String fileName, String folder) {
		// folder is appended to the storage root as is, so it needs a leading slash; mkdirs does
		// nothing if the folder already exists.
		File dir = new File(Environment.getExternalStorageDirectory().toString() + folder);
		dir.mkdirs();
		try {
			InputStream in = c.getAssets().open(fileName);
			// An existing file of the same name is overwritten.
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end; only read bytes are written, because the last chunk may
			// be shorter than the buffer.
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			in.close();
			out.close();
		} catch (IOException e) {
			// Any I/O failure stops the copy and is only printed; a partly written file may
			// remain.
			e.printStackTrace();
		}
	}

}
