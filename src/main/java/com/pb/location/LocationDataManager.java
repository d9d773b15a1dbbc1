package com.pb.location;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The user's and the chosen city's locations, each kept as JSON in its own app file.
 */
public class LocationDataManager {

	public static final String USER_LOCATION_DATA = "USER_LOCATION_DATA";
	public static final String CITY_LOCATION_DATA = "CITY_LOCATION_DATA";

	/** The android.location.Address that the address search returns. */
	public static final String EXTRA_ADDRESS = "address";

	private static final String PROVIDER_GEOCODER = "geocoder";

	private static LocationListener listener;
	private static LocationManager manager;

	public static void saveLocationData(Context c, LocationData LD, String FILE) {
		String json = new Gson().toJson(LD);
		try {
			OutputStream os = c.openFileOutput(FILE, Context.MODE_PRIVATE);
			os.write(json.getBytes("UTF-8"));
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the file is missing or holds no location data.
	 */
	public static LocationData loadLocationData(Context c, String FILE) {
		try {
			InputStream is = c.openFileInput(FILE);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) bos.write(buf, 0, n);
			is.close();
			return new Gson().fromJson(bos.toString("UTF-8"), LocationData.class);
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * The most recent last known location among the enabled providers, with its address when the
	 * geocoder finds one; save stores it as the user location. Null when no provider knows one.
	 */
	public static LocationData getLastUserLocationData(Context c, boolean save) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
		}
		if (best == null) return null;

		Address address = null;
		try {
			List<android.location.Address> addresses = new Geocoder(c).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) address = new Address(addresses.get(0));
		} catch (IOException e) {
			e.printStackTrace();
		}

		LocationData LD = new LocationData(best, address);
		if (save) saveLocationData(c, LD, USER_LOCATION_DATA);
		return LD;
	}

	/**
	 * The location and address of the place that the address search returned.
	 */
	public static LocationData getLocationDataFromIntent(Context c, Intent data) {
		android.location.Address a = data.getParcelableExtra(EXTRA_ADDRESS);
		Location location = new Location(PROVIDER_GEOCODER);
		location.setLatitude(a.getLatitude());
		location.setLongitude(a.getLongitude());
		location.setTime(System.currentTimeMillis());
		return new LocationData(location, new Address(a));
	}

	/**
	 * Asks the provider for a fresh fix, which then becomes its last known location. One listener
	 * serves every call (a new request replaces the old one) and stops at the first fix.
	 */
	public static void requestLocationUpdates(Context c, String provider) {
		manager = (LocationManager) c.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (listener == null) {
			listener = new LocationListener() {
				public void onLocationChanged(Location location) {
					manager.removeUpdates(this);
				}
				public void onProviderDisabled(String provider) {}
				public void onProviderEnabled(String provider) {}
				public void onStatusChanged(String provider, int status, Bundle extras) {}
			};
		}
		try {
			manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
		} catch (IllegalArgumentException e) {
			// the device has no such provider
		}
	}
}
