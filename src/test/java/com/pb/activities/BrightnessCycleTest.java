/*
 * Checks that each opening of Act_Setting_Brightness moves the system brightness one step along a
 * cycle: from automatic to manual at 250, then 125, then 5, then back to automatic at 250. The
 * test starts in automatic mode at level 40. Each row of steps holds the mode and level expected
 * after one more opening, and -1 is the default if a setting is missing.
 */
package com.pb.activities;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrightnessCycleTest {

    @Test
    public void eachOpeningStepsAutomaticToHighToMediumToLowAndBack() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 40);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        int[][] steps = {{Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, 250}, {Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, 125},
                {Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, 5}, {Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, 250}};
        for (int[] step : steps) {
            Robolectric.buildActivity(Act_Setting_Brightness.class).setup();
            assertEquals(step[0], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
            assertEquals(step[1], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        }
    }
}
