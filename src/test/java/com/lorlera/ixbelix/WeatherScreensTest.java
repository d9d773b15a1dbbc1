/*
 * Drives the weather screen, the notification and weather settings lists, the update alarm, the
 * connectivity receiver and the theme chooser under Robolectric, and checks both what they show
 * and what they save. Each test starts from inRome, which turns current location off and saves
 * Rome as the city. The screens work on threads of their own, so tests poll through await, which
 * idles the main looper until an expected list row, view text or saved file shows up. Rows are
 * read through row, dialogs are answered through choose, and results are checked against the
 * preferences and the weather data file.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.apputils.Utilities;
import com.pb.location.LocationDataManager;
import com.pb.nbd.NotificationSettings;
import com.pb.standin.WebServicesStandIn;
import com.pb.utilities.StringFile;
import com.pb.weather.Forecast;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherScreensTest {

    /**
     * Shared application context through which every helper and test reads and writes preferences
     * and files.
     */
    Application c = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: WebServicesStandIn.start() is called, current location is turned off
     * and Rome at 41.9, 12.5 is saved as the city, so that weather is fetched for Rome unless a
     * test changes this.
     */
    @Before
    public void inRome() throws Exception {
        WebServicesStandIn.start();
        // With current location off, the location row of the settings screen reads the saved city
        // name, which is why the settings tests expect "Rome" in row 2.
        WeatherPreferencesManager.setUseCurrentLocationPreference(c, false);
        LocationDataManager.saveLocationData(c, LocationDataManager.getLocationDataFromIntent(c, found(41.9, 12.5, "Rome")),
                LocationDataManager.CITY_LOCATION_DATA);
    }

    /** What the city search hands back. */
    static Intent found(double lat, double lon, String city) {
        android.location.Address a = new android.location.Address(Locale.US);
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setLocality(city);
        a.setCountryName("Italy");
        a.setAddressLine(0, city + ", Italy");
        // The same intent serves both inRome, through getLocationDataFromIntent, and the settings
        // test, as the result of the city search activity.
        return new Intent().putExtra(LocationDataManager.EXTRA_ADDRESS, a);
    }

    /** The screens work on threads of their own: runs posted work until done holds. */
    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each idle, every 20 ms, for up to 20 seconds; when the
        // deadline passes, assertTrue fails the test. A condition that is already true skips the
        // loop and gets only the final idle.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever was posted together with the change that made done true, so
        // the assertions after await see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String row(ListView lv, int i) {
        // Returns null while the list has no adapter yet, so the await conditions, written as
        // "...".equals(row(...)), keep waiting instead of throwing.
        return lv.getAdapter() == null ? null : (String) lv.getAdapter().getItem(i);
    }

    static void choose(int item) {
        // The argument is a position in the latest dialog's item list; in the notification test,
        // for example, choose(2) on the status icon dialog gives "Temperature, black".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    String weatherFile() {
        // The tests search this text for the lat attribute written with four decimals, so 1.35
        // appears as lat="1.3500".
        return StringFile.read(c, WeatherDataManager.WEATHER_DATA_FILE);
    }

    @Test
    public void weatherScreenShowsTheWeatherAndFourDaysAndUpdatesFromItsMenu() throws Exception {
        // Saves Rome's weather before the screen opens; the next test opens the same screen
        // without this step and gets a web search instead.
        assertTrue(WeatherDataManager.update(c));
        Activity a = Robolectric.buildActivity(Act_01_Weather.class).setup().get();
        // The expected values are read back from the saved data with MSN_ENGINE; after the menu
        // update, the data is loaded with a null engine.
        WeatherData WD = WeatherDataManager.loadWeatherData(c, WeatherDataManager.MSN_ENGINE);
        assertEquals("Rome, Italy", text(a, R.id.weather_tv_address));
        assertEquals(WD.getTemp() + "°", text(a, R.id.weather_tv_temp_current));
        assertEquals(WD.getCondition().toUpperCase(), text(a, R.id.weather_tv_current_condition));
        // The first day label is today's short weekday in upper case, such as "MON".
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(new Date()).toUpperCase(), text(a, R.id.weather_tv_day1));
        // Index 3 is the fourth forecast day, which is shown in the day4 views as high°/low°.
        Forecast f = WD.getForecast()[3];
        assertEquals(f.getTempHigh() + "°/" + f.getTempLow() + "°", text(a, R.id.weather_tv_temp_day4));
        assertNotNull(((ImageView) a.findViewById(R.id.weather_iv_image_day4)).getDrawable());

        // Tapping the address opens a dialog whose message begins with the latitude of the saved
        // city.
        a.findViewById(R.id.weather_tv_address).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Latitude: 41.9\n"));

        // the menu fetches the weather of the city chosen since
        LocationDataManager.saveLocationData(c, LocationDataManager.getLocationDataFromIntent(c, found(1.35, 103.8, "Singapore")),
                LocationDataManager.CITY_LOCATION_DATA);
        // The options menu is built into a RoboMenu and its update item is selected directly, just
        // as a tap on that item would.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(R.id.updateWeather));
        // The update runs off the main thread; the address text changing to Singapore shows that
        // the screen has reloaded the new data.
        await(() -> text(a, R.id.weather_tv_address).startsWith("Singapore"));
        assertTrue(weatherFile().contains("lat=\"1.3500\""));
        assertEquals(WeatherDataManager.loadWeatherData(c, null).getTemp() + "°", text(a, R.id.weather_tv_temp_current));
    }

    @Test
    public void weatherScreenWithoutWeatherSearchesTheWebAndCloses() {
        // No update has run in this test, so no weather is saved; the screen starts a web search
        // for the city and finishes itself.
        Activity a = Robolectric.buildActivity(Act_01_Weather.class).setup().get();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("weather Rome, Italy", search.getStringExtra(SearchManager.QUERY));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationScreenSwitchesItAndChoosesIconThemeAndSettings() throws Exception {
        Activity a = Robolectric.buildActivity(Act_01_NotificationWeather.class).setup().get();
        ListView lv = a.findViewById(R.id.set_01_weather_lv);
        // The notification starts off, and each click on row 0 flips both the row text and
        // NotificationSettings.showNWeather.
        await(() -> "Weather notification: off".equals(row(lv, 0)));
        lv.performItemClick(null, 0, 0);
        await(() -> "Weather notification: on".equals(row(lv, 0)));
        assertTrue(NotificationSettings.showNWeather(c));

        // Row 1 opens the status icon dialog, and item 2 is saved as
        // PREF_NWEATHER_STATUS_ICON_TEMPERATURE_BLACK.
        lv.performItemClick(null, 1, 0);
        choose(2);
        await(() -> "Temperature, black".equals(row(lv, 1)));
        assertEquals(NotificationSettings.PREF_NWEATHER_STATUS_ICON_TEMPERATURE_BLACK, NotificationSettings.getNWeatherStatusIcon(c));
        lv.performItemClick(null, 2, 0);
        choose(3);
        await(() -> "Sense".equals(row(lv, 2)));
        // Row 3 starts Set_Weather_01 instead of opening a dialog.
        lv.performItemClick(null, 3, 0);
        assertEquals(Set_Weather_01.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        lv.performItemClick(null, 0, 0);
        await(() -> "Weather notification: off".equals(row(lv, 0)));
        assertFalse(NotificationSettings.showNWeather(c));
    }

    @Test
    public void settingsChooseThemeResolutionUnitsAndUpdateNow() throws Exception {
        // The rows in order are theme, icon resolution, location, update frequency, temperature
        // units and wind units; row 6 updates now.
        Activity a = Robolectric.buildActivity(Set_Weather_01.class).setup().get();
        ListView lv = a.findViewById(R.id.set_01_weather_lv);
        // Waiting on row 0 ensures that the adapter is loaded before rows 1 to 5 are read without
        // waiting.
        await(() -> "Widgets Now 3.0".equals(row(lv, 0)));
        assertEquals("Medium", row(lv, 1));
        assertEquals("Rome", row(lv, 2));
        assertEquals("Every hour", row(lv, 3));
        assertEquals("Celsius", row(lv, 4));
        assertEquals("mph", row(lv, 5));
        lv.performItemClick(null, 0, 0);
        assertEquals(Set_Weather_ThemeChooser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        lv.performItemClick(null, 1, 0);
        // Item 3 of the resolution dialog is "Maximum", which is stored as ICONS_RESOLUTION_MAX.
        choose(3);
        await(() -> "Maximum".equals(row(lv, 1)));
        lv.performItemClick(null, 4, 0);
        choose(1);
        await(() -> "Fahrenheit".equals(row(lv, 4)));
        lv.performItemClick(null, 5, 0);
        choose(1);
        await(() -> "km/h".equals(row(lv, 5)));
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
        assertEquals(WeatherPreferences.ICONS_RESOLUTION_MAX, WP.getIconsResolution());
        assertTrue(WP.isFahrenheit());
        assertEquals(WeatherPreferences.KMH, WP.getWindSpeedUnits());

        // Deleting the file first means its return proves that row 6 ran an update, and that
        // update uses the km/h chosen above.
        StringFile.deleteFile(c, WeatherDataManager.WEATHER_DATA_FILE);
        lv.performItemClick(null, 6, 0);
        await(() -> StringFile.fileExists(c, WeatherDataManager.WEATHER_DATA_FILE));
        assertTrue(WeatherDataManager.loadWeatherData(c, null).getWindspeed().endsWith(" km/h"));
    }

    @Test
    public void settingsLocationIsTheCurrentOneOrACityFromTheSearch() throws Exception {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // A last known GPS fix at -33.9, 18.4, stamped with the current time, is what choosing
        // current location is expected to use.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.9);
        fix.setLongitude(18.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity a = Robolectric.buildActivity(Set_Weather_01.class).setup().get();
        ListView lv = a.findViewById(R.id.set_01_weather_lv);
        await(() -> "Rome".equals(row(lv, 2)));

        lv.performItemClick(null, 2, 0);
        // Item 0 switches to current location; the row stops reading Rome, and the weather file
        // gets the fix's latitude, -33.9000.
        choose(0);
        await(() -> !"Rome".equals(row(lv, 2)));
        assertTrue(WeatherPreferencesManager.getPreferences(c).isCurrentLocation());
        await(() -> weatherFile().contains("lat=\"-33.9000\""));

        lv.performItemClick(null, 2, 0);
        // Item 1 starts Act_AddressSearch for a result, while the row goes back to the saved city,
        // Rome, until that result arrives.
        choose(1);
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Act_AddressSearch.class.getName(), search.intent.getComponent().getClassName());
        await(() -> "Rome".equals(row(lv, 2)));
        // A Singapore address returned as the search result becomes the shown city and the place
        // of the next weather update.
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, found(1.35, 103.8, "Singapore"));
        await(() -> "Singapore".equals(row(lv, 2)));
        await(() -> WeatherDataManager.isWeatherUpdated(c));
        assertTrue(weatherFile().contains("lat=\"1.3500\""));
    }

    @Test
    public void updateFrequencySetsTheAlarmWhoseBroadcastUpdatesTheWeatherWhereAFreshFixIs() throws Exception {
        // Current location is turned on and the network provider enabled, so the update fired by
        // the alarm has to ask for a network fix.
        WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Activity a = Robolectric.buildActivity(Set_Weather_01.class).setup().get();
        ListView lv = a.findViewById(R.id.set_01_weather_lv);
        await(() -> "Every hour".equals(row(lv, 3)));
        lv.performItemClick(null, 3, 0);
        // Item 3 is "Every 2 hours", which sets an alarm interval of 7200000 ms, that is 2 ×
        // 3600000.
        choose(3);
        await(() -> "Every 2 hours".equals(row(lv, 3)));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(7200000, alarm.interval);

        // Sending the alarm's PendingIntent plays the alarm going off; the broadcast that follows
        // leads to a network location request.
        alarm.operation.send();
        await(() -> !shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(1.35);
        fix.setLongitude(103.8);
        fix.setTime(System.currentTimeMillis());
        // Delivers the Singapore fix to the waiting listener, and the weather update is made for
        // that position.
        shadowOf(lm).simulateLocation(fix);
        await(() -> WeatherDataManager.isWeatherUpdated(c));
        // the fix arrived, and the weather is where it puts the user
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertTrue(weatherFile().contains("lat=\"1.3500\""));
        // A BROADCAST_WEATHER_UPDATED intent must also have been sent.
        assertTrue(shadowOf(c).getBroadcastIntents().stream().anyMatch(i -> Utilities.BROADCAST_WEATHER_UPDATED.equals(i.getAction())));
    }

    @Test
    public void internetComingBackUpdatesOldWeatherAndGoingAwayIsAnnounced() throws Exception {
        // Robolectric reports a connected network by default, so this broadcast leads to a weather
        // update for Rome and a BROADCAST_INTERNET_ON broadcast.
        c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> WeatherDataManager.isWeatherUpdated(c));
        assertTrue(weatherFile().contains("lat=\"41.9000\""));
        assertTrue(shadowOf(c).getBroadcastIntents().stream()
                .anyMatch(i -> Receiver_InternetStatusChange.BROADCAST_INTERNET_ON.equals(i.getAction())));

        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active, Wi-Fi and mobile network info makes the next broadcast read as
        // offline; one idle is enough, as only the announcement is checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(c).getBroadcastIntents().stream()
                .anyMatch(i -> Receiver_InternetStatusChange.BROADCAST_INTERNET_OFF.equals(i.getAction())));
    }

    @Test
    public void themeChooserHasAPagePerThemeAppliesOneAndOffersOtherThemes() throws Exception {
        // The controller is kept so that the activity can be recreated at the end.
        org.robolectric.android.controller.ActivityController<Set_Weather_ThemeChooser> ac = Robolectric.buildActivity(Set_Weather_ThemeChooser.class).setup();
        Activity a = ac.get();
        ViewPager pager = a.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        PagerAdapter pa = pager.getAdapter();
        // There are four pages, with page 1 as Sticker Weather and page 3 as Other themes.
        assertEquals(4, pa.getCount());
        assertEquals("Sticker Weather", pa.getPageTitle(1));
        assertEquals("Other themes", pa.getPageTitle(3));

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children are not in page order, so the Sticker Weather page is found by its
        // title text.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().equals("Sticker Weather")) page = pager.getChildAt(i);
        }
        assertEquals("Square icons\nOne colour per condition", ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_preview)).getDrawable());
        // Apply saves the theme, whose file name then reads "StickerWeather".
        page.findViewById(R.id.bt_apply).performClick();
        assertEquals("StickerWeather", WeatherPreferencesManager.getPreferences(c).getTheme().getFile());

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView other = a.findViewById(R.id.lv_other_themes);
        // The other themes list has four entries; entry 1 opens a market search.
        assertEquals(4, other.getAdapter().getCount());
        other.performItemClick(null, 1, 0);
        assertEquals(Uri.parse("market://search?q=\"Widgets Now\""), shadowOf(a).getNextStartedActivity().getData());

        // turning the device rebuilds the pages from the saved state
        ac.recreate();
        // After recreate, ac.get() returns the new activity, so the pager has to be looked up
        // again.
        ViewPager turned = ac.get().findViewById(R.id.pager);
        await(() -> turned.getAdapter() != null && turned.getChildCount() > 0);
    }
}
