/*
 * Checks paging over parts of the toggle list, and the deletion of folder files as toggles are
 * removed. save writes the list that each test starts from.
 */
package com.pb.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pb.utilities.StringFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TogglesRulesTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes one Toggle per type, in order, and gives each folder the name from getNewFolderName as
     * its only parameter. It then saves the whole list with one saveTogglesFile call.
     */
    void save(String... types) {
        ArrayList<Toggle> list = new ArrayList<Toggle>();
        for (String type : types) {
            Toggle t = new Toggle();
            t.setType(type);
            if (type.equals("folder")) t.setParams(new String[] {TogglesManager.getNewFolderName(app)});
            list.add(t);
        }
        TogglesManager.saveTogglesFile(app, TogglesManager.TOGGLE_FILE, list);
    }

    @Test
    public void pagingCountsThePartsAndStopsAtBothEnds() {
        // The next toggle splits wifi from sounds, so two parts are expected.
        save("wifi", "next", "sounds");
        // a part broadcast without a parts count (as next and back send it) makes the count come from the file
        app.sendStickyBroadcast(new Intent(TogglesManager.BROADCAST_PART).putExtra(TogglesManager.PART, 0));
        assertEquals(2, TogglesManager.getTotPartsFromBroadcast(app));
        // Two next calls from part 0 must stop at the last part, 1, rather than go past it.
        TogglesManager.nextNotification(app);
        TogglesManager.nextNotification(app);
        assertEquals(1, TogglesManager.getPartFromBroadcast(app));
        // Likewise, two previous calls from part 1 must stop at 0.
        TogglesManager.previousNotification(app);
        TogglesManager.previousNotification(app);
        assertEquals(0, TogglesManager.getPartFromBroadcast(app));
    }

    @Test
    public void removingTheLastToggleAlsoDropsTheFolderFiles() {
        save("folder", "wifi");
        assertTrue(StringFile.fileExists(app, "FOLDER_0"));
        assertEquals("FOLDER_1", TogglesManager.getNewFolderName(app));
        // Removing wifi at index 1 leaves the folder toggle, so its file stays.
        TogglesManager.removeToggle(app, 1);
        assertTrue(StringFile.fileExists(app, "FOLDER_0"));
        // Removing the last toggle must delete the toggle file and the folder files; this is
        // checked for both the used folder name and the next one.
        TogglesManager.removeToggle(app, 0);
        assertFalse(StringFile.fileExists(app, TogglesManager.TOGGLE_FILE));
        assertFalse(StringFile.fileExists(app, "FOLDER_0"));
        assertFalse(StringFile.fileExists(app, "FOLDER_1"));
    }
}
