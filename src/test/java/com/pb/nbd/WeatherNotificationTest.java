/*
 * Builds the weather notification for a city whose weather has just been fetched from the local
 * HTTP server. It then checks the inflated layout's city, condition and temperature text and
 * colour, the status icon, the flags and the activity the notification opens, and finally that
 * showing it posts nothing. The city is saved with the current-location preference off, and the
 * icon and theme settings are made before the notification is built, since the icon and colour
 * assertions depend on them.
 */
package com.pb.nbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorlera.ixbelix.Act_01_Weather;
import com.lorlera.ixbelix.R;
import com.pb.location.LocationDataManager;
import com.pb.standin.WebServicesStandIn;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherResource;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationTest {

    Application c = RuntimeEnvironment.getApplication();

    /**
     * Finds the TextView by id and returns its text. A missing id gives null, and the getText call
     * then throws NullPointerException, which fails the test.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherNotificationShowsCityConditionAndTemperatureAndOpensTheWeather() throws Exception {
        // Must come first, because it points the weather engines' address settings at the local
        // server that update fetches from.
        WebServicesStandIn.start();
        android.location.Address a = new android.location.Address(Locale.US);
        a.setLatitude(1.35);
        a.setLongitude(103.8);
        a.setLocality("Singapore");
        WeatherPreferencesManager.setUseCurrentLocationPreference(c, false);
        LocationDataManager.saveLocationData(c, LocationDataManager.getLocationDataFromIntent(c,
                new Intent().putExtra(LocationDataManager.EXTRA_ADDRESS, a)), LocationDataManager.CITY_LOCATION_DATA);
        assertTrue(WeatherDataManager.update(c));
        WeatherData WD = WeatherDataManager.loadWeatherData(c, WeatherDataManager.MSN_ENGINE);
        NotificationSettings.setWeatherStatusIcon(c, NotificationSettings.PREF_NWEATHER_STATUS_ICON_TEMPERATURE);
        NotificationSettings.setNWeatherTheme(c, 2);

        Notification n = NotificationWidgets.createNotificationWeather(c, true);
        // apply inflates the RemoteViews into a real view, so the TextViews inside it can be read.
        View v = n.contentView.apply(c, null);
        assertEquals("Singapore", text(v, R.id.tv_address));
        assertEquals(WD.getCondition(), text(v, R.id.tv_condition));
        assertEquals(WD.getTemp(), text(v, R.id.tv_temp));
        assertEquals(c.getResources().getColor(R.color.orange_miui), ((TextView) v.findViewById(R.id.tv_temp)).getCurrentTextColor());
        // The small icon must equal getTempIcon for the temperature read as an integer; for
        // example, a temperature text of "31" gives getTempIcon(c, 31). A text that is not an
        // integer would make parseInt throw.
        assertEquals(WeatherResource.getTempIcon(c, Integer.parseInt(WD.getTemp())), n.icon);
        assertTrue(c.getResources().getResourceEntryName(n.icon).startsWith("temperature_"));
        // This is an equality test, not a bit test: the flags must be exactly ongoing plus
        // no-clear, so any extra flag fails it.
        assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT, n.flags);
        assertEquals(Act_01_Weather.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // shown only past the licence check, which refuses
        NotificationWidgets.showNotificationWeather(c, true);
        // Reads Robolectric's shadow of the system NotificationManager, which records every
        // notification posted to it.
        assertTrue(shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
