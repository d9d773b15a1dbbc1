/*
 * Fetches current conditions and a forecast for a coordinate from the Wunderground web API and
 * turns them into WeatherData. getXMLInformations downloads both replies and splices them into one
 * WeatherData XML document stamped with a millis value. getWeatherData parses such a document,
 * applies the stored WeatherPreferences for units, and works out day or night from sunrise and
 * sunset at the reported location. getIconNumber translates the service's icon names into the
 * numeric codes that WeatherResource.getIcon maps to drawables. Both fetching and parsing return
 * null on a failed download, a parse error or a missing element.
 */
package com.pb.weather;

import android.content.Context;
import android.location.Location;

import com.pb.utilities.JavaUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class WundergroundEngine {

	/** System property holding the service's base address; unset, it is the address below. */
	public static final String ADDRESS_SETTING = "weather.wunderground.address";
	
	/**
	 * The template is filled by plain text replacement, so no placeholder word may appear in the
	 * base address or in the substituted values. The language is upper-cased (en becomes EN) and
	 * the coordinates use Double.toString. FEATURE is then set once to conditions and once to
	 * forecast.
	 */
	public static String getXMLInformations(double latitude, double longitude) {
		String urlString = System.getProperty(ADDRESS_SETTING, "http://api.wunderground.com") + "/api/YOUR_API_KEY/FEATURE/lang:LANGUAGE/q/LATITUDE,LONGITUDE.xml";
		
		urlString = urlString.replace("LANGUAGE", Locale.getDefault().getLanguage().toUpperCase());
		urlString = urlString.replace("LATITUDE", Double.toString(latitude));
		urlString = urlString.replace("LONGITUDE", Double.toString(longitude));
		 
		String conditionsUrlString = urlString.replace("FEATURE", "conditions");
		String forecastUrlString = urlString.replace("FEATURE", "forecast");
		
		// The wrapper has one placeholder for each reply, and millis records when the fetch
		// started; getWeatherData later uses it as the data's time.
		String xml = ("<WeatherData>\nCONDITIONS\nFORECAST\n<millis>TIME</millis>\n</WeatherData>"); 
		
		// TIME is replaced before any downloaded text is inserted, so the word TIME inside a reply
		// is left untouched.
		xml = xml.replace("TIME", "" + System.currentTimeMillis());
		
		try {
			URL url = new URL(conditionsUrlString);
 			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			if (urlConnection == null)
				return null;
			
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
			// Every occurrence of the text response in the reply is renamed, so a root element
			// named response becomes currentWeather, the child getWeatherData looks for under
			// WeatherData.
			xml = xml.replace("CONDITIONS", JavaUtils.convertStreamToString(urlConnection.getInputStream()).replace("response", "currentWeather")); 
			
			
			url = new URL(forecastUrlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			if (urlConnection == null)
				return null;
			
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
			// The forecast reply is renamed the same way to forecastWeather, giving getWeatherData
			// its second child.
			xml = xml.replace("FORECAST", JavaUtils.convertStreamToString(urlConnection.getInputStream()).replace("response", "forecastWeather"));
			
			return xml;
			
		} catch (IOException e) {
			// A failure on either request, including a malformed address, yields null rather than
			// a partial document.
			return null;
		}
	}
	

    /**
     * source is expected to be a document in the form getXMLInformations builds; a JDOM or IO
     * failure while parsing prints the stack trace and returns null.
     */
    public static WeatherData getWeatherData(Context context, String source) {
        WeatherData WD = new WeatherData();
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);

        SAXBuilder builder = new SAXBuilder();
        Document document;
        
        InputStream sourceIS = null;
		if (source != null) {
			sourceIS = new ByteArrayInputStream(source.getBytes());
		}
		
		try {
            document = builder.build(sourceIS);
        } catch (JDOMException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // If any element below is missing, getChild returns null and the next call throws
        // NullPointerException. The catch at the end turns this into a null result instead of
        // partly filled data.
        try {

            Element root = document.getRootElement();
            Element currentWeather = root.getChild("currentWeather");

            Element current_observation = currentWeather.getChild("current_observation");
            Element display_location = current_observation.getChild("display_location");

            WD.setLocationName(display_location.getChild("city").getText());
            // Coordinates that fail to convert fall back to 0, and the Location built from them
            // only feeds the sunrise and sunset calculation.
            double latitude = JavaUtils.getDoubleValueOfString(display_location.getChild("latitude").getText(),
            		0d);
            double longitude = JavaUtils.getDoubleValueOfString(display_location.getChild("longitude").getText(),
            		0d);

            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            WD.setIcon(getIconNumber(current_observation.getChild("icon").getText()));

            // Celsius is always read first and then overwritten with Fahrenheit when that
            // preference is on, so both elements must be present even though only one is kept.
            WD.setTemp(current_observation.getChild("temp_c").getText());
            if (WP.isFahrenheit())
            	WD.setTemp(current_observation.getChild("temp_f").getText());


            WD.setCondition(current_observation.getChild("weather").getText());

            WD.setHumidity(current_observation.getChild("relative_humidity").getText());

            // A stored unit that ends with neither MPH nor KMH leaves the wind speed unset.
            if (WP.getWindSpeedUnits().endsWith(WeatherPreferences.MPH))
            	WD.setWindspeed(current_observation.getChild("wind_mph").getText() + " mph");
            else if (WP.getWindSpeedUnits().endsWith(WeatherPreferences.KMH))
            	WD.setWindspeed(current_observation.getChild("wind_kph").getText() + " km/h");
           
            WD.setWinddirection(current_observation.getChild("wind_dir").getText() + ", " + current_observation.getChild("wind_degrees").getText() + "\u00b0");

            WD.setVisibility(current_observation.getChild("visibility_km").getText());

            // night is anything outside the official sunrise-sunset range of today
            SunriseSunsetCalculator SSC = new SunriseSunsetCalculator(location, TimeZone.getDefault());
            long sunrise = SSC.getOfficialSunriseCalendarForDate(Calendar.getInstance()).getTimeInMillis();
            long sunset = SSC.getOfficialSunsetCalendarForDate(Calendar.getInstance()).getTimeInMillis();
            // Both bounds are inclusive, so an instant exactly at sunrise or sunset counts as day;
            // the times are today's, in the device's default time zone.
            boolean isNight = !(System.currentTimeMillis() >= sunrise && System.currentTimeMillis() <= sunset);
            WD.setNight(isNight);

            WD.setTimeStamp(current_observation.getChild( "observation_time_rfc822" ).getText());


            Element forecastWeather = root.getChild("forecastWeather");
            Element forecast = forecastWeather.getChild("forecast");
            Element simpleforecast = forecast.getChild("simpleforecast");
            List <Element> forecastdays = simpleforecast.getChild("forecastdays").getChildren();
            // Builds one Forecast for each forecastdays child, in document order, and the high and
            // low follow the same Celsius-then-Fahrenheit rule as the current temperature.
            Forecast [] ff = new Forecast[forecastdays.size()];
            for (int i=0; i<forecastdays.size();i++){
            	Forecast f = new Forecast();
            	f.setCondition(forecastdays.get(i).getChild("conditions").getText());
            	f.setDay(forecastdays.get(i).getChild("date").getChild("weekday_short").getText());
            	f.setIcon(getIconNumber(forecastdays.get(i).getChild("icon").getText()));
            	f.setTempHigh(forecastdays.get(i).getChild("high").getChild("celsius").getText());
            	f.setTempLow(forecastdays.get(i).getChild("low").getChild("celsius").getText());
            	
                if (WP.isFahrenheit()) {
                	f.setTempHigh(forecastdays.get(i).getChild("high").getChild("fahrenheit").getText());
                	f.setTempLow(forecastdays.get(i).getChild("low").getChild("fahrenheit").getText());
                }   	
            	ff[i] = f;
            }
            WD.setForecast(ff);
            
            // The millis element written by getXMLInformations supplies the time, with the current
            // time passed as the fallback value.
            WD.setTime(JavaUtils.getLongValueOfString(root.getChild("millis").getText(), System.currentTimeMillis()));

        } catch (NullPointerException e) {
            WD = null;
        }

        return WD;

    }
    
    /**
     * Parses RFC 822 style text such as the observation_time_rfc822 value, using month and day
     * names in English. On a ParseException it prints the trace and returns the current time,
     * because date starts as new Date().
     */
    public static long timeToLong(String time) {
    	SimpleDateFormat sdf = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss zzzz", Locale.US);
    	Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}     	 
		return date.getTime();
    }
    
    /**
     * Names are compared case-insensitively and unknown names give -1. For example, partlysunny
     * gives 2 like mostlysunny, and hazy shares fog's 11.
     */
    public static int getIconNumber(String icon) {
    	  int ic = -1;
    	  if (icon.equalsIgnoreCase("chanceflurries"))
    		  ic = 44;
    	  else if (icon.equalsIgnoreCase("chancerain"))
    		  ic = 14;
    	  else if (icon.equalsIgnoreCase("chancesleet"))
    		  ic = 101;
    	  else if (icon.equalsIgnoreCase("chancesleet"))
    		  ic = 101;
    	  else if (icon.equalsIgnoreCase("chancesnow"))
    		  ic = 20;
    	  else if (icon.equalsIgnoreCase("chancetstorms"))
    		  ic = 16;
    	  else if (icon.equalsIgnoreCase("chancetstorms"))
    		  ic = 16;
    	  else if (icon.equalsIgnoreCase("clear"))
    		  ic = 1;
    	  else if (icon.equalsIgnoreCase("cloudy"))
    		  ic = 7;
    	  else if (icon.equalsIgnoreCase("flurries"))
    		  ic = 44;
    	  else if (icon.equalsIgnoreCase("fog"))
    		  ic = 11;
    	  else if (icon.equalsIgnoreCase("hazy"))
    		  ic = 11;
    	  else if (icon.equalsIgnoreCase("mostlycloudy"))
    		  ic = 4;
    	  else if (icon.equalsIgnoreCase("mostlysunny"))
    		  ic = 2;
    	  else if (icon.equalsIgnoreCase("partlycloudy"))
    		  ic = 3;
    	  else if (icon.equalsIgnoreCase("partlysunny"))
    		  ic = 2;
    	  else if (icon.equalsIgnoreCase("sleet"))
    		  ic = 101;
    	  else if (icon.equalsIgnoreCase("rain"))
    		  ic = 12;
    	  else if (icon.equalsIgnoreCase("sleet"))
    		  ic = 101;
    	  else if (icon.equalsIgnoreCase("snow"))
    		  ic = 19;
    	  else if (icon.equalsIgnoreCase("sunny"))
    		  ic = 1;
    	  else if (icon.equalsIgnoreCase("tstorms"))
    		  ic = 15;
    	  else if (icon.equalsIgnoreCase("cloudy"))
    		  ic = 7;
    	  else if (icon.equalsIgnoreCase("partlycloudy"))
    		  ic = 3;
    	  return ic;
    }
}
