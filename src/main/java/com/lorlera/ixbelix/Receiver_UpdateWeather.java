/*
 * Requests a weather update through Utilities.updateWeather on every broadcast received, whatever
 * its action or extras.
 */
package com.lorlera.ixbelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pb.apputils.Utilities;

public class Receiver_UpdateWeather extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context c, Intent intent) {
		Utilities.updateWeather(c);
	}
	
}
