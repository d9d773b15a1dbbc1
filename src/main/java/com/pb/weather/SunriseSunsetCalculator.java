package com.pb.weather;

import android.location.Location;

import java.util.TimeZone;

/**
 * Sunrise and sunset for an Android location, computed by the luckycatlabs calculator.
 */
public class SunriseSunsetCalculator extends com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator {

	public SunriseSunsetCalculator(Location location, TimeZone timeZone) {
		super(new com.luckycatlabs.sunrisesunset.dto.Location(location.getLatitude(), location.getLongitude()), timeZone);
	}
}
