package com.pb.location;

import android.content.Context;
import android.location.Location;

import com.ixbelix.librarypb_weather.R;

/**
 * A location with its address, either of which may be missing. The location is kept as plain
 * values so that the whole object is stored as JSON.
 */
public class LocationData {

	private Fix location;
	private Address address;

	public LocationData(Location location, Address address) {
		if (location != null) this.location = new Fix(location);
		this.address = address;
	}

	public Location getLocation() {
		if (location == null) return null;
		Location l = new Location(location.provider);
		l.setLatitude(location.latitude);
		l.setLongitude(location.longitude);
		l.setAccuracy(location.accuracy);
		l.setTime(location.time);
		return l;
	}

	public Address getAddress() {
		return address;
	}

	/**
	 * One "label: value" line each for latitude, longitude, accuracy and provider.
	 */
	public String getLocationtoString(Context c) {
		return c.getString(R.string.latitude) + ": " + location.latitude + "\n"
				+ c.getString(R.string.longitude) + ": " + location.longitude + "\n"
				+ c.getString(R.string.accuracy) + ": " + location.accuracy + " m\n"
				+ c.getString(R.string.provider) + ": " + location.provider;
	}

	private static class Fix {
		String provider;
		double latitude;
		double longitude;
		float accuracy;
		long time;

		Fix(Location l) {
			provider = l.getProvider();
			latitude = l.getLatitude();
			longitude = l.getLongitude();
			accuracy = l.getAccuracy();
			time = l.getTime();
		}
	}
}
