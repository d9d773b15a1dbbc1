package com.lorlera.ixbelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pb.android.LicenseCheck;
import com.pb.apputils.Utilities;
import com.pb.weather.WeatherDataManager;

public class Receiver_InternetStatusChange extends BroadcastReceiver {
	
	public static final String BROADCAST_INTERNET_ON = "com.settings.exampledev.INTERNET_ON";
	public static final String BROADCAST_INTERNET_OFF = "com.settings.exampledev.INTERNET_OFF";
	
	@Override
	public void onReceive(Context c, Intent intent) {
		
		if (isInternetOn(c)) {
			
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
	
	private boolean isInternetOn(Context c) {
		
		boolean internet = true;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork == null || !wifiNetwork.isConnected()) {
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork == null || !mobileNetwork.isConnected()) {
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork == null || !activeNetwork.isConnected()) {
					internet = false;
				}
			}
		}
		
		return internet;
	}
	
}
