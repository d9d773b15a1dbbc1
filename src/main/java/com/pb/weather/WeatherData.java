/*
 * Mutable bean for one reading: the setters store values as given and the getters hand them back
 * unchanged, with no parsing, checks or unit conversion. The forecast days hang off it as an array
 * of Forecast.
 */
package com.pb.weather;

/**
 * Current conditions and forecast days as an engine reads them from its feed.
 */
public class WeatherData {

	private String locationName;
	/**
	 * Starts at -1, which getIcon returns until setIcon is called.
	 */
	private int icon = -1;
	private String temp;
	private String condition;
	private String humidity;
	private String windspeed;
	private String winddirection;
	private String visibility;
	/**
	 * False until setNight(true), so a reading that never sets it counts as day.
	 */
	private boolean night;
	private String timeStamp;	// as the feed writes it
	private long time;			// milliseconds of the observation
	/**
	 * Null until setForecast is called; getForecast returns this same array rather than a copy, so
	 * changing its elements changes this reading too.
	 */
	private Forecast[] forecast;

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getWindspeed() {
		return windspeed;
	}

	public void setWindspeed(String windspeed) {
		this.windspeed = windspeed;
	}

	public void setWinddirection(String winddirection) {
		this.winddirection = winddirection;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public boolean isNight() {
		return night;
	}

	public void setNight(boolean night) {
		this.night = night;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Forecast[] getForecast() {
		return forecast;
	}

	public void setForecast(Forecast[] forecast) {
		this.forecast = forecast;
	}
}
