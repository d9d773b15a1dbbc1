/*
 * Lists the stored notes with an icon, title, text and show checkbox, and opens Act_02_NoteBuilder
 * to add or edit them. Each onResume reloads the list on a worker thread, which reads the notes
 * array, builds titles and decodes icons, then posts the adapter setup to the UI thread; with no
 * notes, a single "add note" row is shown instead. A list position is the index into the
 * NotesManager array, and that index is sent to the builder as the "change" extra. Checkbox
 * toggles save the show flag by that index and create or delete the notification for it.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterSimple;
import com.pb.nbd.NotificationWidgets;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.utilities.ImageUtils;

public class Act_02_NoteSettings extends Activity {

    public static final String NOTE_FILE = "FILE_NOTES";

    NotesManager NM;
    Context c;

    /**
     * noteList and imgList are parallel arrays: they are filled on the worker thread and read by
     * the adapter on the UI thread.
     */
    Note[] noteList;
    Drawable[] imgList;

    /**
     * Dismissed in onPause so the progress dialog is not left showing when the screen goes away.
     */
    ProgressDialog loading;
    ListView lv_notes;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        //Set Context
        c = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_02_notesettings);

        NM = new NotesManager(this);//Load NotesManager

        lv_notes = (ListView) findViewById(R.id.lv_note);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made in the builder, since it is started with
        // startActivity and its result is never read here.
        updateNoteListView(true);
    }

    @Override
    public void onPause() {

        super.onPause();

        if (loading != null) {
            loading.dismiss();
        }
    }

    public void addNote(View v) {

        Intent i = new Intent();
        i.setClass(c, Act_02_NoteBuilder.class);
        // -1 tells the builder to create a new note.
        i.putExtra("change", -1);
        c.startActivity(i);

    }

    public void editNote(int num) {

        Intent i = new Intent();
        i.setClass(c, Act_02_NoteBuilder.class);
        // num is a list position, which equals the note's index in NM.getNotesArray().
        i.putExtra("change", num);
        c.startActivity(i);

    }

    public void updateNoteListView(final boolean loadingDialog) {

        if (loadingDialog) {
            loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
        }

        new Thread() {

            public void run() {

                // Gives this worker thread a message queue; loop() is never called, so nothing
                // queued on it runs.
                Looper.prepare();

                noteList = NM.getNotesArray();

                if (noteList != null && noteList.length > 0) {

                    final String[] noteTitleList = NM.getNoteTitleList(noteList);

                    imgList = new Drawable[noteList.length];
                    for (int i = 0; i < imgList.length; i++) {

                        // Decodes the note image at scale 2 unless the path is null or the marker
                        // "!". Any failure, including running out of memory, falls back to the
                        // default note icon, so one bad image does not break the list.
                        if (noteList[i].getImage_dir() != null && !noteList[i].getImage_dir().equals("!")) {

                            try {
                                imgList[i] = ImageUtils.bitmapToDrawable(c, ImageUtils.getScaledBitmap(c, noteList[i].getImage_dir(), 2));

                            } catch (OutOfMemoryError | Exception e) {
                                imgList[i] = c.getResources().getDrawable(R.drawable.jb_note);
                            }

                        } else {
                            imgList[i] = c.getResources().getDrawable(R.drawable.jb_note);
                        }
                    }

                    // Views may only be touched on the UI thread, so the adapter is set from a
                    // posted Runnable.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (noteList.length > 0) {

                                ListAdapterImageCheck adapter = new ListAdapterImageCheck(c, noteTitleList, noteList, imgList);
                                lv_notes.setAdapter(adapter);
                                lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {

                                        editNote(position);

                                    }
                                });
                            }
                        }
                    });

                } else {

                    // With no notes, one placeholder row is shown; tapping it opens the builder
                    // for a new note.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            final String[] nNotesTitleList = {c.getResources().getString(R.string.addNote)};
                            final String[] nNotesMessageList = {c.getResources().getString(R.string.nNoteAdded)};

                            lv_notes.setAdapter(new ListAdapterSimple(c, nNotesTitleList, nNotesMessageList));
                            lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {

                                    addNote(null);


                                }
                            });
                        }
                    });

                }

                // Only dismissed when this call showed the dialog, because loading would otherwise
                // be stale or null.
                if (loadingDialog) {
                    loading.dismiss();
                }
            }


        }.start();


    }

    /**
     * Builds each row from titles, notes and images by position and inflates a new row for each
     * call instead of reusing convertView. Its listeners write back through NM and
     * NotificationWidgets using that same position.
     */
    class ListAdapterImageCheck extends ArrayAdapter<String> {
        private final Context context;
        private final String[] titles;
        private final Note[] notes;
        private final Drawable[] images;


        public ListAdapterImageCheck(Context context, String[] titles, Note[] notes, Drawable[] images) {
            super(context, R.layout.lv_item_image_check, titles);
            this.context = context;
            this.titles = titles;
            this.notes = notes;
            this.images = images;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.lv_item_image_check, parent, false);

            TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_check_tv_title);
            tv_title.setText(titles[position]);


            final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.lv_item_image_check_checkBox);

            // The saved state is set before the listener is attached, so filling the row does not
            // trigger a save or a notification.
            checkBox.setChecked(notes[position].isShow());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // Updates the in-memory note, rewrites it at the same index, then posts or
                    // removes that index's notification to match the new state.
                    notes[position].setShow(isChecked);
                    NM.changeNote(position, notes[position]);

                    if (isChecked) {
                        NotificationWidgets.createNotificationNote(c, isChecked, true, position, notes[position]);
                    } else {
                        NotificationWidgets.deleteNoteNotification(c, position);
                    }

                }
            });

            TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_check_tv_sub_title);
            tv_subTitle.setText(notes[position].getText());

            ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_item_image_check_iv_icon);
            iv_icon.setImageDrawable(images[position]);

            iv_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the icon flips the checkbox, which runs the listener above.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }

                }
            });

            LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.lv_item_image_check_layout);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the rest of the row opens this note in the editor.
                    editNote(position);

                }
            });

            return rowView;
        }
    }

}
