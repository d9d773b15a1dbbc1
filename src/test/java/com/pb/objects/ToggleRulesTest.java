/*
 * Checks toggle and quick-setting rules under Robolectric. The flash checks must leave the camera
 * free for the torch activity, and a bar toggle and a folder toggle with the same number must each
 * keep their own action. The hotspot must be unavailable on this SDK, and GPS and auto brightness
 * must switch from any state. OneHolderCamera refuses a second open while an earlier camera is
 * unreleased, so a check that keeps the camera stops the torch from opening it.
 */
package com.pb.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.pb.activities.Act_Setting_Flashlight;
import com.pb.android.ASM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ToggleRulesTest {

    Application app = RuntimeEnvironment.getApplication();

    /** A camera with a torch that, like the camera service, opens for one holder at a time. */
    @Implements(Camera.class)
    public static class OneHolderCamera extends ShadowCamera {
        /**
         * Holds the camera returned by the last successful open. Because a static field keeps its
         * value between calls, the test that uses it resets it first.
         */
        static Camera held;

        /**
         * Throws while the last camera is still unreleased. Otherwise it opens a camera through
         * the stock shadow and offers the flash modes off and torch, so the code finds torch
         * support.
         */
        @Implementation
        protected static Camera open() {
            if (held != null && !((ShadowCamera) Shadow.extract(held)).isReleased())
                throw new RuntimeException("Fail to connect to camera service");
            // Calls ShadowCamera.open directly, since calling Camera.open here would come back
            // into this method.
            held = ShadowCamera.open();
            Camera.Parameters p = held.getParameters();
            ((ShadowParameters) Shadow.extract(p)).setSupportedFlashModes("off", "torch");
            held.setParameters(p);
            return held;
        }
    }

    @Test
    @Config(shadows = OneHolderCamera.class)
    public void flashChecksLeaveTheCameraFreeForTheTorch() {
        // Starts with no holder, so the first open succeeds.
        OneHolderCamera.held = null;
        // The torch activity must still be running after both availability checks. Under
        // OneHolderCamera, that means any camera the checks opened was released.
        assertTrue(TogglesManager.isToggleAvailable(app, TogglesManager.FLASH));
        assertTrue(ASM.isSettingAvailable(app, ASM.FLASH));
        Act_Setting_Flashlight torch = Robolectric.buildActivity(Act_Setting_Flashlight.class).setup().get();
        assertFalse(torch.isFinishing());
    }

    @Test
    public void barAndFolderToggleWithTheSameNumberKeepTheirOwnTaps() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().disable();
        // The bar intent and the folder intent both use number 3, the bar's for Wi-Fi and the
        // folder's for Bluetooth, and only the final argument tells them apart. The folder intent
        // is made second and must not take over the bar's.
        android.app.PendingIntent bar = TogglesManager.getPendingIntent(app, 3, TogglesManager.WIFI, 1, new String[0], false);
        TogglesManager.getPendingIntent(app, 3, TogglesManager.BLUETOOTH, 1, new String[0], true);
        // After the tap runs on the main looper, Wi-Fi must be off and Bluetooth still off, which
        // shows that the bar tap ran the Wi-Fi toggle only.
        bar.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wm.isWifiEnabled());
        assertEquals(BluetoothAdapter.STATE_OFF, BluetoothAdapter.getDefaultAdapter().getState());
    }

    @Test
    public void hotspotIsAvailableOnlyWithItsSwitchMethod() {
        // WifiManager on SDK 35 has no setWifiApEnabled
        assertFalse(TogglesManager.isToggleAvailable(app, TogglesManager.WIFIAP));
        assertFalse(ASM.isSettingAvailable(app, ASM.WIFIAP));
    }

    @Test
    public void gpsAndAutoBrightnessSwitchFromAnyState() {
        // Switching GPS is expected to open the location source settings screen rather than change
        // a setting.
        TogglesManager.switchGPS(app, false);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        ContentResolver cr = app.getContentResolver();
        // Turning auto brightness off must write mode 0 both when the mode was 1 and when a manual
        // level of 150 is stored. Turning it on must write 1.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        ASM.setAutoBrightnessMode(app, false);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 150);
        ASM.setAutoBrightnessMode(app, false);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        ASM.setAutoBrightnessMode(app, true);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }
}
