/*
 * Calls Utilities.checkStartStopServices on every broadcast received, ignoring the intent's action
 * and extras.
 */
package com.lorlera.ixbelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pb.apputils.Utilities;

public class Receiver_02_StartServiceOnBoot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utilities.checkStartStopServices(context);
	}

}
