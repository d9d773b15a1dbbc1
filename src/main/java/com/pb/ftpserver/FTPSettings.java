/*
 * Keeps the FTP server's login, anonymous-access, wake, root-directory and port settings in the
 * preference store named by FILE, writing each value as text and reading it back with a typed
 * fallback.
 */
package com.pb.ftpserver;

import android.content.Context;

import com.pb.utilities.Pref;

public class FTPSettings {
	public static final String FILE="ftp_settings";
	Pref pref;
	Context c;

	public FTPSettings(Context c) {
		pref = new Pref(c, FILE);
		this.c=c;
	}

	public void set_username(String username) {
		// Concatenating with "" turns a null argument into the text "null" rather than leaving the
		// entry missing.
		pref.putValue("username", "" + username);
	}

	public void set_password(String password) {
		pref.putValue("password", "" + password);
	}

	public void set_isAnonymous(boolean isAnonymous) {
		pref.putValue("isAnonymous", "" + isAnonymous);
	}

	public void set_stayAwake(boolean stayAwake) {
		pref.putValue("stayAwake", "" + stayAwake);
	}

	public void set_chrootDir(String chrootDir) {
		pref.putValue("chrootDir", "" + chrootDir);
	}

	public void set_portNumber(int portNumber) {
		// The port is stored as decimal text, so 2121 becomes "2121".
		pref.putValue("portNumber", "" + portNumber);
	}

	public String get_username() {
		return pref.getValue("username", null);
	}

	public String get_password() {
		return pref.getValue("password", null);
	}

	public boolean isAnonymous() {
		// Anonymous access is the fallback, while stayAwake falls back to false.
		return pref.getValue("isAnonymous", true);
	}

	public boolean stayAwake() {
		return pref.getValue("stayAwake", false);
	}

	public String get_chrootDir() {
		return pref.getValue("chrootDir", Defaults.sdCardDir);
	}

	public int get_portNumber() {
		return pref.getValue("portNumber", Defaults.portNumber);
	}
}
