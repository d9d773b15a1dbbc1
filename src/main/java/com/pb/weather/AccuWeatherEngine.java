/*
 * Fetches a weather report as XML for a pair of coordinates and turns it into a WeatherData
 * object. getXMLInformations builds a GET request from the configured base address, the
 * coordinates and a language id chosen from the user's three-letter language code, and returns the
 * response body, or null if the request fails. getWeatherData parses that text with the DOM and
 * copies the city, time, current conditions and daily forecast into WeatherData, converting
 * temperatures and wind speed to the user's units. timeToLong turns the first sunrise and sunset
 * strings into today's epoch milliseconds, so the report can be flagged as night.
 */
package com.pb.weather;

import android.content.Context;

import com.pb.utilities.JavaUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Engine for AccuWeather.com
 */
public class AccuWeatherEngine {

	/** System property holding the service's base address; unset, it is the address below. */
	public static final String ADDRESS_SETTING = "weather.accuweather.address";
	
	
	/**
	 * Returns the raw response body, or null when opening, connecting or reading throws an
	 * IOException. The result is meant to be passed to getWeatherData, which turns a null source
	 * into a null report.
	 */
	public static String getXMLInformations(double latitude, double longitude) {
		String XML = null;

		StringBuilder urlStringB=new StringBuilder();
		// The property is read on every call, so changing it redirects the next request without
		// other changes.
		urlStringB.append(System.getProperty(ADDRESS_SETTING, "http://thale.accu-weather.com")) ;
		urlStringB.append("/widget/thale/weather-data.asp?slat=") ;
		// StringBuilder appends doubles in Java's default form: 40.7 and -74.0 give
		// slat=40.7&slon=-74.0.
		urlStringB.append(latitude) ;
		urlStringB.append("&slon=") ;
		urlStringB.append(longitude) ;
		
		//Based on 3 char ISO Language code
		if(WeatherPreferences.getISO3Language().equalsIgnoreCase("spa")) {
			// The chain compares the language code case-insensitively and stops at the first
			// match. A language that is not listed adds no langID parameter at all.
			urlStringB.append("&langID=2");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("fra")) {
			urlStringB.append("&langID=3");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("dan")) {
			urlStringB.append("&langID=4");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("por")) {
			urlStringB.append("&langID=5");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("nld")) {
			urlStringB.append("&langID=6");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("nor")) {
			urlStringB.append("&langID=7");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ita")) {
			urlStringB.append("&langID=8");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("deu")) {
			urlStringB.append("&langID=9");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("swe")) {
			urlStringB.append("&langID=10");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("fin")) {
			urlStringB.append("&langID=11");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("zho")) {
			urlStringB.append("&langID=12");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("zho")) {
			urlStringB.append("&langID=13");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("cmn")) {
			urlStringB.append("&langID=14");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("spa")) {
			urlStringB.append("&langID=15");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("osp")) {
			urlStringB.append("&langID=16");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("slk")) {
			urlStringB.append("&langID=17");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ron")) {
			urlStringB.append("&langID=18");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ces")) {
			urlStringB.append("&langID=19");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("hun")) {
			urlStringB.append("&langID=20");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("pol")) {
			urlStringB.append("&langID=21");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("cat")) {
			urlStringB.append("&langID=22");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("por")) {
			urlStringB.append("&langID=23");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("hin")) {
			urlStringB.append("&langID=24");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("rus")) {
			urlStringB.append("&langID=25");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ara")) {
			urlStringB.append("&langID=26");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ell")) {
			urlStringB.append("&langID=27");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("eng")) {
			urlStringB.append("&langID=28");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("jpn")) {
			urlStringB.append("&langID=29");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("kor")) {
			urlStringB.append("&langID=30");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("tur")) {
			urlStringB.append("&langID=31");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("fra")) {
			urlStringB.append("&langID=32");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("heb")) {
			urlStringB.append("&langID=33");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ukr")) {
			urlStringB.append("&langID=35");
		} else if(WeatherPreferences.getISO3Language().equalsIgnoreCase("ind")) {
			urlStringB.append("&langID=36");
		}
		
		String urlString=urlStringB.toString();
		
		try {
			URL url=new URL(urlString);
			HttpURLConnection urlConnection = null;

			urlConnection = (HttpURLConnection)url.openConnection();
			if(urlConnection !=null){
				urlConnection =(HttpURLConnection)url.openConnection();
				// All parameters travel in the query string; no request body is written.
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.connect();

				InputStream is = urlConnection.getInputStream();
				// convertStreamToString reads the response stream into one string, which is the
				// form getWeatherData takes as its source.
				XML = JavaUtils.convertStreamToString(is);
			}

		} catch(IOException ioe) {

		}

		return XML;
	}
	
	/*
	 * The string source is a XML File. This function parse the XML File and return the XML Elements
	 * in a "WeatherData" Object.
	 */
	public static WeatherData getWeatherData(Context context, String source) {
		// Returns null when the source is null, fails to parse, or has no root element. It also
		// returns null when the local, currentconditions or forecast element is missing, or when
		// sunrise or sunset is missing, because those cases surface as the NullPointerException
		// caught at the end. A non-integer temperature in Celsius mode throws
		// NumberFormatException from Integer.valueOf, which is not caught here.
		WeatherData WD = new WeatherData();

		// Preferences are read once, so every value in this report uses the same units.
		WeatherPreferences WP=WeatherPreferencesManager.getPreferences(context);

		try {
			InputStream sourceIS=null;
			// A null source leaves sourceIS null. No parse is then tried, doc stays null and the
			// report becomes null.
			if(source!=null) {
				sourceIS=new ByteArrayInputStream(source.getBytes());
			}

			org.w3c.dom.Document doc = null;
			if(sourceIS!=null) {
				try{
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					// external entities resolve to nothing
					db.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					// Any parse or builder failure is swallowed and leaves doc null, which the
					// check below turns into a null report.
					doc = db.parse(sourceIS);
				}catch(Exception e){

				}
			}


			if(doc!=null && doc.getDocumentElement()!=null) {
				// Merges adjacent text nodes under the root before the children are read.
				doc.getDocumentElement().normalize();


				// Only the first local element is read. Its direct children are matched by name,
				// so the whitespace text nodes between them fall through every check.
				NodeList nl = doc.getElementsByTagName("local");
				Node n = nl.item(0);
				NodeList infos = n.getChildNodes();
				for(int i=0;i<infos.getLength();i++) {
					Node info = infos.item(i);
					//Get the location name
					if(info.getNodeName().equals("city")) {
						WD.setLocationName(info.getTextContent());
					}
					else if(info.getNodeName().equals("time")) {
						WD.setTimeStamp(info.getTextContent());
					}
				}


				// The same name-matching scan runs over the first currentconditions element.
				nl = doc.getElementsByTagName("currentconditions");
				n = nl.item(0);
				infos = n.getChildNodes();
				for(int i=0;i<infos.getLength();i++) {
					Node info = infos.item(i);

					if(info.getNodeName().equals("weathertext")) {
						WD.setCondition(info.getTextContent());
					}
					else if(info.getNodeName().equals("temperature")) {

						// The service's temperature is treated as Fahrenheit. In Celsius mode it
						// is converted with fahrenheitToCelsius; otherwise the text is kept as
						// sent.
						if(!WP.isFahrenheit()){
							WD.setTemp(""+WeatherDataManager.fahrenheitToCelsius(Integer.valueOf(info.getTextContent())));
						} else {
							WD.setTemp(info.getTextContent());
						}
					}
					else if(info.getNodeName().equals("humidity")) {
						WD.setHumidity(info.getTextContent());
					}
					else if(info.getNodeName().equals("windspeed")) {
						if(WP.getWindSpeedUnits().equals(WeatherPreferences.MPH)) {
							WD.setWindspeed(info.getTextContent()+" mph");
						} else if(WP.getWindSpeedUnits().equals(WeatherPreferences.KMH)) {
							// The speed is read as mph, multiplied by 1.609 and truncated: 10
							// gives 16.09, stored as "16 km/h". An unparsable value becomes "0
							// km/h". Any unit other than MPH or KMH leaves the wind speed unset.
							float windspeed=JavaUtils.getFloatValueOfString(info.getTextContent(), 0)*1.609f ;
							WD.setWindspeed(""+((int)windspeed)+" km/h");
						}
					}
					else if(info.getNodeName().equals("winddirection")) {
						WD.setWinddirection(info.getTextContent());
					}
					else if(info.getNodeName().equals("visibility")) {
						WD.setVisibility(info.getTextContent());
					}
					else if(info.getNodeName().equals("weathericon")) {
						// A missing or non-numeric icon becomes -1.
						WD.setIcon(JavaUtils.getIntegerValueOfString(info.getTextContent(), -1));
					}
				}


				// srise and sset keep only the first sunrise and sunset met across all day
				// elements, which are those of the first listed day.
				String srise=null,sset=null;
				ArrayList<Forecast> forecastArray=new ArrayList<Forecast>();
				nl = doc.getElementsByTagName("forecast");
				n = nl.item(0);
				infos = n.getChildNodes();
				for(int i=0;i<infos.getLength();i++) {
					Node info = infos.item(i);
					// A Forecast is created for every child, but only those built for day elements
					// are added.
					Forecast forecast=new Forecast();
					if(info.getNodeName().equals("day")) {
						NodeList daytimeslist=info.getChildNodes();
						for(int j=0;j<daytimeslist.getLength();j++) {
							Node dayTime = daytimeslist.item(j);
							if(srise==null && dayTime.getNodeName().equals("sunrise")) {srise=dayTime.getTextContent();}
							if(sset==null && dayTime.getNodeName().equals("sunset")) {sset=dayTime.getTextContent();}
							
							if(dayTime.getNodeName().equals("daycode")) {
								forecast.setDay(dayTime.getTextContent());
							}
							// Only the daytime block supplies the condition, icon and
							// temperatures. Other children of a day are ignored, apart from
							// daycode, sunrise and sunset.
							if(dayTime.getNodeName().equals("daytime")) {
								NodeList sl=dayTime.getChildNodes();	
								for(int k=0;k<sl.getLength();k++){
									Node si = sl.item(k);
									if(si.getNodeName().equals("txtshort")) {
										forecast.setCondition(si.getTextContent());
									} else if(si.getNodeName().equals("weathericon")) {
										forecast.setIcon(JavaUtils.getIntegerValueOfString(si.getTextContent(), -1));
									} else if(si.getNodeName().equals("hightemperature")) {
										if(!WP.isFahrenheit()){
											forecast.setTempHigh(""+WeatherDataManager.fahrenheitToCelsius(Integer.valueOf(si.getTextContent())));
										} else {
											forecast.setTempHigh(si.getTextContent());
										}
									} else if(si.getNodeName().equals("lowtemperature")) {
										if(!WP.isFahrenheit()){
											forecast.setTempLow(""+WeatherDataManager.fahrenheitToCelsius(Integer.valueOf(si.getTextContent())));
										} else {
											forecast.setTempLow(si.getTextContent());
										}
									}
								}	
							}
						}
						forecastArray.add(forecast);
					}
				}
				// The list becomes an array in document order, one entry per day element.
				Forecast[] ff=new Forecast[forecastArray.size()];
				forecastArray.toArray(ff);
				WD.setForecast(ff);

				// If no sunrise or sunset was found, timeToLong gets null, fails to parse it and
				// throws NullPointerException, which the catch below turns into a null report.
				long sunrise=timeToLong(srise);
				long sunset=timeToLong(sset);

				
				// It is night when the current time is before today's sunrise or after today's
				// sunset, both read in the device's default time zone.
				WD.setNight((
						System.currentTimeMillis()<sunrise 
						||
						System.currentTimeMillis()>sunset
				));
			} else {
				WD=null;
			}

		} catch(NullPointerException npe) {
			WD=null;
		}
		return WD;
	}

	/**
	 * Prefixes today's day, month and year to a 12-hour time such as "6:45 AM", giving d-m-y-6:45
	 * AM, and parses it in the default time zone. Day and month are not zero-padded, which the
	 * parser accepts. If parsing fails, the stack trace is printed, date stays null and getTime
	 * throws NullPointerException.
	 */
	public static long timeToLong(String time) {
		Calendar cal=Calendar.getInstance();
		// Calendar months are zero-based, hence the +1 so the value fits MM.
		int d=cal.get(Calendar.DATE),
		m=cal.get(Calendar.MONTH)+1,
		y=cal.get(Calendar.YEAR);

		String someDate=""+d+"-"+m+"-"+y+"-"+time;
		// Locale.US makes the AM/PM marker parse as English whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-hh:mm aa", Locale.US);
		Date date = null;
		try {
			date = sdf.parse(someDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
}
