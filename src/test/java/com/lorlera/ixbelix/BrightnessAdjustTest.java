/*
 * Tests the brightness dialog under Robolectric against the system settings, which are seeded
 * through the content resolver before the activity is set up. One test checks that the slider and
 * checkbox show those settings and write changes back to them. The other checks that pausing and
 * resuming reads the brightness again and leaves automatic mode on.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrightnessAdjustTest {

    /**
     * Set by startAutomaticAt120, so each test must call that before it reads or writes settings.
     */
    ContentResolver cr;

    /** Opens the dialog with the system brightness at 120 in automatic mode. */
    ActivityController<Act_01_Brightness_Adjust> startAutomaticAt120() {
        ActivityController<Act_01_Brightness_Adjust> controller = Robolectric.buildActivity(Act_01_Brightness_Adjust.class);
        // The settings are written before setup(), which runs the creation steps, so the screen
        // reads 120 and automatic mode from the start.
        cr = controller.get().getApplicationContext().getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 120);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        return controller.setup();
    }

    @Test
    public void sliderShowsAndWritesBrightnessAndCheckboxSwitchesAutomaticMode() {
        Act_01_Brightness_Adjust act = startAutomaticAt120().get();

        SeekBar seek = act.findViewById(R.id.brightness_seekBar);
        CheckBox check = act.findViewById(R.id.brightness_checkBox);
        assertEquals(120, seek.getProgress());
        assertTrue(check.isChecked());
        // In automatic mode the slider is disabled, so a checked box must come with a disabled
        // slider.
        assertFalse(seek.isEnabled());

        // Unchecking must switch the system setting to manual mode and enable the slider.
        check.performClick();
        assertFalse(check.isChecked());
        assertTrue(seek.isEnabled());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // setProgress alone must be enough to write the setting: the assert reads it straight back
        // with no other action.
        seek.setProgress(200);
        assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void resumingWithAChangedBrightnessKeepsAutomaticMode() {
        ActivityController<Act_01_Brightness_Adjust> controller = startAutomaticAt120();
        Act_01_Brightness_Adjust act = controller.get();

        // Changed after setup, so only the pause and resume can bring 80 into the slider, and the
        // mode must stay automatic.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 80);
        controller.pause().resume();
        assertEquals(80, ((SeekBar) act.findViewById(R.id.brightness_seekBar)).getProgress());
        assertTrue(((CheckBox) act.findViewById(R.id.brightness_checkBox)).isChecked());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }
}
