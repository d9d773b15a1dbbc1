/*
 * Starts WebServicesStandIn, asks RouteManager for routes, and checks the numbered driving steps
 * and the shown route length, once between GeoPoints and once between Locations.
 */
package com.pb.maps;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.pb.standin.WebServicesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerTest {

    @Test
    public void routeFromTheDirectionsServiceIsListedAndMeasured() throws Exception {
        WebServicesStandIn.start();
        // GeoPoint takes microdegrees, so 41900000 is 41.9° and 12500000 is 12.5°.
        Route r = RouteManager.getRoute("en", new GeoPoint(41900000, 12500000), new GeoPoint(41800000, 12600000));
        assertEquals("0. Head south for 11120 m \n1. Turn left and go 8289 m \n2. Arrive at your destination \n",
                RouteManager.getDrivingDirections(r));
        assertEquals("19.409 km", RouteManager.getRouteLengthView(r));

        Location from = new Location("gps");
        from.setLatitude(41.9);
        from.setLongitude(12.5);
        Location to = new Location("gps");
        to.setLatitude(41.905);
        to.setLongitude(12.5);
        // The second route, 0.005° of latitude due north, is shown in metres with one decimal
        // instead of in kilometres.
        assertEquals("556.0 m", RouteManager.getRouteLengthView(RouteManager.getRoute("en", from, to)));
    }
}
