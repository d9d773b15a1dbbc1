/*
 * Fetches weather text for the user's current location or a saved city, stores it in a file, and
 * parses it back on demand, with a second file holding an updated flag. update reads the weather
 * preferences, picks location data through getLocationData and passes coordinates and place names
 * to updateWeatherData, which saves only a non-empty response. loadWeatherData later reads that
 * same file. The remaining methods need no stored state: they pick a display name, choose an icon
 * renderer by theme type, shorten day names, convert temperatures and fetch images from a fixed
 * host.
 */
package com.pb.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.pb.android.AUI;
import com.pb.location.Address;
import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WeatherDataManager
{
	public static final String TAG = "Weather";
	
	public static final String		WEATHER_DATA_FILE				= "WEATHER_DATA";
	private static final String		FILE_IS_WEATHER_UPDATED			= "IS_WEATHER_UPDATED";
	
	private static final String		UPDATED							= "F";
	private static final String		NOT_UPDATED						= "T";

	public static String ACCUWEATHER_ENGINE	= "AccuWeather";
	public static String MSN_ENGINE			= "MSN";
	public static String WUNDERGROUND_ENGINE = "Wunderground";
	
	/**
	 * Returns false without touching the stored file when there is no connection or no location
	 * data can be found. Passing update=true makes a current-location preference ask for a fresh
	 * user location instead of the saved one.
	 */
	public static boolean update(Context c)
	{
		if(AUI.isInternetOn(c))
		{
			WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
			
			LocationData LD = getLocationData(c, WP.isCurrentLocation(), true);
			
			if(LD != null)
				return updateWeatherData(c, LD, WP.getEngine());
		}
		
		return false;
	}
		
	public static boolean updateWeatherData(Context c, LocationData locationData, String engine)
	{
		if(locationData != null)
		{
			// Either part may be missing, so each value stays null unless its source exists; the
			// engine call receives whatever subset is available.
			Location location		= locationData.getLocation();
			Address address			= locationData.getAddress();
						
			Double latitude = null;
			Double longitude = null;
			String locality = null;
			String country = null;
			
			if(location != null)
			{
				latitude		= location.getLatitude();
				longitude		= location.getLongitude();
			}
			
			if(address != null)
			{
				locality		= address.getLocality();
				country			= address.getCountry();
			}
			
			String source = MSNEngine.getXMLInformations(latitude, longitude, locality, country);
			
			// An empty or null response is not written, so the file from the last successful fetch
			// stays in place and the method reports false.
			if(JavaUtils.isNotEmpty(source))
			{
				saveWeatherData(c, WEATHER_DATA_FILE, source);
				return true;
			}

		}
		return false;
	}

	public static void saveWeatherData(Context c, String FILE_NAME, String xmlInfos)
	{
		StringFile.write(c, FILE_NAME, xmlInfos);
	}
	
	public static WeatherData loadWeatherData(Context c, String engine)
	{
		WeatherData WD = null;
		
		// With no saved file this returns null, so callers must handle a missing forecast before
		// the first successful update.
		if(StringFile.fileExists(c, WEATHER_DATA_FILE))
		{
			String source = StringFile.read(c, WEATHER_DATA_FILE);
			
			WD = MSNEngine.getWeatherData(c, source);
		}

		return WD;
	}
	
	public static Boolean isWeatherDataNull(Context c)
	{
		if(StringFile.fileExists(c, WEATHER_DATA_FILE))
			return false;
		
		return true;
	}
	
	public static void setIsWeatherUpdated(Context c, boolean isUpdated)
	{
		if(isUpdated)
			StringFile.write(c, FILE_IS_WEATHER_UPDATED, UPDATED);
		else
			StringFile.write(c, FILE_IS_WEATHER_UPDATED, NOT_UPDATED);
	}
	
	public static boolean isWeatherUpdated(Context c)
	{
		// Only text equal to UPDATED, ignoring case, counts as updated; a missing or empty flag
		// file yields false.
		String isUpdated = StringFile.read(c, FILE_IS_WEATHER_UPDATED);
		
		if(JavaUtils.isNotEmpty(isUpdated) && isUpdated.equalsIgnoreCase(UPDATED))
			return true;
		
		return false;
	}
	
	public static LocationData getLocationData(Context c, boolean isCurrentLocation, boolean update)
	{
		if(isCurrentLocation)
		{
			// For the current location, update chooses between asking for the latest user location
			// and reading the stored user location; any other setting reads the stored city
			// location.
			if(update)
			{
				return LocationDataManager.getLastUserLocationData(c, true);
			}
			else
			{
				return LocationDataManager.loadLocationData(c, LocationDataManager.USER_LOCATION_DATA);
			}
		}
		else
		{
			return LocationDataManager.loadLocationData(c, LocationDataManager.CITY_LOCATION_DATA);
		}
	}
	
	public static String getBestAddressName(LocationData LD, WeatherData WD)
	{
		// LD's address is prior to WD's address
		
		if(LD != null && LD.getAddress() != null && JavaUtils.isNotEmpty(LD.getAddress().getLongAddress()))
		{
			return LD.getAddress().getLongAddress();
		}
		else if(WD != null && JavaUtils.isNotEmpty(WD.getLocationName()))
		{
			return WD.getLocationName();
		}
		else
		{
			return null;
		}
	}
	
	public static String getBestCityName(LocationData LD, WeatherData WD)
	{
		// LD's address is prior to WD's address
		
		if(LD != null && LD.getAddress() != null && JavaUtils.isNotEmpty(LD.getAddress().getLocality()))
		{
			return LD.getAddress().getLocality();
		}
		else if(WD != null && JavaUtils.isNotEmpty(WD.getLocationName()))
		{
			return WD.getLocationName();
		}
		else
		{
			return null;
		}
	}
	
	public static Bitmap getIcon(Context context, int type, boolean isNight, float percentage, WeatherTheme WT)
	{
		Bitmap icon = null;
		
		// A null theme, or a type matching none of the branches, leaves the icon null. The asset
		// and WN theme types share one renderer.
		if(WT == null)
		{
			icon = null;
		}
		else if(WT.getType().equals(WeatherPreferences.THEME_TYPE_ASSET) || WT.getType().equals(WeatherPreferences.THEME_TYPE_WN))
		{
			icon = WeatherIcons.getIcon(context, type, isNight, percentage, WT);
		}
		else if(WT.getType().equals(WeatherPreferences.THEME_TYPE_BEAUTIFUL_WIDGETS))
		{
			icon = WeatherIcons_BW.getIcon(context, type, isNight, percentage, WT);
		}
		else if(WT.getType().equals(WeatherPreferences.THEME_TYPE_FANCY_WIDGETS))
		{
			icon = WeatherIcons_FW.getIcon(context, type, isNight, percentage, WT);
		}

		return icon;
	}
		
	public static String shortDayName(String day)
	{
		// Keeps at most the first three characters, e.g. "Monday" gives "Mon", "Fr" stays "Fr" and
		// "" gives "".
		char[] d = day.toCharArray();

		String shortDayName = "";

		if(d.length > 0)
			shortDayName += d[0];

		if(d.length > 1)
			shortDayName += d[1];

		if(d.length > 2)
			shortDayName += d[2];

		return shortDayName;
	}

	public static int fahrenheitToCelsius(int tFahrenheit)
	{
		// C° = (F° - 32) * 5 / 9.
		return (int) ((1.0f / 1.8f) * (tFahrenheit - 32));
	}
	
	public static int celsiusToFahrenheit(int tCelsius)
	{
		// F° = C° * 9 / 5 + 32.
		return (int) (1.8f * tCelsius + 32);
	}
	
	/*****************************************************************************************************
	 *   Bitmap from URL
	 *****************************************************************************************************/
	public static Bitmap bitmap_from_url(String URL) throws MalformedURLException, IOException 
	{
        Bitmap  bitmap;

        // The argument is appended to a fixed host, so it must be a path starting with "/".
        // Connection and read errors reach the caller, and undecodable data gives a null bitmap.
        URL = "http://www.google.com" + URL;
        
		HttpURLConnection connection = (HttpURLConnection)new URL(URL).openConnection();

		connection.setRequestProperty("User-agent","Mozilla/4.0");
		
		connection.connect();

		InputStream input = connection.getInputStream();
		
		bitmap = BitmapFactory.decodeStream(input);
		input.close();
		connection.disconnect();
		
		return bitmap;
	}	

	/*****************************************************************************************************
	 *   Drawable from URL
	 *****************************************************************************************************/
	public static Drawable drawable_from_url(String URL) throws MalformedURLException, IOException 
	{
        Drawable  image;
		
        URL = "http://www.google.com" + URL;
        
        image = null;
        
        // Unlike bitmap_from_url, any failure here is printed and turned into a null result rather
        // than thrown.
        try
        {
        	InputStream in = (InputStream) new URL(URL).getContent();
        	if(in != null)
        	{
	            image = Drawable.createFromStream(in, "image");
	            in.close();
        	}
        }
        catch (Exception e) 
        {e.printStackTrace();}

        return image;
	}		
}
