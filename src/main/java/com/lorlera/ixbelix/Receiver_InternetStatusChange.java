/*
 * Checks AUI.isInternetOn on each broadcast it receives and relays the result as its own
 * INTERNET_ON or INTERNET_OFF broadcast. When online, it also calls LicenseCheck.isAllowed with
 * LCService and requests a weather refresh only if WeatherDataManager reports the stored data as
 * not updated.
 */
package com.lorlera.ixbelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pb.android.AUI;
import com.pb.android.LicenseCheck;
import com.pb.apputils.Utilities;
import com.pb.weather.WeatherDataManager;

public class Receiver_InternetStatusChange extends BroadcastReceiver {
	
	/**
	 * Other components can register for these actions to learn the connectivity state found in
	 * onReceive.
	 */
	public static final String BROADCAST_INTERNET_ON = "com.settings.exampledev.INTERNET_ON";
	public static final String BROADCAST_INTERNET_OFF = "com.settings.exampledev.INTERNET_OFF";
	
	@Override
	public void onReceive(Context c, Intent intent) {
		
		if (AUI.isInternetOn(c)) {
			
			LicenseCheck.isAllowed(c, LCService.class);
			
			// Internet is on
			Intent b = new Intent(BROADCAST_INTERNET_ON);
			c.sendBroadcast(b);
			
			if (!WeatherDataManager.isWeatherUpdated(c)) { // Weather is too old, update it
				Utilities.updateWeather(c);
			}
			
		} else {
			// Internet is OFF
			Intent b = new Intent(BROADCAST_INTERNET_OFF);
			c.sendBroadcast(b);
		}
		
	}
	
}
