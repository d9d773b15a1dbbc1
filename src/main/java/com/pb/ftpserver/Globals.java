package com.pb.ftpserver;

import android.content.Context;

/**
 * The application context, kept for the FTP server's classes.
 */
public class Globals {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		Globals.context = context;
	}
}
