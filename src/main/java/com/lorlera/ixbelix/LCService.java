package com.lorlera.ixbelix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pb.android.LicenseCheck;

/**
 * Licence-check service: each start asks the licence server once, off the UI thread, then stops.
 */
public class LCService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				LicenseCheck.check(LCService.this);
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
