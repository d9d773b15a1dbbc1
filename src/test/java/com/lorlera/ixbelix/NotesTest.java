/*
 * Robolectric tests of notes: the list screen, the builder screen, and the broadcast that hides a
 * note. addNote stores notes straight through NotesManager, each with text equal to its title plus
 * " text". builder opens the editor with a change extra, where -1 means a new note and any other
 * value is the index of the note to edit. The tests check the stored notes through nm after
 * clicks, dialog answers and the back key.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.objects.TogglesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same note store as the activities, so stored changes are seen without
     * reopening a screen.
     */
    private final NotesManager nm = new NotesManager(app);

    private void addNote(String title, boolean show) {
        addNote(title, show, null);
    }

    private void addNote(String title, boolean show, String image) {
        // The image path may be null, which is the usual case here.
        Note n = new Note();
        n.setImage_dir(image);
        n.setTitle(title);
        n.setText(title + " text");
        n.setShow(show);
        nm.addNote(n);
    }

    private static Act_02_NoteBuilder builder(int change) {
        return Robolectric.buildActivity(Act_02_NoteBuilder.class,
                new Intent().putExtra("change", change)).setup().get();
    }

    @Test
    public void listShowsNotesTheirShowBoxAndOpensTheEditor() {
        Act_02_NoteSettings empty = Robolectric.buildActivity(Act_02_NoteSettings.class).setup().get();
        ListView lv = empty.findViewById(R.id.lv_note);
        Wait.until(() -> lv.getAdapter() != null);
        // With no notes the list still has a row at position 0. Clicking it opens the builder for
        // a new note.
        lv.performItemClick(null, 0, 0);
        assertEquals(-1, shadowOf(empty).getNextStartedActivity().getIntExtra("change", 0));

        addNote("one", true);
        addNote("two", false);
        Act_02_NoteSettings act = Robolectric.buildActivity(Act_02_NoteSettings.class).setup().get();
        ListView list = act.findViewById(R.id.lv_note);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A fresh row for note 1, "two", which was saved with show false.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("two", ((TextView) row.findViewById(R.id.lv_item_image_check_tv_title)).getText().toString());
        CheckBox show = row.findViewById(R.id.lv_item_image_check_checkBox);
        assertFalse(show.isChecked());
        // Clicking the icon flips show and saves it, so the stored note 1 becomes shown.
        row.findViewById(R.id.lv_item_image_check_iv_icon).performClick();
        assertTrue(nm.getNotesArray()[1].isShow());

        // Clicking the row body opens the editor on that note's index.
        row.findViewById(R.id.lv_item_image_check_layout).performClick();
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_02_NoteBuilder.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("change", -1));

        // note 0's notification has a close button that sends this broadcast
        View noty = new RemoteViews(app.getPackageName(), R.layout.notification_note).apply(app, null);
        assertTrue(noty.findViewById(R.id.notification_note_iv_close) instanceof ImageView);
        // A note click broadcast with number 0 is expected to hide note 0, so the test waits until
        // its show flag is false.
        app.sendBroadcast(new Intent(TogglesManager.BROADCAST_ACTION_CLICK).putExtra("type", "note").putExtra("number", 0));
        Wait.until(() -> !nm.getNotesArray()[0].isShow());
    }

    @Test
    public void builderAddsEditsAndDeletesNotes() throws Exception {
        Act_02_NoteBuilder act = builder(-1);
        ((EditText) act.findViewById(R.id.new_note_et_title)).setText("shop");
        ((EditText) act.findViewById(R.id.new_note_et_text)).setText("milk");
        // The preview follows the text field as soon as the text is set.
        assertEquals("milk", ((TextView) act.findViewById(R.id.preview_nnote_note_tv_text)).getText().toString());
        act.findViewById(R.id.new_note_bt_theme).performClick();
        // Theme row 2 is labelled MIUI and is saved as theme 2.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("MIUI", ((Button) act.findViewById(R.id.new_note_bt_theme)).getText().toString());
        // The close icon on the preview clears show, so the note is saved hidden.
        act.findViewById(R.id.preview_nnote_note_iv_close).performClick();
        act.bt_save(null);
        assertTrue(act.isFinishing());
        Note saved = nm.getNotesArray()[0];
        assertEquals("shop", saved.getTitle());
        assertEquals(2, saved.getTheme());
        assertFalse(saved.isShow());

        File image = new File(app.getFilesDir(), "two.png");
        // Copying an asset into the files dir gives the second note a real image file. With an
        // image present, the icon button reads changeImage.
        try (InputStream in = app.getAssets().open("jb/nbd_toggle_note.png"); FileOutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        addNote("two", true, image.getPath());
        act = builder(1);
        assertEquals(act.getString(R.string.changeImage), ((Button) act.findViewById(R.id.new_note_bt_icon)).getText().toString());
        act.findViewById(R.id.new_note_bt_icon).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a picked image whose provider has no file path column (and no row) keeps the URI's path
        Robolectric.setupContentProvider(NotificationBuilderTest.Contacts.class, "media.example");
        shadowOf(act).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media.example/images/3")));
        // With no file path found for the URI, the note keeps the URI's own path, "/images/3".
        assertEquals("/images/3", act.note.getImage_dir());
        assertEquals(act.getString(R.string.editNote), ((TextView) act.findViewById(R.id.new_note_tv_part_title)).getText().toString());
        assertEquals("two text", ((EditText) act.findViewById(R.id.new_note_et_text)).getText().toString());
        // Deleting after confirmation removes note 1, leaving only "shop".
        act.bt_delete(null);
        Wait.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        assertEquals(1, nm.getNotesArray().length);
        assertEquals("shop", nm.getNotesArray()[0].getTitle());
    }

    @Test
    public void backAsksToSaveAndWaitsForTheAnswer() {
        Act_02_NoteBuilder act = builder(-1);
        ((EditText) act.findViewById(R.id.new_note_et_title)).setText("call Bob");
        // Back goes down and then up. The activity stays open and asks whether to save instead of
        // finishing.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Wait.until(() -> true);
        assertFalse(act.isFinishing());
        assertEquals(act.getString(R.string.saveNote), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        // Answering yes saves the new note and then finishes the activity.
        Wait.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        assertEquals("call Bob", nm.getNotesArray()[0].getTitle());
    }
}
