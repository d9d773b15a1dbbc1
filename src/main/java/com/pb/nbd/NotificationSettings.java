/*
 * Stores notification on/off switches, a weather theme and a weather status-icon mode in one
 * preferences file, and fixes the notification ID for each kind. Every getter and setter opens a
 * new Pref on NOTIFICATIONS_FILE and reads or writes one key, so nothing is cached here; getters
 * supply a default when a key is absent.
 */
package com.pb.nbd;

import android.content.Context;

import com.pb.utilities.Pref;

/**
 * Make sure the NotificationManager.notify IDs are not already used elsewhere.
 *
 */

public class NotificationSettings {

    /**
     * Every accessor below uses this one file name, so all keys in this class share it and must
     * stay distinct.
     */
    public static final String NOTIFICATIONS_FILE = "PREF_NOTY";

    public static final String PREF_NBD_SHOW = "show_nbd";

    public static final String PREF_NBD_SLIDE = "slide_nbd";

    /**
     * Posting with an ID that is already shown replaces that notification, so this value and 1, 3,
     * 4 and 100 below are kept distinct.
     */
    public static final int NOTIFICATION_ID_BAR_DELUXE = 0;

    public static final String PREF_NWEATHER_THEME = "nweather_theme";

    public static final String PREF_NWEATHER_SHOW = "show_nweather";

    public static final int NOTIFICATION_ID_WEATHER = 1;
    /**
     * Values for the PREF_NWEATHER_STATUS_ICON key; getNWeatherStatusIcon falls back to 0, the
     * image mode, when nothing is stored.
     */
    public static final int PREF_NWEATHER_STATUS_ICON_IMAGE = 0;
    public static final int PREF_NWEATHER_STATUS_ICON_TEMPERATURE = 1;
    public static final int PREF_NWEATHER_STATUS_ICON_TEMPERATURE_BLACK = 2;

    public static final String PREF_NWEATHER_STATUS_ICON = "nweather_status_icon";

    public static final int NOTIFICATION_ID_FOLDER = 3;
    public static final int NOTIFICATION_ID_RECENT_TASK = 4;

    public static final int NOTIFICATION_ID_NOTE = 100;

    public static final String PREF_NNOTE_SHOW = "show_nnote";


    public static void setShowNBD(Context c, boolean value) {
        new Pref(c, NOTIFICATIONS_FILE).putValue(PREF_NBD_SHOW, value);
    }

    public static boolean showNBD(Context c) {
        // This switch defaults to shown, while the weather and note switches default to hidden.
        return new Pref(c, NOTIFICATIONS_FILE).getValue(PREF_NBD_SHOW, true);
    }

    public static void setSlideNBD(Context c, boolean value) {
        new Pref(c, NOTIFICATIONS_FILE).putValue(PREF_NBD_SLIDE, value);
    }

    public static boolean isNBDslide(Context c) {
        return new Pref(c, NOTIFICATIONS_FILE).getValue(PREF_NBD_SLIDE, false);
    }

    public static void setShowNWeather(Context c, boolean value) {
        new Pref(c, NOTIFICATIONS_FILE).putValue(PREF_NWEATHER_SHOW, value);
    }

    public static boolean showNWeather(Context c) {
        return new Pref(c, NOTIFICATIONS_FILE).getValue(PREF_NWEATHER_SHOW,
                false);
    }

    public static void setNWeatherTheme(Context c, int value) {
        new Pref(c, NOTIFICATIONS_FILE).putValue(PREF_NWEATHER_THEME, value);
    }

    public static int getNWeatherTheme(Context c) {
        return new Pref(c, NOTIFICATIONS_FILE).getValue(PREF_NWEATHER_THEME, 0);
    }

    /**
     * Stores the int without checking it against the three status-icon values above.
     */
    public static void setWeatherStatusIcon(Context c, int value) {
        new Pref(c, NOTIFICATIONS_FILE).putValue(PREF_NWEATHER_STATUS_ICON, value);
    }

    public static int getNWeatherStatusIcon(Context c) {
        return new Pref(c, NOTIFICATIONS_FILE).getValue(PREF_NWEATHER_STATUS_ICON, 0);
    }

    public static void setShowNNote(Context c, boolean value) {
        new Pref(c, NOTIFICATIONS_FILE).putValue(PREF_NNOTE_SHOW, value);
    }

    public static boolean showNNote(Context c) {
        return new Pref(c, NOTIFICATIONS_FILE).getValue(PREF_NNOTE_SHOW, false);
    }
}
