/*
 * Opens the app picker with change set to 3 and waits for the installed app list to fill. It then
 * picks the first app and confirms it. The activity must finish with RESULT_OK and return that
 * app's package name and first activity, along with the change value it was given.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pb.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {

    @Test
    public void confirmedAppGoesBackWithTheChangeSlot() throws Exception {
        Act_01_SelectApp act = Robolectric.buildActivity(Act_01_SelectApp.class,
                new Intent().putExtra("change", 3)).setup().get();
        final ListView lv = act.findViewById(R.id.installedAppListView);
        // Reuses the polling wait from NotificationBuilderTest; the list fills off the main
        // thread.
        NotificationBuilderTest.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        App app = (App) lv.getAdapter().getItem(0);

        lv.performItemClick(null, 0, 0);
        // The item click opens a confirmation dialog, and only its positive button sends the
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(app.getPackageName(), result.getStringExtra("packageName"));
        assertEquals(app.getFirstActivity(), result.getStringExtra("firstActivity"));
        // A default of -1 tells a missing extra apart from the 3 that was passed in.
        assertEquals(3, result.getIntExtra("change", -1));
    }
}
