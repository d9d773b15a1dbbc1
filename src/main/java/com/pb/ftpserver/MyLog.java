package com.pb.ftpserver;

import android.util.Log;

/**
 * Logs under the tag it was made with.
 */
public class MyLog {
	protected String tag;

	public MyLog(String tag) {
		this.tag = tag;
	}

	public void i(String s) {
		Log.i(tag, s);
	}

	public void e(String s) {
		Log.e(tag, s);
	}
}
