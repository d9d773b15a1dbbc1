/*
 * Robolectric test of the folder builder screen, which edits the elements stored under a folder
 * key and writes the folder toggle back into FILE_TOGGLES. The add helper drives the two-step
 * flow: the add dialog, then the result of the picker activity that the dialog starts. The test
 * adds an app and a contact, turns the app into a contact, deletes one row, adds another contact
 * and drags it off the right edge. It then saves and checks the stored elements and the folder
 * toggle.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pb.objects.FolderManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FolderBuilderTest {

    /** Picks run-app (0) or contact (1) in the add dialog and answers the picker it starts. */
    private static void add(Act_02_FolderBuilder act, int type, Intent result) {
        // Passing null as the view is enough, because the test only needs the dialog that
        // addToggle opens.
        act.addToggle(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(type);
        Intent picker = shadowOf(act).getNextStartedActivity();
        // A new element's picker is launched with change -1. The result sent back carries the same
        // -1, so the activity treats the answer as an addition rather than an edit.
        assertEquals(-1, picker.getIntExtra("change", 0));
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, result.putExtra("change", -1));
    }

    @Test
    public void editsTheFolderElementsAndWritesTheFolderToggleBack() {
        Context app = RuntimeEnvironment.getApplication();
        Toggle wifi = new Toggle();
        wifi.setType("wifi");
        Toggle folder = new Toggle();
        folder.setType("folder");
        folder.setExtendedName("Work");
        // Adding wifi first puts the folder at index 1 of FILE_TOGGLES. That index matches the
        // changePosition extra and the [1] read back after saving.
        TogglesManager.addToggle(app, wifi);
        TogglesManager.addToggle(app, folder);

        Act_02_FolderBuilder act = Robolectric.buildActivity(Act_02_FolderBuilder.class,
                new Intent().putExtra("folder", "FOLDER_1").putExtra("changePosition", 1)).setup().get();
        assertTrue(act.isFinishing()); // the licence check refuses
        // Even though the activity is finishing, its views stay inflated, and the name field is
        // filled from the folder toggle's extended name.
        EditText name = act.findViewById(R.id.et_folderName);
        assertEquals("Work", name.getText().toString());
        act.updateListView();
        ListView lv = act.findViewById(R.id.elementsListView);
        assertEquals(1, lv.getAdapter().getCount()); // the "add" row

        // Type 0 stores a runApp element whose params are name, package and first activity, in
        // that order.
        add(act, 0, new Intent().putExtra("name", "Mail").putExtra("packageName", "com.example.mail").putExtra("firstActivity", "com.example.mail.Main"));
        // Action 2 on a contact becomes function 2, whose stored function name is "Send SMS".
        add(act, 1, new Intent().putExtra("name", "Bob").putExtra("telephone_number", "555").putExtra("email", "").putExtra("action", 2));
        Toggle[] elements = FolderManager.getAllElementsArray(app, "FOLDER_1");
        assertEquals("runApp", elements[0].getType());
        assertArrayEquals(new String[] {"Mail", "com.example.mail", "com.example.mail.Main"}, elements[0].getParams());
        assertEquals("contact", elements[1].getType());
        assertEquals(2, elements[1].getFunction());
        assertEquals("Send SMS", elements[1].getFunctionName());
        assertEquals(2, lv.getAdapter().getCount());

        // change the app into a contact, then remove the other contact
        lv.performItemClick(null, 0, 0);
        // Clicking row 0 opens a dialog whose positive button means change. Picking type 1 then
        // starts a picker with change 0, the clicked row's position.
        Wait.press(AlertDialog.BUTTON_POSITIVE);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent picker = shadowOf(act).getNextStartedActivity();
        assertEquals(0, picker.getIntExtra("change", -1));
        // The result echoes change 0, so element 0 is replaced by the contact Ann rather than a
        // new element being added.
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "Ann").putExtra("telephone_number", "777").putExtra("change", 0).putExtra("action", 1));
        lv.performItemClick(null, 1, 1);
        // The negative button on row 1 deletes Bob. The test then waits until the list shrinks to
        // one row.
        Wait.press(AlertDialog.BUTTON_NEGATIVE);
        Wait.until(() -> lv.getAdapter().getCount() == 1);
        // a second contact, dragged by its icon off the right edge, leaves the folder
        add(act, 1, new Intent().putExtra("name", "Cy").putExtra("telephone_number", "888").putExtra("email", "").putExtra("action", 1));
        // Measuring and laying out at 480 by 600 gives the rows real positions. getChildAt and the
        // touch coordinates below depend on this.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 600);
        // Aims 5 px below the top of the second row, the new contact Cy. The x of 5 puts the touch
        // at the row's left side, where the icon is.
        int y = lv.getChildAt(1).getTop() + 5;
        lv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Lifting at x 480, the right edge of the laid-out list, counts as dragging the row out,
        // so Cy is removed from both the store and the adapter.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 480, y, 0));
        Wait.until(() -> FolderManager.getAllElementsArray(app, "FOLDER_1").length == 1 && lv.getAdapter().getCount() == 1);

        name.setText("Friends");
        // Saving copies the edited name into the folder toggle. The function name is built from
        // the remaining element names, here "Ann, ", and the params hold the folder key.
        act.save(null);
        Toggle saved = TogglesManager.getAllTogglesArray(app, "FILE_TOGGLES")[1];
        assertEquals("folder", saved.getType());
        assertEquals("Friends", saved.getExtendedName());
        assertEquals("Ann, ", saved.getFunctionName());
        assertArrayEquals(new String[] {"FOLDER_1"}, saved.getParams());
    }
}
