/*
 * Mutable bean for one forecast day: an engine fills it through the setters, and nothing is
 * checked or converted, so every value stays exactly as it was passed in.
 */
package com.pb.weather;

/**
 * One forecast day as an engine reads it: temperatures are strings in the user's unit.
 */
public class Forecast {

	private String day;
	private String condition;
	/**
	 * Starts at -1, which getIcon returns until setIcon is called.
	 */
	private int icon = -1;
	private String tempHigh;
	private String tempLow;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTempHigh() {
		return tempHigh;
	}

	public void setTempHigh(String tempHigh) {
		this.tempHigh = tempHigh;
	}

	public String getTempLow() {
		return tempLow;
	}

	public void setTempLow(String tempLow) {
		this.tempLow = tempLow;
	}
}
