/*
 * Checks the three weather engines against answers from the local HTTP server, which start sets up
 * before each test, along with the unit, icon and theme helpers. The engine tests parse the same
 * XML twice, before and after switching the Fahrenheit and wind-speed preferences, so each value
 * can be compared with the raw tag it came from. between pulls those raw values out of the XML.
 */
package com.pb.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.pb.location.Address;
import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;
import com.pb.standin.WebServicesStandIn;
import com.pb.utilities.StringFile;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherEnginesTest {

    Application c = RuntimeEnvironment.getApplication();

    @Before
    public void standIn() throws IOException {
        // Runs before every test. start reuses the server once it is running and sets the address
        // settings again each time.
        WebServicesStandIn.start();
    }

    /**
     * Returns the text after the first from, up to the next to. For example, between("<t>21</t>",
     * "<t>", "<") gives "21".
     */
    static String between(String s, String from, String to) {
        int i = s.indexOf(from) + from.length();
        return s.substring(i, s.indexOf(to, i));
    }

    @Test
    public void updateFetchesTheCityThroughMsnAndSearchesItsNameWithoutCoordinates() {
        // With the current-location preference off, the saved city's coordinates are what gets
        // sent. The stored feed must carry them to four decimals and must hold five forecast days.
        WeatherPreferencesManager.setUseCurrentLocationPreference(c, false);
        Location l = new Location("geocoder");
        l.setLatitude(1.35);
        l.setLongitude(103.8);
        LocationDataManager.saveLocationData(c, new LocationData(l, null), LocationDataManager.CITY_LOCATION_DATA);
        assertTrue(WeatherDataManager.update(c));
        assertTrue(StringFile.read(c, WeatherDataManager.WEATHER_DATA_FILE).contains("lat=\"1.3500\" long=\"103.8000\""));
        assertEquals(5, WeatherDataManager.loadWeatherData(c, WeatherDataManager.MSN_ENGINE).getForecast().length);

        // a city known by its name alone
        android.location.Address a = new android.location.Address(Locale.US);
        a.setLocality("Rome");
        a.setCountryName("Italy");
        // This LocationData has an address but no Location, so update must search by name, and the
        // location name then reads "Rome, Italy".
        LocationDataManager.saveLocationData(c, new LocationData(null, new Address(a)), LocationDataManager.CITY_LOCATION_DATA);
        assertTrue(WeatherDataManager.update(c));
        assertEquals("Rome, Italy", WeatherDataManager.loadWeatherData(c, WeatherDataManager.MSN_ENGINE).getLocationName());
    }

    /**
     * A hand-made feed in Fahrenheit and mph: 50 °F now, 32 to 68 °F for the day, sky code 44, an
     * empty sky text, and an observation time of 12:30.
     */
    static final String FEED = "<weatherdata><weather weatherlocationname=\"Here\" lat=\"0\" long=\"0\">"
            + "<current temperature=\"50\" skycode=\"44\" skytext=\"\" date=\"2024-03-05\" observationtime=\"12:30:00\""
            + " humidity=\"40\" windspeed=\"10\" winddisplay=\"N\"/>"
            + "<forecast low=\"32\" high=\"68\" skycodeday=\"9\" skytextday=\"Light Rain\" shortday=\"Tue\"/></weather></weatherdata>";

    @Test
    public void msnFeedIsReadInTheChosenUnits() {
        // With the default preferences, values come out in Celsius: 50 °F gives 10, 68 gives 20
        // and 32 gives 0, while the wind stays at 10 mph.
        WeatherData WD = MSNEngine.getWeatherData(c, FEED);
        assertEquals("10", WD.getTemp());
        assertEquals("10 mph", WD.getWindspeed());
        assertEquals("40%", WD.getHumidity());
        assertEquals("20", WD.getForecast()[0].getTempHigh());
        assertEquals("0", WD.getForecast()[0].getTempLow());
        // sky code 44 has no icon: the first day's stands in
        assertEquals(100, WD.getIcon());
        // The empty current sky text gives way to the first day's text.
        assertEquals("Light Rain", WD.getCondition());
        // observed at half past noon
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(WD.getTime());
        assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));

        // In Fahrenheit the temperatures pass through unchanged, and 10 mph becomes 16 km/h, since
        // 10 × 1.609 is 16.09.
        WeatherPreferencesManager.setFahrenheitPreference(c, true);
        WeatherPreferencesManager.setWindSpeedUnitsPreference(c, WeatherPreferences.KMH);
        WD = MSNEngine.getWeatherData(c, FEED);
        assertEquals("50", WD.getTemp());
        assertEquals("68", WD.getForecast()[0].getTempHigh());
        assertEquals("16 km/h", WD.getWindspeed());

        // A feed without a weather element must give null rather than empty data.
        assertNull(MSNEngine.getWeatherData(c, "<weatherdata/>"));
    }

    @Test
    public void accuWeatherFetchesFiveDaysAndConvertsItsFahrenheit() {
        // Fetches from the local server for a point near Rome, then parses the same XML once in
        // Celsius and once in Fahrenheit.
        String xml = AccuWeatherEngine.getXMLInformations(41.9, 12.5);
        WeatherData C = AccuWeatherEngine.getWeatherData(c, xml);
        WeatherPreferencesManager.setFahrenheitPreference(c, true);
        WeatherData F = AccuWeatherEngine.getWeatherData(c, xml);
        assertEquals(5, F.getForecast().length);
        // With the Fahrenheit preference, the temperature tag is taken as it is, and the Celsius
        // parse must equal fahrenheitToCelsius of it; so the tag holds Fahrenheit.
        assertEquals(between(xml, "<temperature>", "<"), F.getTemp());
        assertEquals(WeatherDataManager.fahrenheitToCelsius(Integer.parseInt(F.getTemp())), Integer.parseInt(C.getTemp()));
        assertEquals(WeatherDataManager.fahrenheitToCelsius(Integer.parseInt(F.getForecast()[4].getTempLow())),
                Integer.parseInt(C.getForecast()[4].getTempLow()));
        assertEquals(Integer.parseInt(between(xml, "<weathericon>", "<")), F.getIcon());
        assertEquals(between(xml, "<weathertext>", "<"), F.getCondition());

        // sunrise and sunset are today's, on a 12-hour clock
        Calendar cal = Calendar.getInstance();
        // timeToLong places a 12-hour time on today's date: "6:45 PM" gives hour 18.
        cal.setTimeInMillis(AccuWeatherEngine.timeToLong("6:45 PM"));
        assertEquals(18, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.getInstance().get(Calendar.DATE), cal.get(Calendar.DATE));
    }

    @Test
    public void wundergroundJoinsConditionsAndForecastAndReadsTheChosenUnits() {
        String xml = WundergroundEngine.getXMLInformations(-33.9, 18.4);
        WeatherData C = WundergroundEngine.getWeatherData(c, xml);
        WeatherPreferencesManager.setFahrenheitPreference(c, true);
        WeatherPreferencesManager.setWindSpeedUnitsPreference(c, WeatherPreferences.KMH);
        WeatherData F = WundergroundEngine.getWeatherData(c, xml);
        // The answer carries both units, so each preference picks one tag: temp_c or temp_f, and
        // wind_mph or wind_kph.
        assertEquals(between(xml, "<temp_c>", "<"), C.getTemp());
        assertEquals(between(xml, "<wind_mph>", "<") + " mph", C.getWindspeed());
        assertEquals(between(xml, "<temp_f>", "<"), F.getTemp());
        assertEquals(between(xml, "<wind_kph>", "<") + " km/h", F.getWindspeed());
        assertEquals(WundergroundEngine.getIconNumber(between(xml, "<icon>", "<")), F.getIcon());
        // Four forecast days are expected, the first being today, named by its English short
        // weekday.
        assertEquals(4, F.getForecast().length);
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(new Date()), F.getForecast()[0].getDay());
        assertEquals(between(xml, "<celsius>", "<"), C.getForecast()[0].getTempHigh());
        assertEquals(between(xml, "<fahrenheit>", "<"), F.getForecast()[0].getTempHigh());
    }

    @Test
    public void iconsComeFromTheThemeAndAThemeNoLongerThereGivesWayToTheDefault() {
        // Code 1 by day maps to w_sunny_2.png, code 7 to w_cloudy.png, and an unknown code such as
        // -1 to w_na.png.
        assertEquals("w_sunny_2.png", WeatherIcons.getIconName(1, true));
        assertEquals("w_cloudy.png", WeatherIcons.getIconName(7, true));
        assertEquals("w_na.png", WeatherIcons.getIconName(-1, false));
        // An icon loads from an asset theme that exists, and is null for a theme that does not.
        assertNotNull(WeatherDataManager.getIcon(c, 14, true, 7f, new WeatherTheme("", "asset", "UltimateGnome")));
        assertNull(WeatherDataManager.getIcon(c, 14, true, 7f, new WeatherTheme("", "asset", "Gone")));

        // Saving a theme that cannot be found makes the preferences fall back to the default theme
        // file, while getWrongTheme still returns the missing theme.
        WeatherPreferencesManager.setThemePreference(c, new WeatherTheme("Gone", "asset", "Gone"));
        assertEquals(WeatherPreferences.DEFAULT_THEME, WeatherPreferencesManager.getPreferences(c).getTheme().getFile());
        assertEquals("Gone", WeatherPreferencesManager.getWrongTheme(c).getName());
    }

    @Test
    public void temperaturesConvertTruncated() {
        // Conversions truncate toward zero: 0 °F is -17.77… °C, which gives -17, and 37 °C is 98.6
        // °F, which gives 98.
        assertEquals(10, WeatherDataManager.fahrenheitToCelsius(50));
        assertEquals(100, WeatherDataManager.fahrenheitToCelsius(212));
        assertEquals(-17, WeatherDataManager.fahrenheitToCelsius(0));
        assertEquals(98, WeatherDataManager.celsiusToFahrenheit(37));
        // Monday must be cut to Mon, while the two-letter Mo stays as it is.
        assertEquals("Mon", WeatherDataManager.shortDayName("Monday"));
        assertEquals("Mo", WeatherDataManager.shortDayName("Mo"));
    }
}
