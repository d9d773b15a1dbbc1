/*
 * Fetches current weather and a forecast as XML from a weather search service and turns it into a
 * WeatherData object. getXMLInformations first searches by coordinates. It falls back to a
 * locality and country search when that gives no usable reply, or a reply with sky code 44. Both
 * searches go through readPage and keep a reply only if it contains a weather element.
 * getWeatherData parses the chosen XML with JDOM, converts Fahrenheit and mph values to the user's
 * units, maps sky codes to app icon numbers with getIconNumber, and decides night from a sunrise
 * and sunset calculation at the reported position.
 */
package com.pb.weather;

import android.content.Context;
import android.location.Location;

import com.pb.utilities.JavaUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Engine for MSN weather
 */
public class MSNEngine {

	/** System property holding the service's base address; unset, it is the address below. */
	public static final String ADDRESS_SETTING = "weather.msn.address";

	/**
	 * Read on each call, so setting the system property redirects the following requests.
	 */
	private static String address() {
		return System.getProperty(ADDRESS_SETTING, "http://weather.service.msn.com");
	}

	/**
	 * Returns the coordinate reply, or the locality reply when one is tried and comes back
	 * non-empty, and null when neither gives usable XML. For example, if the coordinate reply
	 * contains skycode="44" and both names are given, a non-empty locality reply replaces it,
	 * while an empty one leaves the coordinate reply in place.
	 */
	public static String getXMLInformations(Double latitude, Double longitude, String localityName, String country) {
		String XML = null;
		boolean tryLocalityName = false;

		// Without coordinates only the locality name can be searched.
		if(latitude == null || longitude == null){
			tryLocalityName = true;
		}else{
			XML = getXMLInfoFromGeoCoordinates(latitude, longitude);
		}

		// tryLocalityName is recomputed here. Missing coordinates matter only by leaving XML null,
		// and without both names no fallback search happens.
		boolean hasContent = JavaUtils.isNotEmpty(XML);
		if(!hasContent){
			tryLocalityName = JavaUtils.isNotEmpty(localityName) && JavaUtils.isNotEmpty(country);
		}else{
			tryLocalityName = XML.contains("skycode=\"44\"") && JavaUtils.isNotEmpty(localityName) && JavaUtils.isNotEmpty(country);
		}

		if(tryLocalityName){
			String tempxml = getXMLInfoFromLocalityName(localityName, country);
			if(JavaUtils.isNotEmpty(tempxml)){
				XML = tempxml;
			}
		}

		return XML;
	}

	public static String getXMLInfoFromGeoCoordinates(double latitude, double longitude){
		String xmlFile = null;
		// Temperatures are always requested in Fahrenheit, which getWeatherData relies on when it
		// converts to Celsius.
		String urlString = address() + "/data.aspx?weadegreetype=F&culture=LANGUAGE&weasearchstr=LATITUDE,LONGITUDE";
		String localLangString = Locale.getDefault().toString().replace("_", "-");
		//		en-US
		//		es-CO

		urlString = urlString.replace("LANGUAGE", localLangString);
		// Double.toString gives values such as 40.7 and -74.0. The comma between them comes from
		// the template.
		urlString = urlString.replace("LATITUDE", Double.toString(latitude));
		urlString = urlString.replace("LONGITUDE", Double.toString(longitude));


		// call webservice & parse the weather data
		URL url;
		try {
			url = new URL(urlString);
			// Any failure is printed and leaves xmlFile null.
			xmlFile = readPage(url);
		} catch(MalformedURLException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

		// A reply that is empty or has no weather element counts as no result, so callers see
		// either null or text containing weather data.
		if(!JavaUtils.isNotEmpty(xmlFile) || (!xmlFile.contains("<weather ")))		xmlFile=null;

		return xmlFile;
	}

	public static String getXMLInfoFromLocalityName(String localityName, String country){
		String xmlFile = null;
		if(JavaUtils.isNotEmpty(localityName) && JavaUtils.isNotEmpty(country)){
			String urlString = address() + "/data.aspx?weadegreetype=F&culture=LANGUAGE&weasearchstr=LOCALITYCOUNTRY";
			String localLangString = Locale.getDefault().toString().replace("_", "-");
			//			en-US
			//			es-CO

			urlString = urlString.replace("LANGUAGE", localLangString);
			urlString = urlString.replace("LOCALITY", localityName);
			// The country is appended as ", country" unless it equals the locality, ignoring case:
			// Paris and France give "Paris, France", while France and France give "France".
			if(JavaUtils.isNotEmpty(country) && !localityName.equalsIgnoreCase(country)){
				urlString = urlString.replace("COUNTRY", ", "+country);
			}else{
				urlString = urlString.replace("COUNTRY", "");
			}
			// Only spaces are percent-encoded; all other characters go into the URL as given.
			urlString = urlString.replace(" ", "%20");

			// call webservice & parse the weather data
			URL url;
			try {
				url = new URL(urlString);
				xmlFile = readPage(url);
			} catch(MalformedURLException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}

			if(!JavaUtils.isNotEmpty(xmlFile) || (!xmlFile.contains("<weather ")))		xmlFile=null;

		}
		return xmlFile;
	}

	public static WeatherData getWeatherData(Context context, String source){
		// Returns null if building the document throws JDOMException or IOException (the failure
		// is printed). It also returns null if the root lacks a weather child or the weather
		// element lacks current, because these surface as the NullPointerException caught at the
		// end.
		WeatherData WD = new WeatherData();

		WeatherPreferences WP=WeatherPreferencesManager.getPreferences(context);


		SAXBuilder b=new SAXBuilder();
		// external entities resolve to nothing
		b.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		InputStream sourceIS=null;
		if(source!=null) {
			sourceIS=new ByteArrayInputStream(source.getBytes());
		}
		org.jdom2.Document document=null;
		try {
			document = b.build(sourceIS);	
		} catch (JDOMException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		try {
			Element root = document.getRootElement();

			Element weather=root.getChild("weather");

			WD.setLocationName(weather.getAttributeValue("weatherlocationname"));

			// Missing or unparsable coordinates fall back to 0, so a Location still exists for the
			// sunrise calculation.
			double latitude=JavaUtils.getDoubleValueOfString(weather.getAttributeValue("lat"), 0);
			double longitude=JavaUtils.getDoubleValueOfString(weather.getAttributeValue("long"), 0);

			Location location=new Location("");
			location.setLatitude(latitude);
			location.setLongitude(longitude);

			Element current=weather.getChild("current");
			// Sky codes become app icon numbers through getIconNumber. An unparsable code is -1,
			// which maps to -1.
			WD.setIcon(getIconNumber(JavaUtils.getIntegerValueOfString(current.getAttributeValue("skycode"), -1)));
			WD.setTemp(current.getAttributeValue("temperature"));
			// The temperature is stored as sent, then replaced by the Celsius value when the user
			// prefers Celsius; a non-numeric value converts as 0.
			if(!WP.isFahrenheit()){
				WD.setTemp(""+
						WeatherDataManager.fahrenheitToCelsius(JavaUtils.getIntegerValueOfString(current.getAttributeValue("temperature"), 0))
						);
			}
			WD.setCondition(current.getAttributeValue("skytext"));
			// A missing humidity attribute is stored as "null%".
			WD.setHumidity(current.getAttributeValue("humidity")+"%");


			if(WP.getWindSpeedUnits().equals(WeatherPreferences.MPH)) {
				WD.setWindspeed(""+current.getAttributeValue("windspeed")+" mph");
			} else if(WP.getWindSpeedUnits().equals(WeatherPreferences.KMH)) {
				// As with the other engine, mph times 1.609 is truncated: 10 gives "16 km/h".
				// Units other than MPH and KMH leave the wind speed unset.
				float windspeed=JavaUtils.getFloatValueOfString(current.getAttributeValue("windspeed"), 0)*1.609f ;
				WD.setWindspeed(""+((int)windspeed)+" km/h");
			}



			WD.setWinddirection(current.getAttributeValue("winddisplay"));
			WD.setVisibility(null);

			boolean isNight=false;
			// Sunrise and sunset are computed for today at the reported position in the device's
			// default time zone. It is night when now falls outside that span.
			SunriseSunsetCalculator SSC = new SunriseSunsetCalculator(location, TimeZone.getDefault());

			if (SSC!=null) {
				long sunrise = SSC.getOfficialSunriseCalendarForDate(Calendar.getInstance()).getTimeInMillis();
				long sunset = SSC.getOfficialSunsetCalendarForDate(Calendar.getInstance()).getTimeInMillis();

				if(System.currentTimeMillis()<sunrise || System.currentTimeMillis()>sunset) {
					isNight=true;
				} 
			}
			WD.setNight(isNight);

			WD.setTimeStamp(current.getAttributeValue("date"));

			// Every child of weather is scanned, and only those named forecast, in any case,
			// become Forecast entries, in document order.
			List<Element> forecastdays = weather.getChildren();
			ArrayList<Forecast> forecasts=new ArrayList<Forecast>();
			for(int i=0;i<forecastdays.size();i++) {
				if(forecastdays.get(i).getName().equalsIgnoreCase("forecast")){

					Forecast f=new Forecast();
					f.setCondition(forecastdays.get(i).getAttributeValue("skytextday"));
					f.setDay(forecastdays.get(i).getAttributeValue("shortday"));
					f.setIcon(getIconNumber(JavaUtils.getIntegerValueOfString(forecastdays.get(i).getAttributeValue("skycodeday"), -1)));

					String high=forecastdays.get(i).getAttributeValue("high");
					String low=forecastdays.get(i).getAttributeValue("low");

					if(WP.isFahrenheit()) {
						f.setTempHigh(high);
						f.setTempLow(low);
					} else {
						f.setTempHigh(""+
								WeatherDataManager.fahrenheitToCelsius(JavaUtils.getIntegerValueOfString(high, 0))
								);
						f.setTempLow(""+
								WeatherDataManager.fahrenheitToCelsius(JavaUtils.getIntegerValueOfString(low, 0))
								);
					}
					forecasts.add(f);
				}
			}
			Forecast[] ff=new Forecast[forecasts.size()];
			forecasts.toArray(ff);
			WD.setForecast(ff);

			String date=current.getAttributeValue("date");
			String observationtime=current.getAttributeValue("observationtime");
			// timeToLong combines the date and observation time; if they do not parse, it returns
			// the current time instead.
			WD.setTime(timeToLong(date, observationtime));

			// When the current sky code is 44, which getIconNumber maps to -1, the current icon
			// and condition are taken from the first forecast, if there is one.
			if(
					JavaUtils.getIntegerValueOfString(current.getAttributeValue("skycode"), -1)==44
					&&
					WD.getForecast().length>0
					) {
				WD.setIcon(WD.getForecast()[0].getIcon());
				WD.setCondition(WD.getForecast()[0].getCondition());
			}

		} catch(NullPointerException npe) {
			WD=null;
		}

		return WD;
	}

	public static long timeToLong(String date, String observationtime) {
		// For example, "2024-03-05" and "14:30:00" combine to "2024-03-05-14:30:00", read on the
		// 24-hour clock.
		String time=""+date+"-"+observationtime;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
		// The parse uses the device's default time zone. If it fails, even for null parts that
		// become "null-null", dt keeps the current time, so a value is always returned.
		Date dt=new Date(System.currentTimeMillis());
		try {
			dt = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt.getTime();
	}

	/*
	 * Maps an MSN sky code to the icon number used by the app, -1 if there is none.
	 */
	public static int getIconNumber(int i) {
		// Codes not listed, including the -1 from a failed parse, keep -1. Several codes share one
		// icon; for example, 9, 11, 18 and 40 all give 100.
		int ic=-1;
		switch (i) {
		case 0:case 1:case 2:case 3:case 4: //Thunderstorm
		case 17: // Hail
		case 35: // Thunderstorm
		case 37: // Thunderstorm
		case 38: // Thunderstorm
		case 47: // Thunderstorm
			ic=15;
			break;
		case 5: // heavy snow, mixed rain and snow
		case 7: // heavy snow or rain and snow
			ic=26;
			break;
		case 6: // heavy freezing rain
			ic=101;
			break;
		case 8: // light snow
			ic=25;
			break;
		case 9: // light rain
		case 11: // light shower
		case 18: // drizzle
		case 40: // scattered rain
			ic=100;
			break;
		case 10: // rain and snow, scattered showers
		case 12: // heavy shower
		case 45: // moderate rain
			ic=12;
			break;
		case 13: // light snow, scattered snow squalls, scattered snow showers
		case 14: // light snow shower
		case 15: // drifting/blowing snow
		case 16: // snow
		case 41: // heavy snow
		case 42: // scattered snow shower
		case 43: // scattered heavy snow shower
		case 46: // scattered snow
			ic=19;
			break;
		case 19: // dust
		case 20: // fog
		case 21: // haze
			ic=11;
			break;
		case 22: // smoke
			ic=102;
			break;
		case 23: // strong wind/blustery
		case 24: // strong wind
		case 26: // cloudy
			ic=7;
			break;
		case 25: // cold
			ic=25;
			break;
		case 27:
		case 28:
			ic=4;
			break;
		case 29:
		case 30:
			ic=3;
			break;
		case 31: 
			ic=1; //CLEAR NIGHT
			break;
		case 32: //SUNNY
		case 36: //HOT
			ic=1;
			break;
		case 33:
		case 34:
			ic=2;
			break;
		case 39: // scattered showers
			ic=14;
			break;
		case 44:
			ic=-1;
			break;
		}
		return ic;
	}

	/**
	 * Sends a GET with a new client and reads the whole body into a string, 1024 chars at a time,
	 * using the platform default charset. Errors from execute or reading propagate to the caller.
	 * Once a response has been received, the finally block closes the reader and shuts down the
	 * client's connection manager.
	 */
	private static String readPage(URL url) throws Exception {
		Reader input = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url.toURI());

		HttpResponse response = httpclient.execute(httpget);

		try {
			input = new InputStreamReader(response.getEntity().getContent());

			StringBuffer sb = new StringBuffer();
			int nchars;
			char[] cbuf = new char[1024];
			while ((nchars = input.read(cbuf)) != -1) {
				sb.append(cbuf, 0, nchars);
			}
			return sb.toString();
		} finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpclient.getConnectionManager().shutdown();
		}
	}
}
