/*
 * Taps each toggle type by sending the PendingIntent TogglesManager builds for it and checks the
 * effect on Robolectric's shadow services, settings, broadcasts and started activities. Every test
 * goes through tap, which sends the intent and drains the main looper so the tap has been handled,
 * and reads results through started and lastBroadcast, which take what the application recorded.
 * State a tap depends on, such as stored toggles, the theme, sticky broadcasts, accounts or
 * installed packages, is set up before the tap.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.pb.activities.Act_Setting_Brightness;
import com.pb.activities.Act_Setting_Flashlight;
import com.pb.activities.Act_Setting_LockScreen;
import com.pb.activities.Receiver_03_DeviceAdmin;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Each toggle's tap: its PendingIntent reaches Receiver_00_OnClickToggles, which does the job. */
@RunWith(RobolectricTestRunner.class)
public class ToggleTapsTest {

    Application app = RuntimeEnvironment.getApplication();
    ContentResolver cr = app.getContentResolver();

    /**
     * Builds the intent with id 1 for the given type, function number and parameters, sends it,
     * then idles the main looper so the work the send queued has run before any check.
     */
    void tap(String type, int function, String... params) throws Exception {
        TogglesManager.getPendingIntent(app, 1, type, function, params, false).send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes and returns the next recorded activity start, or null when none is left, so each
     * check consumes its own start.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the start comes from a non-activity context.
     */
    Intent assertStarted(String action) {
        Intent i = started();
        assertEquals(action, i.getAction());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return i;
    }

    /**
     * Same check by component class name, for explicit intents.
     */
    Intent assertStarted(Class<?> activity) {
        Intent i = started();
        assertEquals(activity.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return i;
    }

    Intent lastBroadcast() {
        // Throws when nothing was broadcast, since the index is then -1.
        List<Intent> b = shadowOf(app).getBroadcastIntents();
        return b.get(b.size() - 1);
    }

    /**
     * Stores one toggle per type in the given order; tests that need toggle parameters build their
     * own.
     */
    static void saveToggles(String... types) {
        for (String type : types) {
            Toggle t = new Toggle();
            t.setType(type);
            TogglesManager.addToggle(RuntimeEnvironment.getApplication(), t);
        }
    }

    @Test
    public void tapVibratesForTheThemeVibration() throws Exception {
        // With default theme settings the tap does not vibrate; after a theme with vibration 40 is
        // saved, the next tap vibrates for 40 ms, so the setting is read at tap time.
        Vibrator v = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);
        tap(TogglesManager.GPS, 1);
        assertFalse(shadowOf(v).isVibrating());
        NBDThemeSettings ts = new NBDThemeSettings();
        ts.setVibration(40);
        NBDThemeSettingsManager.saveThemesSettings(app, ts);
        tap(TogglesManager.GPS, 1);
        assertEquals(40, shadowOf(v).getMilliseconds());
    }

    @Test
    public void wifiTapSwitchesWifi() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        // Each tap flips the current state, on to off and back again.
        wm.setWifiEnabled(true);
        tap(TogglesManager.WIFI, 1);
        assertFalse(wm.isWifiEnabled());
        tap(TogglesManager.WIFI, 1);
        assertTrue(wm.isWifiEnabled());
    }

    @Test
    public void hotspotTapGivesWifiBackWhenTheHotspotCannotStart() throws Exception {
        // WifiManager on SDK 35 has no setWifiApEnabled
        WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        // The hotspot cannot start here, and the tap must still leave wifi enabled afterwards.
        wm.setWifiEnabled(true);
        tap(TogglesManager.WIFIAP, 1);
        assertTrue(wm.isWifiEnabled());
    }

    @Test
    public void bluetoothTapSwitchesBluetooth() throws Exception {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is turned off first so the tap has to turn it on.
        bt.disable();
        tap(TogglesManager.BLUETOOTH, 1);
        assertEquals(BluetoothAdapter.STATE_ON, bt.getState());
    }

    @Test
    public void rotationTapSwitchesAutoRotation() throws Exception {
        // Auto-rotation flips 0 to 1 and back; the -1 default would show up if the value were
        // missing.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        tap(TogglesManager.ORIENTATION, 1);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        tap(TogglesManager.ORIENTATION, 1);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void soundsTapStepsTheRingerFromNormalToSilentToVibrateToNormal() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // The ringer takes one step per tap: normal, silent, vibrate, then normal again.
        Settings.System.putInt(cr, Settings.System.MODE_RINGER, AudioManager.RINGER_MODE_NORMAL);
        tap(TogglesManager.SOUNDS, 1);
        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
        tap(TogglesManager.SOUNDS, 1);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        tap(TogglesManager.SOUNDS, 1);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
    }

    @Test
    public void brightnessTapsOpenTheCycleTheDisplaySettingsAndTheSlider() throws Exception {
        // Function 1 opens the brightness cycle screen, 2 the display settings and 3 the slider.
        tap(TogglesManager.BRIGHTNESS, 1);
        assertStarted(Act_Setting_Brightness.class);
        tap(TogglesManager.BRIGHTNESS, 2);
        assertStarted(Settings.ACTION_DISPLAY_SETTINGS);
        tap(TogglesManager.BRIGHTNESS, 3);
        assertStarted(Act_01_Brightness_Adjust.class);
    }

    @Test
    public void screenTimeoutTapSwitchesBetweenTheToggleTimeouts() throws Exception {
        Toggle t = new Toggle();
        t.setType(TogglesManager.SCREENTIMEOUT);
        // The toggle's two parameters are the timeouts it swaps between: from 30000 ms a tap sets
        // 600000, and the next tap sets 30000 again.
        t.setParams(new String[]{"30000", "600000"});
        TogglesManager.addToggle(app, t);
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        tap(TogglesManager.SCREENTIMEOUT, 1);
        assertEquals(600000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        tap(TogglesManager.SCREENTIMEOUT, 1);
        assertEquals(30000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void syncTapSwitchesMasterSync() throws Exception {
        // Master sync starts off so the tap has to turn it on.
        ContentResolver.setMasterSyncAutomatically(false);
        tap(TogglesManager.SYNC, 1);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void syncAccountsTapSyncsOnlyTheChosenAccountsOnTheDevice() throws Exception {
        Account me = new Account("me", "com.mail"), other = new Account("other", "com.mail");
        shadowOf(AccountManager.get(app)).addAccount(me);
        shadowOf(AccountManager.get(app)).addAccount(other);
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType("mail", "com.mail", true, true),
                new SyncAdapterType("chat", "com.chat", true, true)});
        // Accounts are passed as name and type joined by "-,-". "gone" has no account on the
        // device and is skipped, "other" was not chosen, and the chat adapter is for another
        // account type, so only "me" on "mail" gets one sync request.
        tap(TogglesManager.SYNC, 3, "me-,-com.mail", "gone-,-com.mail");
        assertEquals(1, ShadowContentResolver.getStatus(me, "mail").syncRequests);
        assertNull(ShadowContentResolver.getStatus(me, "chat"));
        assertNull(ShadowContentResolver.getStatus(other, "mail"));
    }

    @Test
    public void flashTapOpensTheTorchAndTurnsItOff() throws Exception {
        tap(TogglesManager.FLASH, 1);
        assertStarted(Act_Setting_Flashlight.class);
        // A sticky broadcast with state 1 reports the torch on; with it the tap starts nothing and
        // broadcasts FLASH_OFF instead.
        Intent on = new Intent(Act_Setting_Flashlight.FLASH_CHANGE_STATE);
        on.putExtra("state", 1);
        app.sendStickyBroadcast(on);
        tap(TogglesManager.FLASH, 1);
        assertNull(started());
        assertEquals(Act_Setting_Flashlight.FLASH_OFF, lastBroadcast().getAction());
    }

    @Test
    public void lockTapOpensTheLockSetupOrLocksWithDeviceAdmin() throws Exception {
        tap(TogglesManager.LOCK, 1);
        assertStarted(Act_Setting_LockScreen.class);
        // Without an active device admin the tap opens the lock setup; once
        // Receiver_03_DeviceAdmin is active it locks the keyguard and starts nothing.
        shadowOf((DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, Receiver_03_DeviceAdmin.class));
        tap(TogglesManager.LOCK, 1);
        assertNull(started());
        assertTrue(((KeyguardManager) app.getSystemService(Application.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void runAppTapStartsTheAppOrItsStorePage() throws Exception {
        // Parameters are label, package and activity class; the first tap launches that component
        // with the launcher category.
        tap(TogglesManager.RUNAPP, 1, "Notes", "org.notes", "org.notes.Main");
        Intent i = assertStarted(Intent.ACTION_MAIN);
        assertEquals(new ComponentName("org.notes", "org.notes.Main"), i.getComponent());
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));

        // With checkActivities on, starting an activity nothing resolves throws
        // ActivityNotFoundException, so the launch fails and the tap falls back to the store page,
        // which is made resolvable here.
        shadowOf(app).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.notes"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        tap(TogglesManager.RUNAPP, 1, "Notes", "org.notes", "org.notes.Main");
        assertEquals(store.getData(), assertStarted(Intent.ACTION_VIEW).getData());
    }

    @Test
    public void closeAllTapClosesTheOtherAppsAndSaysHowMany() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.other";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = "org.other";
        // One installed package with a running process, which the close-all function kills and
        // counts in a toast.
        shadowOf(app.getPackageManager()).installPackage(pi);
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("org.other", 42, null);
        shadowOf(am).setProcesses(Arrays.asList(p));
        tap(TogglesManager.TASKMANAGER, 2);
        assertEquals("org.other", shadowOf(am).getBackgroundPackage());
        assertEquals("1 apps closed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Contacts provider for the test: each query returns the asked-for columns, with one row
     * holding "7" when the last path segment is "555" and no rows otherwise; the write methods do
     * nothing.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor m = new MatrixCursor(cols);
            if (uri.getLastPathSegment().equals("555")) m.addRow(new Object[]{"7"});
            return m;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactTapsCallTextMailAndShowTheCard() throws Exception {
        // Registered under the contacts authority, so looking up number "555" yields contact id 7,
        // which function 4 opens.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Parameters are name, phone number and e-mail address; functions 1 to 4 call, text, mail
        // and open the contact card.
        String[] contact = {"Ann", "555", "ann@mail.org"};
        tap(TogglesManager.CONTACT, 1, contact);
        assertEquals("tel:555", assertStarted(Intent.ACTION_CALL).getDataString());
        tap(TogglesManager.CONTACT, 2, contact);
        assertEquals("smsto:555", assertStarted(Intent.ACTION_SENDTO).getDataString());
        tap(TogglesManager.CONTACT, 3, contact);
        Uri mail = assertStarted(Intent.ACTION_SENDTO).getData();
        assertEquals("mailto", mail.getScheme());
        assertEquals("ann@mail.org", mail.getSchemeSpecificPart());
        tap(TogglesManager.CONTACT, 4, contact);
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"),
                assertStarted(Intent.ACTION_VIEW).getData());
    }

    @Test
    public void settingsScreenTaps() throws Exception {
        // Each row is toggle type, function number and the action the started intent must carry;
        // some actions are shared, such as both AIRPLANE functions.
        Object[][] taps = {
                {TogglesManager.WIFI, 2, Settings.ACTION_WIFI_SETTINGS},
                {TogglesManager.DATA, 2, Settings.ACTION_DATA_ROAMING_SETTINGS},
                {TogglesManager.BLUETOOTH, 2, Settings.ACTION_BLUETOOTH_SETTINGS},
                {TogglesManager.GPS, 1, Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {TogglesManager.ORIENTATION, 2, Settings.ACTION_DISPLAY_SETTINGS},
                {TogglesManager.SOUNDS, 2, Settings.ACTION_SOUND_SETTINGS},
                {TogglesManager.AIRPLANE, 1, Settings.ACTION_AIRPLANE_MODE_SETTINGS},
                {TogglesManager.AIRPLANE, 2, Settings.ACTION_AIRPLANE_MODE_SETTINGS},
                {TogglesManager.SYNC, 2, Settings.ACTION_SYNC_SETTINGS},
                {TogglesManager.WIFIAP, 2, Settings.ACTION_WIRELESS_SETTINGS},
                {TogglesManager.INSTALLEDAPPS, 1, Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS},
                {TogglesManager.INPUT, 1, Settings.ACTION_INPUT_METHOD_SETTINGS},
                {TogglesManager.STORAGE, 1, Settings.ACTION_INTERNAL_STORAGE_SETTINGS},
                {TogglesManager.STORAGE, 2, Settings.ACTION_MEMORY_CARD_SETTINGS},
                {TogglesManager.BATTERY, 1, Intent.ACTION_POWER_USAGE_SUMMARY},
                {TogglesManager.ALARMS, 1, AlarmClock.ACTION_SET_ALARM},
                {TogglesManager.NFC, 1, Settings.ACTION_WIRELESS_SETTINGS},
        };
        for (Object[] t : taps) {
            tap((String) t[0], (Integer) t[1]);
            assertStarted((String) t[2]);
        }
    }

    @Test
    public void screenTaps() throws Exception {
        // NOTES function 2 opens the note builder with a "change" extra of -1, USBTETHERING starts
        // the system tether settings by class name, and SOFTKEYS with the HOME parameter starts
        // the home screen.
        tap(TogglesManager.TASKMANAGER, 1);
        assertStarted(Act_01_TaskManager.class);
        tap(TogglesManager.POWERCONTROLS, 1);
        assertStarted(Act_01_PowerControls.class);
        tap(TogglesManager.NOTES, 1);
        assertStarted(Act_02_NoteSettings.class);
        tap(TogglesManager.NOTES, 2);
        assertEquals(-1, assertStarted(Act_02_NoteBuilder.class).getIntExtra("change", 0));
        tap(TogglesManager.USBTETHERING, 1);
        assertEquals("com.android.settings.TetherSettings", started().getComponent().getClassName());
        tap(TogglesManager.SOFTKEYS, 1, TogglesManager.HOME);
        assertTrue(assertStarted(Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void weatherSettingsTapOpensTheWeatherScreen() throws Exception {
        // The screen is reported off before the tap.
        shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIsScreenOn(false);
        tap(TogglesManager.WEATHER, 3);
        assertStarted(Act_01_Weather.class);
    }

    @Test
    public void eventsTapsAskTheEventsAppForItsScreens() throws Exception {
        // Both functions broadcast to the events app; the "activity" extra names the screen,
        // "st_events" for 1 and "sy_events" for 2.
        tap(TogglesManager.EVENTSSETTINGS, 1);
        assertEquals("st_events", lastBroadcast().getStringExtra("activity"));
        tap(TogglesManager.EVENTSSETTINGS, 2);
        assertEquals("com.eventssettings.exampledev.commands", lastBroadcast().getAction());
        assertEquals("sy_events", lastBroadcast().getStringExtra("activity"));
    }

    @Test
    public void fontScaleTapStepsTheScaleAndWrapsAfterTheLargest() throws Exception {
        // From 1.0 a tap sets 1.2 and posts a notification whose title ends in ": 120%"; from 2.0
        // it wraps round to 0.05.
        Settings.System.putFloat(cr, Settings.System.FONT_SCALE, 1.0f);
        tap(TogglesManager.FONTSCALE, 1);
        assertEquals(1.2f, Settings.System.getFloat(cr, Settings.System.FONT_SCALE, 0), 0.001);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(TogglesManager.SIMPLE_NOTIFICATION_ID);
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).endsWith(": 120%"));
        Settings.System.putFloat(cr, Settings.System.FONT_SCALE, 2.0f);
        tap(TogglesManager.FONTSCALE, 1);
        assertEquals(0.05f, Settings.System.getFloat(cr, Settings.System.FONT_SCALE, 0), 0.001);
    }

    int part() {
        // Registering a null receiver returns the current sticky broadcast without registering
        // anything; the part is read from it, -1 when the extra is absent.
        return app.registerReceiver(null, new IntentFilter(TogglesManager.BROADCAST_PART)).getIntExtra(TogglesManager.PART, -1);
    }

    @Test
    public void nextAndBackTapsMoveThroughThePartsAndStopAtTheEnds() throws Exception {
        // The two NEXT toggles split the five toggles into three parts, numbered 0 to 2.
        saveToggles(TogglesManager.WIFI, TogglesManager.NEXT, TogglesManager.GPS, TogglesManager.NEXT, TogglesManager.SYNC);
        Intent start = new Intent(TogglesManager.BROADCAST_PART);
        start.putExtra(TogglesManager.PART, 1);
        start.putExtra("parts", 3);
        // The sticky broadcast sets part 1 of 3 as the starting point the taps read.
        app.sendStickyBroadcast(start);
        tap(TogglesManager.NEXT, 1);
        assertEquals(2, part());
        // NEXT at the last part leaves it at 2, and BACK at part 0 leaves it at 0.
        tap(TogglesManager.NEXT, 1);
        assertEquals(2, part());
        tap(TogglesManager.BACK, 1);
        tap(TogglesManager.BACK, 1);
        assertEquals(0, part());
        tap(TogglesManager.BACK, 1);
        assertEquals(0, part());
    }
}
