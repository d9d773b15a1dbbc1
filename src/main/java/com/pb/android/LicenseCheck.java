package com.pb.android;

import android.content.Context;
import android.content.Intent;

import com.pb.license.LicenseServer;

/**
 * Licence check. The app's licence-check service asks the licence server through check(); the
 * server's last answer is kept here, in memory only, and is false until the server allows.
 */
public class LicenseCheck {

	private static boolean allowed = false;

	/** Starts serviceClass, which asks the server again, and answers with the server's last answer. */
	public static boolean isAllowed(Context c, Class<?> serviceClass) {
		c.startService(new Intent(c, serviceClass));
		return allowed;
	}

	/** Like isAllowed; when refused, starts activityClass to tell the user. */
	public static boolean isAllowedWithDialog(Context c, Class<?> activityClass, Class<?> serviceClass) {
		if (isAllowed(c, serviceClass))
			return true;
		Intent i = new Intent(c, activityClass);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
		return false;
	}

	/** Asks the licence server about this app and keeps its answer. Goes to the network: not on the UI thread. */
	public static boolean check(Context c) {
		allowed = LicenseServer.isLicensed(c.getPackageName());
		return allowed;
	}

}
