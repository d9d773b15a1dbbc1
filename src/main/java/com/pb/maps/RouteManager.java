/*
 * Builds a driving-directions request address from start and destination coordinates, passes it to
 * a GoogleDirectionsParser and returns the parsed Route; the three getRoute overloads differ only
 * in how they read coordinates. Separate static helpers turn a Route into numbered instruction
 * text or a length string, and convert a Location to a GeoPoint.
 */
package com.pb.maps;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class RouteManager {

    /** System property holding the directions service's base address; unset, it is the address below. */
    public static final String ADDRESS_SETTING = "directions.address";

    /**
     * GeoPoint holds microdegrees, so each coordinate is divided by 1.0E6: a latitude of 37422006
     * goes into the query as 37.422006.
     */
    public static Route getRoute(String ISO2Language, GeoPoint start, GeoPoint dest) {
        // The system property is read again on every call, so changing it affects the next
        // request.
        String jsonURL = System.getProperty(ADDRESS_SETTING, "http://maps.google.com") + "/maps/api/directions/json?";
        StringBuffer sBuf = new StringBuffer(jsonURL);
        sBuf.append("origin=");
        sBuf.append(start.getLatitudeE6() / 1.0E6);
        sBuf.append(',');
        sBuf.append(start.getLongitudeE6() / 1.0E6);
        sBuf.append("&destination=");
        sBuf.append(dest.getLatitudeE6() / 1.0E6);
        sBuf.append(',');
        sBuf.append(dest.getLongitudeE6() / 1.0E6);
        sBuf.append("&sensor=true&mode=driving");
        // The language code is appended exactly as given, with no escaping.
        sBuf.append("&language=" + ISO2Language);
        Parser parser = new GoogleDirectionsParser(sBuf.toString());
        return parser.parse();
    }

    /**
     * Location already reports decimal degrees, so its values are appended without scaling.
     */
    public static Route getRoute(String ISO2Language, Location start, Location dest) {
        String jsonURL = System.getProperty(ADDRESS_SETTING, "http://maps.google.com") + "/maps/api/directions/json?";
        StringBuffer sBuf = new StringBuffer(jsonURL);
        sBuf.append("origin=");
        sBuf.append(start.getLatitude());
        sBuf.append(',');
        sBuf.append(start.getLongitude());
        sBuf.append("&destination=");
        sBuf.append(dest.getLatitude());
        sBuf.append(',');
        sBuf.append(dest.getLongitude());
        sBuf.append("&sensor=true&mode=driving");
        sBuf.append("&language=" + ISO2Language);
        Parser parser = new GoogleDirectionsParser(sBuf.toString());
        return parser.parse();
    }

    public static Route getRoute(String ISO2Language, double startLatitude, double startLongitude, double destLatitude, double destLongitude) {
        String jsonURL = System.getProperty(ADDRESS_SETTING, "http://maps.google.com") + "/maps/api/directions/json?";
        StringBuffer sBuf = new StringBuffer(jsonURL);
        sBuf.append("origin=");
        sBuf.append(startLatitude);
        sBuf.append(',');
        sBuf.append(startLongitude);
        sBuf.append("&destination=");
        sBuf.append(destLatitude);
        sBuf.append(',');
        sBuf.append(destLongitude);
        sBuf.append("&sensor=true&mode=driving");
        sBuf.append("&language=" + ISO2Language);
        Parser parser = new GoogleDirectionsParser(sBuf.toString());
        return parser.parse();

    }

    /**
     * Numbers lines from 0, each written as index, instruction, a space and a newline; an empty
     * segment list yields an empty string.
     */
    public static String getDrivingDirections(Route route) {
        StringBuilder sb = new StringBuilder();
        List<Segment> segment = route.getSegments();
        for (int i = 0; i < segment.size(); i++) {
            sb.append(i + ". " + segment.get(i).getInstruction() + " " + '\n');
        }
        return sb.toString();
    }

    public static String getRouteLengthView(Route route) {

        String s = null;
        float distance = route.getLength();
        // Below 1000 the float length is shown in metres, so 850 gives "850.0 m"; otherwise it is
        // divided by 1000, so 2500 gives "2.5 km".
        if (distance < 1000) {
            s = distance + " m";
        } else {
            s = distance / 1000 + " km";

        }
        return s;
    }

    public static GeoPoint locationToGeoPoint(Location location) {
        GeoPoint geoPoint = null;
        if (location != null) {
            // Scales degrees to microdegrees and truncates toward zero, so -122.0840575 becomes
            // -122084057; a null location returns null instead of a GeoPoint.
            int lat = (int) (location.getLatitude() * 1000000);
            int lng = (int) (location.getLongitude() * 1000000);
            geoPoint = new GeoPoint(lat, lng);
        }
        return geoPoint;
    }

}
