/*
 * Builds the quick settings screen and waits for its list adapter to be set. It then checks that
 * the list packs three toggle buttons to a row without a blank row and that every toggle shows a
 * top icon. A tap on the sounds button must switch the ringer, and a long tap on wifi must open
 * the wifi settings. Robolectric's settings, audio service and recorded intents supply the state
 * that the test reads.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    @Test
    public void threeButtonsARowWithoutBlankRowsTapSwitchesLongTapOpensTheSetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ringer starts at normal, so the result of one tap is known.
        Settings.System.putInt(app.getContentResolver(), Settings.System.MODE_RINGER, AudioManager.RINGER_MODE_NORMAL);
        Act_01_QuickSettings act = Robolectric.buildActivity(Act_01_QuickSettings.class).setup().get();
        ListView lv = act.findViewById(R.id.qs_lv);
        // Polls up to 200 times, 50 ms apart, idling the main looper. Unlike waitFor it asserts
        // nothing, so an adapter that never appears fails later, at getCount.
        for (int i = 0; i < 200 && lv.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter adapter = lv.getAdapter();
        int n = act.toggles.size();
        // rows are n/3 rounded up: no blank row (8 toggles make 3 rows)
        assertEquals((n + 2) / 3, adapter.getCount());

        ArrayList<Button> buttons = new ArrayList<Button>();
        int[] ids = {R.id.qs_row_bt1, R.id.qs_row_bt2, R.id.qs_row_bt3};
        // Each row gets a fresh view (no convertView), and its three buttons are added in order,
        // so button i lines up with toggle i. Slots in the last row beyond n are never checked.
        for (int row = 0; row < adapter.getCount(); row++) {
            View v = adapter.getView(row, null, lv);
            for (int id : ids) buttons.add((Button) v.findViewById(id));
        }
        // every toggle shows its state icon
        Button sounds = null, wifi = null;
        for (int i = 0; i < n; i++) {
            // Index 1 of getCompoundDrawables is the top drawable.
            assertNotNull(buttons.get(i).getCompoundDrawables()[1]);
            if (act.toggles.get(i).getType().equals("sounds")) sounds = buttons.get(i);
            if (act.toggles.get(i).getType().equals("wifi")) wifi = buttons.get(i);
        }

        AudioManager am = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // From normal, one tap on sounds sets vibrate.
        sounds.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());

        wifi.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long tap starts the activity through the application, so the intent is read from the
        // application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
    }
}
