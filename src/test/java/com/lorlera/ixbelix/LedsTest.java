/*
 * Robolectric tests of LED notifications: the settings screen that adds, edits, removes and
 * reorders LEDs, and the rules that light one. The pick, touch and names helpers drive the
 * screen's two-step dialogs, drag gestures and row titles. Srv_01_SettingsContentObserver reacts
 * to accessibility notification events and screen broadcasts. LedsManager.startLed is called
 * directly for battery LEDs. Every check reads the notification posted under LED_NOTIFICATION_ID,
 * which is null when no LED is lit.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.pb.android.App;
import com.pb.objects.Led;
import com.pb.objects.LedsManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LedsTest {

    /**
     * Shared by every test to reach stored LEDs, system services and broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Event row, then colour row, of the screen's two-step dialog. */
    private static void pick(Act_02_NLed_Settings act, int ledPosition, int event, int color) {
        // Every call in this file passes -1 as the position, including the repeat pick of wifi.
        // Whether a pick adds or changes a LED therefore depends on its event, not on this
        // argument.
        act.ledr(ledPosition);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(event);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(color);
    }

    private static String names(ListView lv, int count) {
        // Builds each row with getView and a null convert view, then joins the titles with ';'.
        // Three rows give "Wifi on;Battery low;Bluetooth on;".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
            sb.append(((android.widget.TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.lb_title)).getText()).append(';');
        return sb.toString();
    }

    private static void touch(ListView lv, int action, int y) {
        // x is fixed at 5 so every touch lands on the row's left side, where the drag starts.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    @Test
    public void ledsAreAddedChangedRemovedAndOrdered() {
        Act_02_NLed_Settings act = Robolectric.buildActivity(Act_02_NLed_Settings.class).setup().get();
        assertTrue(act.isFinishing()); // the licence check refuses
        // The colour adapter is filled after setup returns, so picking before it exists would use
        // an empty dialog.
        Wait.until(() -> act.allColorsAdapter != null);
        ListView lv = act.findViewById(R.id.ledListView);

        Menu menu = new RoboMenu(act);
        act.onCreateOptionsMenu(menu);
        act.onOptionsItemSelected(menu.findItem(R.id.addToggle));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // a system LED
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3); // nfc
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // white
        Wait.until(() -> LedsManager.loadLeds(app) != null);
        // Removing all after confirmation makes loadLeds return null, not an empty list.
        act.onOptionsItemSelected(menu.findItem(R.id.removeAll));
        Wait.press(AlertDialog.BUTTON_POSITIVE);
        assertNull(LedsManager.loadLeds(app));

        // The first number is the event row and the second the colour row. For example, 6 and 6
        // add wifi in red.
        pick(act, -1, 6, 6);   // wifi, red
        pick(act, -1, 8, 1);   // battery low, blue
        pick(act, -1, 2, 4);   // bluetooth, green
        // Wifi already exists, so the list keeps three rows and wifi's colour becomes row 7, which
        // is yellow.
        pick(act, -1, 6, 7);   // wifi again: changes the one there
        Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals("Wifi on;Battery low;Bluetooth on;", names(lv, 3));
        assertEquals(Color.YELLOW, LedsManager.loadLeds(app).get(0).getColor());

        lv.performItemClick(null, 1, 1);
        // The negative button on row 1 removes Battery low, leaving wifi and bluetooth.
        Wait.press(AlertDialog.BUTTON_NEGATIVE);
        Wait.until(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 1, 1);
        // The positive button edits row 1, now bluetooth. Event 9 and colour 5 make it Mobile data
        // on in magenta, as read back after the drag.
        Wait.press(AlertDialog.BUTTON_POSITIVE);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(9);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(5);
        Wait.until(() -> "Wifi on;Mobile data on;".equals(names(lv, 2)));

        // drag the second row by its icon onto the first
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 600);
        int y1 = lv.getChildAt(1).getTop() + 5;
        // Dragging from the second row's icon up to y 5, inside the first row, reorders the list.
        // The stored first LED becomes the mobile data one, keeping its colour and event.
        touch(lv, MotionEvent.ACTION_DOWN, y1);
        touch(lv, MotionEvent.ACTION_MOVE, 5);
        touch(lv, MotionEvent.ACTION_UP, 5);
        ArrayList<Led> leds = LedsManager.loadLeds(app);
        assertEquals("Mobile data on", leds.get(0).getName());
        assertEquals(Color.MAGENTA, leds.get(0).getColor());
        assertEquals(LedsManager.LED_DATA, leds.get(0).getSysEvent());
    }

    private static AccessibilityEvent notificationOf(String packageName) {
        // Only the event type and package name are set, which is all the service needs to match an
        // app LED.
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        e.setPackageName(packageName);
        return e;
    }

    @Test
    public void appLedsAreAddedChangedAndLitByTheirAppsNotificationsWhileTheScreenIsOff() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        String[] packages = {"org.example.mail", "org.example.chat"};
        // Each package gets a MAIN and LAUNCHER activity so that it is listed in act.apps.
        for (String p : packages) {
            ComponentName cn = new ComponentName(p, p + ".Main");
            pm.addActivityIfNotPresent(cn);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, f);
        }
        Act_02_NLed_Settings act = Robolectric.buildActivity(Act_02_NLed_Settings.class).setup().get();
        Wait.until(() -> act.allColorsAdapter != null);
        int[] colors = {1, 4};   // blue, green
        for (int k = 0; k < 2; k++) {
            int which = 0;
            while (!act.apps.get(which).getPackageName().equals(packages[k])) which++;
            act.addLed(null);
            // Row 1 of the type dialog is apps, then the app row, then the colour: blue for mail
            // and green for chat.
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);   // apps
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(colors[k]);
        }
        ListView lv = act.findViewById(R.id.ledListView);
        Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // the second app's row changes to red and stays that app's led
        lv.performItemClick(null, 1, 1);
        Wait.press(AlertDialog.BUTTON_POSITIVE);
        // Only the colour changes, to row 6, red. The loop below checks that both LEDs stay
        // application LEDs for their own packages.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(6);
        Wait.until(() -> LedsManager.loadLeds(app).get(1).getColor() == Color.RED);
        ArrayList<Led> leds = LedsManager.loadLeds(app);
        assertEquals(2, leds.size());
        for (int k = 0; k < 2; k++) {
            assertEquals(LedsManager.TYPE_APPLICATION, leds.get(k).getType());
            assertEquals(packages[k], leds.get(k).getPackageName());
        }
        assertEquals(Color.BLUE, leds.get(0).getColor());

        Srv_01_SettingsContentObserver srv = Robolectric.buildService(Srv_01_SettingsContentObserver.class).create().get();
        // The screen must be off for a notification to light a LED.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // A package with no LED posts nothing.
        srv.onAccessibilityEvent(notificationOf("org.example.none"));
        assertNull(ledNotification());
        srv.onAccessibilityEvent(notificationOf(packages[0]));
        assertEquals(Color.BLUE, ledNotification().ledARGB);
        assertEquals(Led.DEFAULT_ON_MS, ledNotification().ledOnMS);
        assertEquals(Led.DEFAULT_OFF_MS, ledNotification().ledOffMS);
        // Tapping the LED notification opens the app whose notification lit it.
        assertEquals(packages[0], shadowOf(ledNotification().contentIntent).getSavedIntent().getComponent().getPackageName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Waiting on a condition that is always true lets queued work run, so the screen-on
        // broadcast has cleared the LED before the check.
        Wait.until(() -> true);
        assertNull(ledNotification());
    }

    private static Led led(String event, int color) {
        // A system LED named after its event, so rows and asserts can use the event string as the
        // name.
        Led l = new Led();
        l.setType(LedsManager.TYPE_SYSTEM);
        l.setSysEvent(event);
        l.setName(event);
        l.setColor(color);
        return l;
    }

    private Notification ledNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(LedsManager.LED_NOTIFICATION_ID);
    }

    @Test
    public void screenOffLightsTheFirstLedWhoseEventHoldsAndScreenOnOrRemovalClearsIt() {
        // Order matters: the no-sounds LED comes first, and the first LED whose event holds is the
        // one lit.
        LedsManager.addLed(app, led(LedsManager.LED_NOSOUNDS, Color.RED));
        LedsManager.addLed(app, led(LedsManager.LED_SOUNDS, Color.GREEN));
        Robolectric.buildService(Srv_01_SettingsContentObserver.class).create();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // Ringer mode 2 is normal, so no-sounds is false and sounds holds, and the second LED
        // lights green.
        Settings.System.putInt(app.getContentResolver(), Settings.System.MODE_RINGER, 2);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Wait.until(() -> ledNotification() != null);
        assertEquals(Color.GREEN, ledNotification().ledARGB);
        assertTrue((ledNotification().flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Wait.until(() -> true);
        assertNull(ledNotification());

        // vibrate counts as no sounds
        Settings.System.putInt(app.getContentResolver(), Settings.System.MODE_RINGER, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Wait.until(() -> ledNotification() != null);
        assertEquals(Color.RED, ledNotification().ledARGB);
        // The remove broadcast clears a lit LED in the same way that turning the screen on does.
        app.sendBroadcast(new Intent(LedsManager.BROADCAST_REMOVE_LED_NOTY));
        Wait.until(() -> true);
        assertNull(ledNotification());
    }

    @Test
    public void chargingLedTurnsRedWhenLowAndGreenWhenFullWithItsOwnTiming() {
        LedsManager.addLed(app, led(LedsManager.LED_BATTERYCH, Color.CYAN));
        // With the screen on, startLed lights nothing and returns false.
        assertFalse(LedsManager.startLed(app)); // screen on: nothing
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Each case is battery level, expected colour and expected off time. At 10 the LED is red
        // and at 97 green, both with 5000 ms off. At 50 it keeps its own cyan with 8000 ms off.
        // The on time is 2000 ms in every case.
        int[][] cases = {{10, Color.RED, 5000}, {97, Color.GREEN, 5000}, {50, Color.CYAN, 8000}};
        for (int[] k : cases) {
            // The broadcast is sticky so that a later read of ACTION_BATTERY_CHANGED can find the
            // status and level just sent.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, k[0]));
            assertTrue(LedsManager.startLed(app));
            assertEquals(k[1], ledNotification().ledARGB);
            assertEquals(2000, ledNotification().ledOnMS);
            assertEquals(k[2], ledNotification().ledOffMS);
        }
    }
}
