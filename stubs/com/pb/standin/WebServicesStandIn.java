/*
 * Stand-in for the web services that the weather engines and RouteManager call, which can't be
 * reached here: MSN's data.aspx, AccuWeather's weather-data.asp, Wunderground's conditions and
 * forecast XML and the driving-directions JSON. One small HTTP server on this machine answers each
 * in the form its engine parses, computing it from the request: the weather from the place
 * (coordinates, or a name searched for), today's date, the units and the language; the route from
 * its two ends. start() points the services' address settings at it.
 */
package com.pb.standin;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.pb.maps.RouteManager;
import com.pb.weather.AccuWeatherEngine;
import com.pb.weather.MSNEngine;
import com.pb.weather.WundergroundEngine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.TimeZone;

public class WebServicesStandIn {

	private static HttpServer server;

	// sky: English, Spanish, MSN sky code, AccuWeather icon, Wunderground icon
	private static final String[][] SKY = {
		{"Sunny", "Soleado", "32", "1", "clear"},
		{"Partly Cloudy", "Parcialmente nublado", "30", "3", "partlycloudy"},
		{"Mostly Cloudy", "Mayormente nublado", "28", "6", "mostlycloudy"},
		{"Cloudy", "Nublado", "26", "7", "cloudy"},
		{"Rain", "Lluvia", "12", "12", "rain"},
		{"Thunderstorm", "Tormenta", "4", "15", "tstorms"},
		{"Snow", "Nieve", "16", "22", "snow"},
		{"Fog", "Niebla", "20", "11", "fog"}};
	private static final String[] COMPASS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

	/** Starts the server once on a free local port; returns its address, which the settings then hold. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange e) throws IOException {
					answer(e);
				}
			});
			server.start();
		}
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty(MSNEngine.ADDRESS_SETTING, address);
		System.setProperty(AccuWeatherEngine.ADDRESS_SETTING, address);
		System.setProperty(WundergroundEngine.ADDRESS_SETTING, address);
		System.setProperty(RouteManager.ADDRESS_SETTING, address);
		return address;
	}

	private static void answer(HttpExchange e) throws IOException {
		String path = e.getRequestURI().getPath();
		Map<String, String> q = query(e.getRequestURI().getRawQuery());
		String body = null;
		if (path.equals("/data.aspx")) {
			body = msn(q.get("weasearchstr"), "F".equals(q.get("weadegreetype")), q.get("culture"));
		} else if (path.equals("/widget/thale/weather-data.asp")) {
			body = accuWeather(Double.parseDouble(q.get("slat")), Double.parseDouble(q.get("slon")),
					"2".equals(q.get("langID")) ? "es" : "en");
		} else if (path.startsWith("/api/")) {
			// /api/KEY/FEATURE/lang:XX/q/LAT,LON.xml
			String[] p = path.split("/");
			String[] ll = p[6].replace(".xml", "").split(",");
			body = wunderground(p[3], Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), p[4].substring(5));
		} else if (path.equals("/maps/api/directions/json")) {
			body = directions(q.get("origin").split(","), q.get("destination").split(","), q.get("language"));
		}
		byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
		e.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		OutputStream os = e.getResponseBody();
		os.write(b);
		os.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	/** The weather of a place on a day (0 today): temperatures in °C, wind in mph. */
	static class Day {
		int sky, humidity, windMph, windDirection;
		double high, low, now;

		Day(double lat, double lon, int day) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, day);
			// Unlike a live weather service, which reports observed weather, each day here is
			// drawn from a generator seeded by the coordinates, rounded to hundredths, and the
			// date, so the same place and day always give the same answer.
			SplittableRandom r = new SplittableRandom(Math.round(lat * 100) * 1000003L + Math.round(lon * 100) * 7919L
					+ cal.get(Calendar.YEAR) * 400L + cal.get(Calendar.DAY_OF_YEAR));
			// warmer near the equator, and in each hemisphere's summer, the more so far from it
			double season = Math.cos(2 * Math.PI * (cal.get(Calendar.DAY_OF_YEAR) - 200) / 365.0) * Math.signum(lat);
			double mean = 30 - 0.4 * Math.abs(lat) + 8 * season * Math.min(1, Math.abs(lat) / 30) + 6 * (r.nextDouble() - 0.5);
			high = mean + 4;
			low = mean - 5;
			now = mean + 2;
			humidity = 35 + r.nextInt(61);
			windMph = r.nextInt(26);
			windDirection = r.nextInt(8);
			sky = r.nextInt(6);
			if (sky >= 4 && low <= 0) sky = 6;
			if (humidity > 92) sky = 7;
		}

		String text(String lang) {
			return SKY[sky]["es".equals(lang) ? 1 : 0];
		}
	}

	private static long inFahrenheit(double celsius) {
		return Math.round(celsius * 1.8 + 32);
	}

	private static long inCelsius(double celsius) {
		return Math.round(celsius);
	}

	private static String day(String pattern, int day, String lang) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, day);
		return new SimpleDateFormat(pattern, new Locale(lang)).format(cal.getTime());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** A name searched for stands at a place of its own, fixed by the name. */
	private static double[] place(String search) {
		String[] ll = search.split(",");
		try {
			return new double[] {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
		} catch (RuntimeException e) {
			// Unlike a real place search, a name that is not two comma-separated numbers gets
			// coordinates from a generator seeded by its lower-case hash, so a name always maps to
			// the same point whether or not it is a real place.
			SplittableRandom r = new SplittableRandom(search.toLowerCase(Locale.US).hashCode());
			return new double[] {r.nextDouble() * 120 - 60, r.nextDouble() * 360 - 180};
		}
	}

	static String msn(String search, boolean fahrenheit, String culture) {
		double[] p = place(search);
		String lang = culture.substring(0, 2);
		Day d = new Day(p[0], p[1], 0);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<weatherdata>");
		sb.append(String.format(Locale.US, "<weather weatherlocationname=\"%s\" lat=\"%.4f\" long=\"%.4f\" degreetype=\"%s\">",
				esc(search), p[0], p[1], fahrenheit ? "F" : "C"));
		sb.append(String.format(Locale.US, "<current temperature=\"%d\" skycode=\"%s\" skytext=\"%s\" date=\"%s\""
				+ " observationtime=\"%s\" humidity=\"%d\" windspeed=\"%d\" winddisplay=\"%d %s %s\" shortday=\"%s\"/>",
				fahrenheit ? inFahrenheit(d.now) : inCelsius(d.now), SKY[d.sky][2], d.text(lang), day("yyyy-MM-dd", 0, lang),
				day("HH:mm:00", 0, lang), d.humidity, fahrenheit ? d.windMph : Math.round(d.windMph * 1.609),
				fahrenheit ? d.windMph : Math.round(d.windMph * 1.609), fahrenheit ? "mph" : "km/h",
				COMPASS[d.windDirection], day("EEE", 0, lang)));
		for (int i = 0; i < 5; i++) {
			Day fd = new Day(p[0], p[1], i);
			sb.append(String.format(Locale.US, "<forecast low=\"%d\" high=\"%d\" skycodeday=\"%s\" skytextday=\"%s\""
					+ " date=\"%s\" day=\"%s\" shortday=\"%s\"/>",
					fahrenheit ? inFahrenheit(fd.low) : inCelsius(fd.low), fahrenheit ? inFahrenheit(fd.high) : inCelsius(fd.high), SKY[fd.sky][2],
					fd.text(lang), day("yyyy-MM-dd", i, lang), day("EEEE", i, lang), day("EEE", i, lang)));
		}
		return sb.append("</weather></weatherdata>").toString();
	}

	private static String clock(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
		return cal == null ? "" : sdf.format(cal.getTime());
	}

	static String accuWeather(double lat, double lon, String lang) {
		Day d = new Day(lat, lon, 0);
		SunriseSunsetCalculator ssc = new SunriseSunsetCalculator(
				new com.luckycatlabs.sunrisesunset.dto.Location(lat, lon), TimeZone.getDefault());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<adc_database>");
		sb.append(String.format(Locale.US, "<local><city>%.2f, %.2f</city><lat>%.4f</lat><lon>%.4f</lon><time>%s</time></local>",
				lat, lon, lat, lon, day("HH:mm", 0, lang)));
		sb.append(String.format(Locale.US, "<currentconditions><weathertext>%s</weathertext><temperature>%d</temperature>"
				+ "<humidity>%d%%</humidity><windspeed>%d</windspeed><winddirection>%s</winddirection>"
				+ "<visibility>10</visibility><weathericon>%02d</weathericon></currentconditions><forecast>",
				d.text(lang), inFahrenheit(d.now), d.humidity, d.windMph, COMPASS[d.windDirection], Integer.parseInt(SKY[d.sky][3])));
		for (int i = 0; i < 5; i++) {
			Day fd = new Day(lat, lon, i);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, i);
			sb.append(String.format(Locale.US, "<day number=\"%d\"><daycode>%s</daycode><sunrise>%s</sunrise><sunset>%s</sunset>"
					+ "<daytime><txtshort>%s</txtshort><weathericon>%02d</weathericon><hightemperature>%d</hightemperature>"
					+ "<lowtemperature>%d</lowtemperature></daytime></day>",
					i + 1, day("EEEE", i, lang), clock(ssc.getOfficialSunriseCalendarForDate(cal)),
					clock(ssc.getOfficialSunsetCalendarForDate(cal)), fd.text(lang), Integer.parseInt(SKY[fd.sky][3]),
					inFahrenheit(fd.high), inFahrenheit(fd.low)));
		}
		return sb.append("</forecast></adc_database>").toString();
	}

	/** Answers without an XML declaration: the engine puts both answers into one document. */
	static String wunderground(String feature, double lat, double lon, String language) {
		String lang = language.toLowerCase(Locale.US);
		StringBuilder sb = new StringBuilder("<response>");
		if (feature.equals("conditions")) {
			Day d = new Day(lat, lon, 0);
			sb.append(String.format(Locale.US, "<current_observation><display_location><city>%.2f, %.2f</city>"
					+ "<latitude>%.4f</latitude><longitude>%.4f</longitude></display_location>"
					+ "<observation_time_rfc822>%s</observation_time_rfc822><weather>%s</weather><temp_f>%d</temp_f>"
					+ "<temp_c>%d</temp_c><relative_humidity>%d%%</relative_humidity><wind_dir>%s</wind_dir>"
					+ "<wind_degrees>%d</wind_degrees><wind_mph>%d</wind_mph><wind_kph>%d</wind_kph>"
					+ "<visibility_km>10</visibility_km><icon>%s</icon></current_observation>",
					lat, lon, lat, lon, new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(Calendar.getInstance().getTime()),
					d.text(lang), inFahrenheit(d.now), inCelsius(d.now), d.humidity, COMPASS[d.windDirection], d.windDirection * 45, d.windMph,
					Math.round(d.windMph * 1.609), SKY[d.sky][4]));
		} else if (feature.equals("forecast")) {
			sb.append("<forecast><simpleforecast><forecastdays>");
			for (int i = 0; i < 4; i++) {
				Day fd = new Day(lat, lon, i);
				sb.append(String.format(Locale.US, "<forecastday><date><weekday_short>%s</weekday_short></date>"
						+ "<high><fahrenheit>%d</fahrenheit><celsius>%d</celsius></high>"
						+ "<low><fahrenheit>%d</fahrenheit><celsius>%d</celsius></low>"
						+ "<conditions>%s</conditions><icon>%s</icon></forecastday>",
						day("EEE", i, lang), inFahrenheit(fd.high), inCelsius(fd.high), inFahrenheit(fd.low), inCelsius(fd.low), fd.text(lang), SKY[fd.sky][4]));
			}
			sb.append("</forecastdays></simpleforecast></forecast>");
		} else {
			return null;
		}
		return sb.append("</response>").toString();
	}

	/**
	 * A route along a meridian, then along a parallel: one step each (none for a side of length 0)
	 * and the arrival; its length is the two sides', in metres.
	 */
	static String directions(String[] from, String[] to, String lang) {
		double lat1 = Double.parseDouble(from[0]), lon1 = Double.parseDouble(from[1]);
		double lat2 = Double.parseDouble(to[0]), lon2 = Double.parseDouble(to[1]);
		boolean es = "es".equals(lang);
		long ns = Math.round(Math.abs(lat2 - lat1) * 111195);
		long ew = Math.round(Math.abs(lon2 - lon1) * 111195 * Math.cos(Math.toRadians(lat2)));
		boolean north = lat2 >= lat1, east = lon2 >= lon1;
		StringBuilder steps = new StringBuilder();
		if (ns > 0) {
			steps.append(step((es ? "Dirígete al <b>" : "Head <b>") + (north ? (es ? "norte" : "north") : (es ? "sur" : "south"))
					+ "</b> " + (es ? "durante " : "for ") + ns + " m"));
		}
		if (ew > 0) {
			// heading north, east is to the right
			boolean right = north == east;
			steps.append(step((es ? "Gira a la <b>" : "Turn <b>") + (right ? (es ? "derecha" : "right") : (es ? "izquierda" : "left"))
					+ "</b> " + (es ? "y sigue " : "and go ") + ew + " m"));
		}
		steps.append(step(es ? "Has llegado a tu destino" : "Arrive at your destination"));
		// Unlike the directions web service, which follows roads, this route is always at most one
		// leg north or south and one leg east or west, with lengths computed from the differences
		// in degrees.
		return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":" + (ns + ew) + ",\"text\":\""
				+ (ns + ew) + " m\"},\"steps\":[" + steps.substring(1) + "]}]}]}";
	}

	private static String step(String html) {
		return ",{\"html_instructions\":\"" + html + "\"}";
	}
}
