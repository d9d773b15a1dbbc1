package com.pb.maps;

import android.text.Html;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Reads the first route of a directions JSON answer: each step becomes a segment with its
 * instruction as plain text, and the legs' distances add up to the route's length.
 */
public class GoogleDirectionsParser implements Parser {

	private final String url;

	public GoogleDirectionsParser(String url) {
		this.url = url;
	}

	/**
	 * Null when the request fails or the answer holds no route.
	 */
	public Route parse() {
		JsonObject json;
		try {
			Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8");
			json = JsonParser.parseReader(reader).getAsJsonObject();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		JsonArray routes = json.getAsJsonArray("routes");
		if (routes == null || routes.size() == 0) return null;

		Route route = new Route();
		float length = 0;
		for (JsonElement leg : routes.get(0).getAsJsonObject().getAsJsonArray("legs")) {
			length += leg.getAsJsonObject().getAsJsonObject("distance").get("value").getAsFloat();
			for (JsonElement step : leg.getAsJsonObject().getAsJsonArray("steps")) {
				String html = step.getAsJsonObject().get("html_instructions").getAsString();
				route.addSegment(new Segment(Html.fromHtml(html).toString()));
			}
		}
		route.setLength(length);
		return route;
	}
}
