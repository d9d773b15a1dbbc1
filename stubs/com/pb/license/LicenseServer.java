/*
 * Stand-in for the app's licence server, which is not rebuilt here. It refuses every app, so the
 * licence check never passes.
 */
package com.pb.license;

public class LicenseServer {

	/** Whether the app packageName is licensed to this user: never. */
	public static boolean isLicensed(String packageName) {
		return false;
	}

}
