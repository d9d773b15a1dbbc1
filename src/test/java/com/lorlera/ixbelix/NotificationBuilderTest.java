/*
 * Drives the notification bar builder screen under Robolectric and checks that choices made in its
 * type list, dialogs, menu and drag and drop reach the saved toggle file, the folder element file
 * and the redrawn previews. The activity fills its list and redraws its previews off the main
 * thread. For that reason start, waitForTypes and waitForElements poll through waitFor, which
 * sleeps and idles the main looper until the files and the preview agree. types and elements write
 * a file as space-separated type-plus-function codes such as "wifi1 sounds2", and the waits
 * compare against these codes. saveToggles writes a toggle file before start so the activity loads
 * it, and Contacts answers the contact queries with fixed rows.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.objects.FolderManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.StringFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; every non-static helper reads it, so start must run before them.
     */
    Act_01_NotificationBuilder act;

    /**
     * Polls up to 500 times, 20 ms apart, for about ten seconds, and idles the main looper each
     * round so posted UI work runs. A condition that already holds returns at once, and the final
     * assert fails the test if it never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    void start() throws Exception {
        // setup() takes the activity through create, start and resume, but the list adapter is set
        // later, so start waits for it.
        act = Robolectric.buildActivity(Act_01_NotificationBuilder.class).setup().get();
        final ListView lv = act.findViewById(R.id.toggleListView);
        waitFor(() -> lv.getAdapter() != null);
    }

    /**
     * Each toggle becomes its type followed by its function number, with spaces between; trim
     * drops the trailing space.
     */
    String types() {
        StringBuilder sb = new StringBuilder();
        for (Toggle t : TogglesManager.getAllTogglesArray(app, TogglesManager.TOGGLE_FILE))
            sb.append(t.getType()).append(t.getFunction()).append(' ');
        return sb.toString().trim();
    }

    // waits until the file holds the expected toggles and the preview is redrawn from them: one
    // tile for each, in order, none left holding a view moved by a drop; and until it stays so,
    // since an earlier redraw thread may still clear and refill the preview
    void waitForTypes(String expected) throws Exception {
        // The number of tiles expected: "wifi1 sounds2" gives 2.
        int n = expected.split(" ").length;
        Callable<Boolean> done = () -> expected.equals(types()) && act.toggles != null
                && act.toggles.length == n && redrawn(act.previewLayout, n);
        // settled counts checks in a row that still hold after a 100 ms pause; any failed check
        // resets it to 0. The loop therefore ends only after three passes in a row hold.
        for (int settled = 0; settled < 3; settled = done.call() ? settled + 1 : 0) {
            waitFor(done);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The preview must have exactly n children, and each tile's id must equal its position. When
     * there is more than one tile, each must also hold exactly one child view; with a single tile
     * that check is skipped.
     */
    static boolean redrawn(ViewGroup preview, int n) {
        if (preview.getChildCount() != n) return false;
        for (int i = 0; i < n; i++) {
            View tile = preview.getChildAt(i);
            // && binds tighter than ||, so a tile fails on a wrong id, or, only when n > 1, on a
            // child count other than one.
            if (tile.getId() != i || n > 1 && ((ViewGroup) tile).getChildCount() != 1) return false;
        }
        return true;
    }

    void listClick(int item) {
        ListView lv = act.findViewById(R.id.toggleListView);
        // The item is clicked with a null view and id 0, and the looper is idled so the dialog or
        // layout change that the click posts takes effect.
        lv.performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dialogItem(int item) {
        // Acts on the dialog shown most recently; item is the position in that dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the position of type in R.array.togglesValues, or -1 if it is absent. The test uses
     * it as a position in the type list and in the change-type dialog, so it relies on both lists
     * following this order.
     */
    static int typeIndex(String type) {
        String[] values = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.togglesValues);
        for (int i = 0; i < values.length; i++) if (values[i].equals(type)) return i;
        return -1;
    }

    @Test
    public void typeListAddsChangesAndRemovesTogglesAndRemoveAllEmptiesTheBar() throws Exception {
        start();
        ListView lv = act.findViewById(R.id.toggleListView);
        // The type list shows one row for each entry of R.array.toggles.
        assertEquals(app.getResources().getStringArray(R.array.toggles).length, lv.getAdapter().getCount());

        listClick(typeIndex("wifi"));
        // In these picks, dialog item 0 gives function 1 and item 1 gives function 2.
        dialogItem(0);
        waitForTypes("wifi1");
        listClick(typeIndex("sounds"));
        dialogItem(1);
        waitForTypes("wifi1 sounds2");
        assertEquals("Sounds", TogglesManager.getAllTogglesArray(app, TogglesManager.TOGGLE_FILE)[1].getShortName());

        // change the first tile to GPS, remove the second
        ((ViewGroup) act.previewLayout.getChildAt(0)).getChildAt(0).performClick();
        // The positive button of the tile dialog leads to the type list, and the negative button
        // removes the tile, as the waits after each show.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        dialogItem(typeIndex("gps"));
        waitForTypes("gps1 sounds2");
        ((ViewGroup) act.previewLayout.getChildAt(1)).getChildAt(0).performClick();
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForTypes("gps1");

        // Remove all asks for confirmation; confirming deletes the toggle file, and the empty
        // preview then shows a TextView in place of tiles.
        shadowOf(act).clickMenuItem(R.id.removeAll);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(StringFile.fileExists(app, TogglesManager.TOGGLE_FILE));
        waitFor(() -> act.previewLayout.getChildAt(0) instanceof TextView);
    }

    /**
     * Each toggle gets its type as its short name. A runApp toggle also gets params of a label,
     * this package and Act_00_Main, so it points at an activity that is installed. No function is
     * set, yet the loaded toggles read as function 1, as the waits after saving show.
     */
    void saveToggles(String file, String... types) {
        ArrayList<Toggle> list = new ArrayList<Toggle>();
        for (String type : types) {
            Toggle t = new Toggle();
            t.setType(type);
            t.setShortName(type);
            if (type.equals("runApp")) t.setParams(new String[] {"App", app.getPackageName(), Act_00_Main.class.getName()});
            list.add(t);
        }
        TogglesManager.saveTogglesFile(app, file, list);
    }

    // long-press a tile, then drop it on another tile (each tile's outer layout takes the drop)
    static void drag(ViewGroup from, ViewGroup to) {
        // The view that is long-pressed and carried is the tile's inner LinearLayout if it has
        // one, otherwise the tile itself.
        View dragged = from.getChildAt(0) instanceof LinearLayout ? from.getChildAt(0) : from;
        dragged.performLongClick();
        // The target gets the full drag sequence in order: started, drop and ended with a true
        // result. It is then idled so the reorder and the save can run.
        to.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, dragged, null, null, null, null, false));
        to.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, -1000, -1000, 0, 0, 0, dragged, null, null, null, null, false));
        to.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, dragged, null, null, null, null, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingATileReordersTheBar() throws Exception {
        saveToggles(TogglesManager.TOGGLE_FILE, "wifi", "sounds", "gps");
        start();
        waitForTypes("wifi1 sounds1 gps1");
        // Dropping the first tile on the third moves wifi to the end; the next drag moves it from
        // the end back to the front.
        drag((ViewGroup) act.previewLayout.getChildAt(0), (ViewGroup) act.previewLayout.getChildAt(2));
        waitForTypes("sounds1 gps1 wifi1");
        drag((ViewGroup) act.previewLayout.getChildAt(2), (ViewGroup) act.previewLayout.getChildAt(0));
        waitForTypes("wifi1 sounds1 gps1");
    }

    String elements(String folder) {
        StringBuilder sb = new StringBuilder();
        for (Toggle t : FolderManager.getAllElementsArray(app, folder))
            sb.append(t.getType()).append(t.getFunction()).append(' ');
        return sb.toString().trim();
    }

    /**
     * Uses a single wait plus one 100 ms settle, not the three-pass loop of waitForTypes.
     */
    void waitForElements(String folder, String expected) throws Exception {
        int n = expected.split(" ").length;
        waitFor(() -> expected.equals(elements(folder)) && redrawn(act.previewLayout2, n));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the contact picker's queries: one contact with two numbers and one address. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Routes on the URI path. Any path starting with /contacts gives the one contact with id
         * 7; /data/phones gives two numbers and /data/emails one address. Any other path gives an
         * empty cursor with the data columns.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String path = uri.getPath();
            if (path.startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[] {"7", "Ada", "1"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "data1", "data2"});
            if (path.equals("/data/phones")) {
                c.addRow(new Object[] {"1", "555-0101", "2"});
                c.addRow(new Object[] {"2", "555-0102", "2"});
            } else if (path.equals("/data/emails")) {
                c.addRow(new Object[] {"3", "ada@example.org", "1"});
            }
            return c;
        }
        /**
         * Writes are not supported: nothing is stored and each call returns null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void folderTakesANameAppAndContactElementsThatMoveBetweenBarAndFolder() throws Exception {
        // Registered under the ContactsContract authority so the activity's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        saveToggles(TogglesManager.TOGGLE_FILE, "wifi");
        start();
        waitForTypes("wifi1");
        // Picking folder adds a folder toggle as the second bar entry and shows the folder layout:
        // a name field and a two-item list, where item 0 leads to apps and item 1 to contacts.
        listClick(typeIndex("folder"));
        waitFor(() -> act.et_folderName.getVisibility() == View.VISIBLE && act.listView.getAdapter().getCount() == 2);
        // The folder toggle's first param names the file that holds its elements.
        String folder = TogglesManager.getAllTogglesArray(app, TogglesManager.TOGGLE_FILE)[1].getParams()[0];
        act.et_folderName.setText("Work");
        // Typing the name updates the saved toggle's extended name at once.
        assertEquals("Work", TogglesManager.getAllTogglesArray(app, TogglesManager.TOGGLE_FILE)[1].getExtendedName());

        // a run-app element from the installed apps
        listClick(0);
        waitFor(() -> act.layout == act.FOLDER_APP_LAYOUT && act.listView.getAdapter().getCount() > 0);
        listClick(0);
        waitForElements(folder, "runApp1");
        // bt_back is called with a null view and returns to the folder layout.
        act.bt_back(null);
        waitFor(() -> act.layout == act.FOLDER_LAYOUT && act.listView.getAdapter().getCount() == 2);

        // a contact element: send an SMS to the second number
        listClick(1);
        // The contact item starts a pick intent; feeding back contact 7 makes the activity read it
        // through Contacts.
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(act).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // These two picks select sending an SMS to the second number, which gives function 2 and
        // stores that number as the second param.
        dialogItem(1);
        dialogItem(1);
        waitForElements(folder, "runApp1 contact2");
        assertEquals("555-0102", FolderManager.getAllElementsArray(app, folder)[1].getParams()[1]);

        // the app moves out to the front of the bar, then back into the folder
        waitForTypes("wifi1 folder1");
        // Dropping the folder's first element on the bar's first tile puts it at the front of the
        // bar and takes it out of the folder.
        drag((ViewGroup) act.previewLayout2.getChildAt(0), (ViewGroup) act.previewLayout.getChildAt(0));
        waitForTypes("runApp1 wifi1 folder1");
        waitForElements(folder, "contact2");
        drag((ViewGroup) act.previewLayout.getChildAt(0), (ViewGroup) act.previewLayout2.getChildAt(0));
        waitForElements(folder, "runApp1 contact2");
        waitForTypes("wifi1 folder1");
        // only apps and contacts go into a folder
        drag((ViewGroup) act.previewLayout.getChildAt(0), (ViewGroup) act.previewLayout2.getChildAt(0));
        // The pause gives a wrong save time to show before the wait checks the file.
        Thread.sleep(200);
        waitForTypes("wifi1 folder1");
        assertEquals(View.VISIBLE, ((ViewGroup) act.previewLayout.getChildAt(0)).getChildAt(0).getVisibility());

        // the app element becomes a contact; back from the folder's app list reopens this folder
        act.clickOnFolderItem(0, FolderManager.getAllElementsArray(app, folder)[0]);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        dialogItem(1);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        dialogItem(0);
        dialogItem(0);
        waitForElements(folder, "contact1 contact2");
        listClick(0);
        waitFor(() -> act.layout == act.FOLDER_APP_LAYOUT);
        // A full back press, down then up, while the folder's app list is shown must return to the
        // folder with its name, not finish the activity.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(act.isFinishing());
        waitFor(() -> act.layout == act.FOLDER_LAYOUT && "Work".equals(act.et_folderName.getText().toString()));
    }
}
