/*
 * Formats the current system time, a given millisecond value or a given calendar date as text
 * through Android's DateFormat.
 */
package com.pb.utilities;

import android.text.format.DateFormat;

import java.util.Calendar;

public class CalendarManager {	
	public static long SECOND_IN_MILLIS = 1000;
    public static long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
    public static long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
    public static long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;

	public static String getCurrentDateTimeSimpleFormat() {
		// kk prints hours 01 to 24, so midnight shows as 24.
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
	}	
	public static String getDateTimeSimpleFormat(long mills) {
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", mills).toString();
	}	
	public static String getCurrentTimeSimpleFormat() {
		// hh is the 12-hour clock with no AM/PM marker, so 14:05 prints as 02:05.
		return DateFormat.format("hh:mm:ss", System.currentTimeMillis()).toString();
	}	
	public static String getCurrentDayName() {
		return DateFormat.format("EEEE", System.currentTimeMillis()).toString();
	}
	public static String getCurrentMonthName() {
		return DateFormat.format("MMMM", System.currentTimeMillis()).toString();
	}
    public static String getDayName(int year, int month, int day) {		
		Calendar calendar = Calendar.getInstance();
		// month is zero-based as in Calendar, so 0 is January.
		calendar.set(year, month , day);
		return DateFormat.format("EEEE", calendar.getTimeInMillis()).toString();
	}
	public static String getMonthName(int month) {
		Calendar calendar = Calendar.getInstance();
		// Year and day only make a valid date; just the month name is read.
		calendar.set(2012, month, 1);
		return DateFormat.format("MMMM", calendar.getTimeInMillis()).toString();
	}
}
