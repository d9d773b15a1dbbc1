/*
 * Checks two system-tool screens under Robolectric against faked system state. The task-manager
 * test installs one package, gives the activity manager three running processes and expects only
 * the installed one to be listed and then closed. The power-controls test picks the second of
 * three dialog choices and expects the not-rooted message and the activity to finish.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runningAppsListsInstalledAppsOnlyAndCloseAllClosesThem() {
        // Only "org.other" is installed, so of the three processes set below, "system" and
        // "not.installed" must be left out, leaving one row.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.other";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "org.other";
        shadowOf(app.getPackageManager()).installPackage(pi);
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("org.other", 42, null),
                new ActivityManager.RunningAppProcessInfo("system", 1, null),
                new ActivityManager.RunningAppProcessInfo("not.installed", 43, null)));

        Act_01_TaskManager act = Robolectric.buildActivity(Act_01_TaskManager.class).setup().get();
        assertNotNull(act.findPreference("closeAllWhenScreenOn"));
        assertNotNull(act.findPreference("closeAllWhenScreenOff"));
        ListView list = act.findViewById(com.ixbelix.librarypb_android.R.id.listbody);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the row view straight from the adapter, with the list as parent, to read its name
        // text.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(com.ixbelix.librarypb_android.R.id.list_name);
        assertEquals("org.other", name.getText().toString());

        // ShadowActivityManager records the package passed to killBackgroundProcesses, and the
        // toast counts the one closed app.
        act.findViewById(com.ixbelix.librarypb_android.R.id.bt_closeAll).performClick();
        assertEquals("org.other", shadowOf(am).getBackgroundPackage());
        assertEquals("1 apps closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void powerControlsOfferThreeChoicesAndWithoutRootSayNotRootedAndClose() {
        Act_01_PowerControls act = Robolectric.buildActivity(Act_01_PowerControls.class).setup().get();
        // The choice dialog is already showing once setup returns, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        // Lets the work posted after the click run before the toast and the finishing state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.devicenotrooted), ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }
}
