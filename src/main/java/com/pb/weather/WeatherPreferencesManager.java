package com.pb.weather;

import android.content.Context;

import com.pb.utilities.Pref;

public class WeatherPreferencesManager {
    private static String WEATHER_PREFERENCES_FILE = "PREF_WEATHER";
    private static final String PREF_THEME_TYPE = "weatherThemeType";
    private static final String PREF_THEME_FILE = "weatherTheme";
    private static final String PREF_THEME_NAME = "weatherThemeName";
    private static final String PREF_WIND_SPEED_UNITS = "windSpeedUnits";
    private static final String PREF_UPDATE_INTERVAL = "updateInterval";
    private static final String PREF_IS_FAHRENHEIT = "fahrenheit";
    private static final String PREF_IS_CURRENT_LOCATION = "isCurrentLocation";
    private static final String PREF_ICONS_RESOLUTION = "iconsResolution";
    private static final String PREF_ENGINE = "engine";

    /**
     * Returns the local stored Weather Preferences
     *
     * @param c The context
     * @return The local stored Weather Preferences.
     */
	public static WeatherPreferences getPreferences(Context c) {
        WeatherPreferences WP = new WeatherPreferences();
        Pref pref = new Pref(c, WEATHER_PREFERENCES_FILE);
        WP.setCurrentLocation(pref.getValue(PREF_IS_CURRENT_LOCATION, true));
        WP.setEngine(pref.getValue(PREF_ENGINE, WeatherDataManager.MSN_ENGINE));
        WP.setFahrenheit(pref.getValue(PREF_IS_FAHRENHEIT, false));
        WP.setIconsResolution(pref.getValue(PREF_ICONS_RESOLUTION, WeatherPreferences.ICONS_RESOLUTION_MEDIUM));
        WP.setUpdateInterval(pref.getValue(PREF_UPDATE_INTERVAL, 3600000));
        WP.setWindSpeedUnits(pref.getValue(PREF_WIND_SPEED_UNITS, WeatherPreferences.MPH));
        String themeName = pref.getValue(PREF_THEME_NAME, WeatherPreferences.DEFAULT_THEME_NAME);
        String themeType = pref.getValue(PREF_THEME_TYPE, WeatherPreferences.THEME_TYPE_ASSET);
        String themeFile = pref.getValue(PREF_THEME_FILE, WeatherPreferences.DEFAULT_THEME);
        WP.setCorrectTheme(c, new WeatherTheme(themeName, themeType, themeFile));
        return WP;
	}

    /**
     * Save the current location preferences locally.
     *
     * @param c     The context
     * @param value True to enable the function, False otherwise.
     */
    public static void setUseCurrentLocationPreference(Context c, boolean value) {
        new Pref(c, WEATHER_PREFERENCES_FILE).putValue(PREF_IS_CURRENT_LOCATION, value);
    }

    /**
     * Save the Fahrenheit preferences locally.
     *
     * @param c     The context
     * @param value True to enable the function, False otherwise.
     */
    public static void setFahrenheitPreference(Context c, boolean value) {
        new Pref(c, WEATHER_PREFERENCES_FILE).putValue(PREF_IS_FAHRENHEIT, value);
    }

    /**
     * Save the wind speed preferences locally.
     *
     * @param c     The context.
     * @param value The Unit of Measure. Use the WeatherPreferences requests.
     */
    public static void setWindSpeedUnitsPreference(Context c, String value) {
        new Pref(c, WEATHER_PREFERENCES_FILE).putValue(PREF_WIND_SPEED_UNITS, value);
    }

    /**
     * Save the update interval preferences locally.
     *
     * @param c     The context
     * @param value The value in milliseconds.
     */
    public static void setUpdateIntervalPreference(Context c, String value) {
        new Pref(c, WEATHER_PREFERENCES_FILE).putValue(PREF_UPDATE_INTERVAL, value);
    }

    /**
     * Save the update interval preferences locally.
     *
     * @param c     The context
     * @param value The value in milliseconds.
     */
    public static void setUpdateIntervalPreference(Context c, long value) {
        new Pref(c, WEATHER_PREFERENCES_FILE).putValue(PREF_UPDATE_INTERVAL, value);
    }

    /**
     * Save the Weather Theme preferences locally.
     *
     * @param c  The context
     * @param WT The WeatherTheme to save.
     */
    public static void setThemePreference(Context c, WeatherTheme WT) {
        Pref pref = new Pref(c, WEATHER_PREFERENCES_FILE);
        pref.putValue(PREF_THEME_TYPE, WT.getType());
        pref.putValue(PREF_THEME_FILE, WT.getFile());
        pref.putValue(PREF_THEME_NAME, WT.getName());
    }

    /**
     * Save the icons resolution preferences locally.
     *
     * @param c     The context
     * @param value Use the WeatherPreferences constants.
     */
    public static void setIconsResolutionPreference(Context c, int value) {
        new Pref(c, WEATHER_PREFERENCES_FILE).putValue(PREF_ICONS_RESOLUTION, value);
    }

    /**
     * Save the weather engine preferences locally.
     *
     * @param c The context.
     * @param value The Engine to set. Use the Engines defined in the WeatherDataManager class.
     */
    public static void setEnginePreference(Context c, String value) {
        new Pref(c, WEATHER_PREFERENCES_FILE).putValue(PREF_ENGINE, value);
    }

    /**
     * Returns the wrong stored theme that is no more available
     *
     * @param c The context
     * @return A wrong stored theme. Null if no wrong theme is found.
     */
	public static WeatherTheme getWrongTheme(Context c){
		Pref pref = new Pref(c, WEATHER_PREFERENCES_FILE);
        String themeName = pref.getValue(PREF_THEME_NAME, WeatherPreferences.DEFAULT_THEME_NAME);
        String themeType = pref.getValue(PREF_THEME_TYPE, WeatherPreferences.THEME_TYPE_ASSET);
        String themeFile = pref.getValue(PREF_THEME_FILE, WeatherPreferences.DEFAULT_THEME);
        WeatherTheme wt = new WeatherTheme(themeName, themeType, themeFile);
        if (wt == null)
        	wt = null;
        else if (WeatherDataManager.getIcon(c, 6, false, 1f, wt) != null)
        	wt = null;
        
        return wt;
	}
}
