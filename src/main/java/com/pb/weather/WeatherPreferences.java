/*
 * Holds one snapshot of the user's weather settings: location mode, temperature and wind units,
 * refresh interval, icon resolution, theme and data engine.
 * WeatherPreferencesManager.getPreferences fills a fresh instance from stored values and passes
 * the stored theme through setCorrectTheme, so readers get either a theme that WeatherDataManager
 * can draw or the bundled default asset theme. getDisplayPercent combines the resolution level
 * with the screen density to give an icon scale factor.
 */
package com.pb.weather;

import android.content.Context;

import java.util.Locale;

public class WeatherPreferences {

    public final static int CURRENT_WEATHER_ICON = 100;
    public final static int FORECAST_WEATHER_ICON = 30;
    public final static String DEFAULT_THEME = "WidgetsNow3";
    public final static String DEFAULT_THEME_NAME = "Widgets Now 3.0";
    public final static String THEME_TYPE_ASSET = "asset";
    public final static String THEME_TYPE_WN = "widgetsnow";
    public final static String THEME_TYPE_FANCY_WIDGETS = "fancywidgets";
    public final static String THEME_TYPE_BEAUTIFUL_WIDGETS = "beautifulwidgets";
    /**
     * Resolution levels select the factor in getDisplayPercent: LOW takes 3%, MEDIUM 7%, HIGH 25%
     * and MAX 50% of the requested percent, and any other value is treated as MEDIUM.
     */
    public final static int ICONS_RESOLUTION_LOW = 0;
    public final static int ICONS_RESOLUTION_MEDIUM = 1;
    public final static int ICONS_RESOLUTION_HIGH = 2;
    public final static int ICONS_RESOLUTION_MAX = 3;
    public final static String MPH = "mph";
    public final static String KMH = "kmh";
    private boolean currentLocation;
    private boolean fahrenheit;
    private String windSpeedUnits;
    private long updateInterval; //milliseconds
    /**
     * MEDIUM applies until setIconsResolution is called, which matches the default getPreferences
     * uses when nothing is stored.
     */
    private int iconsResolution = ICONS_RESOLUTION_MEDIUM;
    private WeatherTheme theme;
    private String engine;

    public static String getISO3Language() {
        return Locale.getDefault().getISO3Language();
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(boolean currentLocation) {
        this.currentLocation = currentLocation;
    }

    public boolean isFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(boolean fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getWindSpeedUnits() {
        return windSpeedUnits;
    }

    public void setWindSpeedUnits(String windSpeedUnits) {
        this.windSpeedUnits = windSpeedUnits;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    public WeatherTheme getTheme() {
        return theme;
    }

    public void setTheme(WeatherTheme theme) {
        this.theme = theme;
    }

    /**
     * The given theme is replaced by the default asset theme when it is null or when
     * WeatherDataManager.getIcon returns null for icon 6 drawn with it;
     * WeatherPreferencesManager.getWrongTheme runs the same probe to find a stored theme that
     * fails it.
     */
    public void setCorrectTheme(Context c, WeatherTheme wt) {
        setTheme(wt);

        WeatherTheme defaultTm = new WeatherTheme(DEFAULT_THEME_NAME, THEME_TYPE_ASSET, DEFAULT_THEME);

        if (wt == null)
            wt = defaultTm;
        else if (WeatherDataManager.getIcon(c, 6, false, 1f, wt) == null)
            wt = defaultTm;

        setTheme(wt);

    }

    public int getIconsResolution() {
        return iconsResolution;
    }

    /**
     * The division is integer and happens before the float assignment, so fractions are dropped:
     * percent 100 at MEDIUM gives 700/100 = 7, and percent 10 at LOW gives 30/100 = 0.
     */
    public float getDisplayPercent(Context c, int percent) {
        float i;
        switch (iconsResolution) {
            case ICONS_RESOLUTION_LOW:
                i = ((percent * 3) / 100);
                break;
            case ICONS_RESOLUTION_MEDIUM:
                i = ((percent * 7) / 100);
                break;
            case ICONS_RESOLUTION_HIGH:
                i = ((percent * 25) / 100);
                break;
            case ICONS_RESOLUTION_MAX:
                i = ((percent * 50) / 100);
                break;
            default:
                i = ((percent * 7) / 100);
                break;
        }

        // normalize the display
        float p = (c.getResources().getDisplayMetrics().densityDpi / 320f);
        // The scale is relative to 320 dpi and never falls below one unit: at 480 dpi the 7 above
        // becomes 7 × 1.5 = 10.5, and the 0 above becomes 1 × 1.5 = 1.5.
        if (i < 1)
            return 1 * p;
        else
            return i * p;
    }

    public void setIconsResolution(int iconsResolution) {
        this.iconsResolution = iconsResolution;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }
}
