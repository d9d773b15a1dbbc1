/*
 * Tests the service that tracks which part of the notification bar is shown. Each "next" toggle
 * ends one part of the saved toggle list. The service publishes the current part and the part
 * count in a sticky BROADCAST_PART intent. bar() builds the notification with NBD.create and
 * applies its RemoteViews into a FrameLayout so the tiles can be clicked. Clicks on next and back
 * tiles move between parts, an NBD update broadcast returns to part 0, and a system setting change
 * is passed on as a broadcast.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pb.nbd.NBD;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsContentObserverTest {

    Application app = RuntimeEnvironment.getApplication();

    LinearLayout bar() {
        // The RemoteViews are applied again on each call, so the result reflects the part that is
        // current at that moment.
        View v = NBD.create(app, -1, "!", null, null, null, null).contentView.apply(app, new FrameLayout(app));
        return v.findViewById(R.id.notification_bar_deluxe);
    }

    void click(int i) {
        // i is a position within the part now shown, not within the saved list.
        bar().getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Toggle toggle(String type) {
        Toggle t = new Toggle();
        t.setType(type);
        t.setShortName(type);
        return t;
    }

    @Test
    public void servicePartIsWhatNextAndBackPageThroughAndNbdUpdateResetsIt() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        ArrayList<Toggle> list = new ArrayList<Toggle>();
        // The two next toggles split these five toggles into three parts, so parts is 3.
        list.add(toggle("wifi"));
        list.add(toggle("next"));
        list.add(toggle("orientation"));
        list.add(toggle("next"));
        list.add(toggle("sounds"));
        TogglesManager.saveTogglesFile(app, TogglesManager.TOGGLE_FILE, list);

        // Starts the service with flags 0 and start id 1.
        Robolectric.buildService(Srv_01_SettingsContentObserver.class).create().startCommand(0, 1);
        // With a null receiver, registerReceiver registers nothing and returns the current sticky
        // intent.
        Intent sticky = app.registerReceiver(null, new android.content.IntentFilter(TogglesManager.BROADCAST_PART));
        assertEquals(0, sticky.getIntExtra(TogglesManager.PART, -1));
        assertEquals(3, sticky.getIntExtra("parts", -1));

        // next on part 0, then next on part 1 (after its back toggle), lands on the last part
        click(1);
        click(2);
        assertEquals(2, TogglesManager.getPartFromBroadcast(app));
        click(0);
        assertEquals(1, TogglesManager.getPartFromBroadcast(app));

        app.sendBroadcast(new Intent(TogglesManager.BROADCAST_ACTION_NBD_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TogglesManager.getPartFromBroadcast(app));
        // Back on part 0, the bar shows its two tiles: wifi and next.
        assertEquals(2, bar().getChildCount());

        // a system setting change is passed on as a settings change broadcast
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf(Looper.getMainLooper()).idle();
        boolean sent = false;
        // Scans every broadcast the application sent for the settings change action.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            sent |= TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE.equals(i.getAction());
        assertTrue(sent);
    }

    @Test
    public void interruptedFeedbackKeepsHandlingBarUpdates() {
        // Only created, not started; the sticky broadcast below sets the part to 1 directly.
        Srv_01_SettingsContentObserver service = Robolectric.buildService(Srv_01_SettingsContentObserver.class).create().get();
        app.sendStickyBroadcast(new Intent(TogglesManager.BROADCAST_PART).putExtra(TogglesManager.PART, 1));
        service.onInterrupt();
        // After onInterrupt the update broadcast is still handled and resets the part to 0.
        app.sendBroadcast(new Intent(TogglesManager.BROADCAST_ACTION_NBD_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TogglesManager.getPartFromBroadcast(app));
    }
}
