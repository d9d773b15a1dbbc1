/*
 * Drives the address search screen under Robolectric, with a shadow Geocoder that finds only Rome.
 * The search helper types a name, clicks the search button and idles the main looper until the
 * loading dialog closes. The test then reads the title, the result list and the result the
 * activity sets once a row is picked.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.location.LocationDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressSearchTest.PlaceNames.class)
public class AddressSearchTest {

    /** The platform's geocoding service, which Robolectric leaves out: it knows one city. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        /**
         * Any name other than "Rome", such as "Atlantis", gives an empty list; max is not read.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<Address>();
            if (name.equals("Rome")) {
                Address a = new Address(Locale.ITALY);
                a.setLocality("Rome");
                a.setCountryName("Italy");
                a.setLatitude(41.9);
                a.setLongitude(12.5);
                found.add(a);
            }
            return found;
        }
    }

    @Test
    public void searchListsThePlacesFoundAndThePickedOneGoesBack() throws Exception {
        Act_AddressSearch act = Robolectric.buildActivity(Act_AddressSearch.class).setup().get();
        TextView title = act.findViewById(R.id.address_search_tv_title);
        ListView list = act.findViewById(R.id.address_search_lv);

        // No address is found, so the title must show the noCity text.
        search(act, "Atlantis");
        assertEquals(act.getString(R.string.noCity), title.getText().toString());

        search(act, "Rome");
        assertEquals(act.getString(R.string.selectCity), title.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 is the only row, the Rome address; picking it must set RESULT_OK and an intent
        // from which LocationDataManager reads that address back.
        list.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(act);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Rome", LocationDataManager.getLocationDataFromIntent(act, shadow.getResultIntent()).getAddress().getLocality());
    }

    static void search(Act_AddressSearch act, String name) throws InterruptedException {
        ((EditText) act.findViewById(R.id.address_search_et)).setText(name);
        act.findViewById(R.id.address_search_bt).performClick();
        // The result only shows up once the main looper runs, so the loop idles it up to 100
        // times, 20 ms apart (about 2 s), and stops as soon as the dialog closes; a timeout
        // doesn't fail here, and the asserts that follow catch it.
        for (int i = 0; i < 100 && act.loading.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
