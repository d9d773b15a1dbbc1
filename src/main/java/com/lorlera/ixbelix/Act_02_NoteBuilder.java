/*
 * Lets the user create a new note or edit a stored one while a preview, styled like a
 * notification, tracks the input. onCreate reads the "change" extra as the index of the note to
 * edit (-1 for a new note) and copies that note into the editors. Text watchers mirror the title
 * and text into the preview, while theme and image choices are written straight into the shared
 * note object and restyle the preview. bt_save copies the editor values into note, stores it
 * through NotesManager by appending or by index, shows or removes its notification, and finishes
 * with RESULT_OK. The back key and delete both ask for confirmation first.
 */
package com.lorlera.ixbelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.nbd.NotificationWidgets;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.utilities.ImagePickerActivity;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;

/**
 * Fields used in onActivityResult that are not declared here (imageDir, fileSrc, idx, bitmap,
 * IMAGE_PICKER_CODE) and the imagePicker call come from ImagePickerActivity.
 */
public class Act_02_NoteBuilder extends ImagePickerActivity {

    NotesManager NM;
    Context c;

    LinearLayout ll_preview;
    ImageView iv_preview_icon, iv_preview_close;
    TextView tv_preview_title, tv_preview_text, tv_part_title;
    CheckBox cb_show;
    Button bt_theme, bt_image;
    EditText et_title, et_text;

    String[] generalThemes;

    /**
     * Index into NM.getNotesArray() of the note being edited, or -1 for a new note. bt_save uses
     * it to choose between adding and replacing, and bt_delete works only when it is not -1.
     */
    int change = -1;
    /**
     * The working note. It starts empty and is replaced by the stored note when editing. Theme and
     * image picks change it at once, but the title, text, time and show flag are copied in only by
     * bt_save.
     */
    Note note = new Note();

    @Override
    public void onCreate(Bundle savedInstanceState) {


        c = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_02_notebuilder);

        NM = new NotesManager(this);//Load NotesManager

        //Preview UI
        ll_preview = (LinearLayout) findViewById(R.id.preview_nnote_note_layout);
        iv_preview_icon = (ImageView) findViewById(R.id.preview_nnote_note_iv_icon);
        iv_preview_close = (ImageView) findViewById(R.id.preview_nnote_note_iv_close);
        tv_preview_title = (TextView) findViewById(R.id.preview_nnote_note_tv_title);
        tv_preview_text = (TextView) findViewById(R.id.preview_nnote_note_tv_text);

        //Option UI
        tv_part_title = (TextView) findViewById(R.id.new_note_tv_part_title);
        cb_show = (CheckBox) findViewById(R.id.new_note_cb_show);
        bt_theme = (Button) findViewById(R.id.new_note_bt_theme);
        bt_image = (Button) findViewById(R.id.new_note_bt_icon);
        et_title = (EditText) findViewById(R.id.new_note_et_title);
        et_text = (EditText) findViewById(R.id.new_note_et_text);


        // The array position is the theme number: bt_theme stores the picked index as the theme,
        // and onCreate looks up the label with generalThemes[note.getTheme()]. Its order must
        // therefore match the numbers 0 to 5 handled in updatePreview.
        generalThemes = c.getResources().getStringArray(R.array.generalThemes);

        //Set Method to change preview by pick text
        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the edited span, so every keystroke rewrites
                // the preview title in full.
                tv_preview_title.setText(et_title.getText().toString());
            }
        });

        et_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same mirroring for the body text.
                tv_preview_text.setText(et_text.getText().toString());

            }
        });


        //Get information if has any
        Bundle extras = getIntent().getExtras();
        // Without extras, change stays -1 and updatePreview is not called, so the preview keeps
        // the layout's own styling.
        if (extras != null) {

            // Bundle.getInt returns 0 when the key is absent, so extras lacking "change" would
            // open the first stored note for editing.
            change = extras.getInt("change");
            // Loads the stored note by index. For example, change = 2 loads the third element, and
            // bt_save later writes the result back with changeNote(2, note).
            if (change != -1) {

               //Load note to editor
                note = NM.getNotesArray()[change];

                //Load title and text in preview
                tv_preview_title.setText(note.getTitle());
                tv_preview_text.setText(note.getText());


                //Set dynamic interface
                tv_part_title.setText(c.getResources().getString(R.string.editNote));
                cb_show.setChecked(note.isShow());
                // The stored theme number must be a valid index into generalThemes, or this lookup
                // throws.
                bt_theme.setText(generalThemes[note.getTheme()]);

                //Check change image
                if (JavaUtils.isNotEmpty(note.getImage_dir())) bt_image.setText(c.getResources().getString(R.string.changeImage));

                //Load note info in editors
                et_title.setText(note.getTitle());
                // Filling the editors triggers the text watchers, which write the same values into
                // the preview again.
                et_text.setText(note.getText());

            }
            // Applies the theme's colours and icons, then the note's own image over the theme icon
            // if one is set.
            updatePreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The View parameter is not read, so the back-key dialog can call this with null. The save
     * time is System.currentTimeMillis(), and the show flag comes from the checkbox, which may
     * have been cleared by the preview's close icon.
     */
    public void bt_save(View v) {

        //Update note
        note.setTitle(et_title.getText().toString());
        note.setText(et_text.getText().toString());

        //Update main info
        note.setTime(System.currentTimeMillis());
        note.setShow(cb_show.isChecked());


        // A new note is appended, and its index is taken as the last position of the refreshed
        // array. For example, with two stored notes the array has length 3 after addNote, so num =
        // 2. A notification is created only when show is checked.
        if (change == -1) {

            NM.addNote(note);
            // Falls back to 0 if the array is null or empty after the add.
            int num = 0;
            if (NM.getNotesArray() != null && NM.getNotesArray().length > 0) {
                num = NM.getNotesArray().length - 1;
            }
            if (note.isShow()) {
                NotificationWidgets.createNotificationNote(c, note.isShow(), true, num, note);
            }
        } else {

            // An edited note replaces the one at the same index. Unchecking show removes the
            // notification posted for that index.
            NM.changeNote(change, note);

            if (note.isShow()) {
                NotificationWidgets.createNotificationNote(c, note.isShow(), true, change, note);
            } else {
                NotificationWidgets.deleteNoteNotification(c, change);
            }
        }

        // The result carries no data; the caller only learns that something was saved.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Works only when editing. The message shows the title and text held in note, which are the
     * stored values, not unsaved editor changes. The dialog cannot be dismissed by back or outside
     * taps, so the user must pick delete or cancel.
     */
    public void bt_delete(View v) {

        if (change != -1) {//Delete action available only if you are editing

            String title = c.getResources().getString(R.string.removeNote);
            String message = note.getTitle() + "\n\n" + note.getText();

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(c.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The removal goes through NotificationWidgets by the note's index and
                            // is not done on NM here; the screen then closes with RESULT_OK.
                            NotificationWidgets.removeNoteAndDeleteNotification(c, change);

                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }).setNegativeButton(c.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shows the theme names as a list. The tapped index becomes the note's theme and the button
     * label, then the preview is restyled. For example, tapping the third name sets theme 2. The
     * choice is kept in memory only until bt_save stores the note.
     */
    public void bt_theme(View v) {

        String title = c.getResources().getString(R.string.theme);

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setItems(generalThemes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                note.setTheme(which);
                bt_theme.setText(generalThemes[which]);
                updatePreview();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    public void bt_image(View v) {

        // The picked image comes back through onActivityResult with IMAGE_PICKER_CODE.
        imagePicker();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent intent) {
        super.onActivityResult(requestCode, resultcode, intent);

        // Only the image picker's result with a returned Intent is handled; anything else, including a
        // cancelled pick without data, is ignored.
        if (requestCode == IMAGE_PICKER_CODE && intent != null) {

            // Queries the returned URI so the file path column can be read below.
            Cursor cursor = getContentResolver().query(
                    intent.getData(), null, null, null, null);
            // A URI with no rows, or without the file path column, leaves fileSrc as it was.
            boolean hasRow = cursor.moveToFirst();
            Uri imageUri = intent.getData();
            // Resolves a file path from the URI, falling back to the URI's own path when no path
            // is found.
            imageDir = getRealPathFromURI(c, imageUri);
            if (imageDir == null) {
                imageDir = imageUri.getPath();
            }

            // getColumnIndex gives -1 when the column is missing, which the next check guards
            // against.
            idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (hasRow && idx >= 0) fileSrc = cursor.getString(idx);
            cursor.close();


            // The path is stored in note before decoding, so it stays set even if decoding runs
            // out of memory. The scale factor 5 matches the one used in updatePreview.
            try {

                note.setImage_dir(imageDir);
                bt_image.setText(c.getResources().getString(R.string.changeImage));
                bitmap = ImageUtils.getScaledBitmap(c, imageDir, 5);
                iv_preview_icon.setImageBitmap(bitmap);

            } catch (OutOfMemoryError e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage(c.getResources().getString(R.string.imageTooBig))
                        .setCancelable(false)
                        .setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Reopens the picker; its result comes back into this same method.
                                imagePicker();
                                dialog.cancel();
                            }
                        }).setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Themes 0 to 5 each set the icon, background, both text colours and the close icon; any other
     * value leaves these as they were. Afterwards a stored image path replaces the theme icon with
     * that picture. Called from onCreate and after a theme pick; a new image sets the icon
     * directly in onActivityResult.
     */
    public void updatePreview() {

        if (note.getTheme() == 0) {

            iv_preview_icon.setImageResource(R.drawable.jb_note_white);
            ll_preview.setBackgroundColor(c.getResources().getColor(R.color.black_2_jb_notif));
            tv_preview_title.setTextColor(c.getResources().getColor(R.color.white));
            tv_preview_text.setTextColor(c.getResources().getColor(R.color.white));
            iv_preview_close.setImageResource(R.drawable.jb_clear);

        } else if (note.getTheme() == 1) {

            iv_preview_icon.setImageResource(R.drawable.ics_note);
            ll_preview.setBackgroundColor(c.getResources().getColor(R.color.black));
            tv_preview_title.setTextColor(c.getResources().getColor(R.color.white));
            tv_preview_text.setTextColor(c.getResources().getColor(R.color.blue_ics));
            iv_preview_close.setImageResource(R.drawable.ics_clear);

        } else if (note.getTheme() == 2) {

            iv_preview_icon.setImageResource(R.drawable.miui_note);
            // This theme uses a drawable background instead of a plain colour.
            ll_preview.setBackgroundResource(R.drawable.miui_toggle_bar_bg);
            tv_preview_title.setTextColor(c.getResources().getColor(R.color.orange_miui));
            tv_preview_text.setTextColor(c.getResources().getColor(R.color.orange_miui));
            iv_preview_close.setImageResource(R.drawable.miui_clear);

        } else if (note.getTheme() == 3) {

            iv_preview_icon.setImageResource(R.drawable.ic_notes);
            ll_preview.setBackgroundColor(c.getResources().getColor(R.color.white));
            tv_preview_title.setTextColor(c.getResources().getColor(R.color.black));
            tv_preview_text.setTextColor(c.getResources().getColor(R.color.green_sense));
            iv_preview_close.setImageResource(R.drawable.sense_clear);

        } else if (note.getTheme() == 4) {

            iv_preview_icon.setImageResource(R.drawable.gs_note);
            ll_preview.setBackgroundColor(c.getResources().getColor(R.color.blue_gs));
            tv_preview_title.setTextColor(c.getResources().getColor(R.color.white));
            tv_preview_text.setTextColor(c.getResources().getColor(R.color.white));
            iv_preview_close.setImageResource(R.drawable.gs_clear);

        } else if (note.getTheme() == 5) {

            iv_preview_icon.setImageResource(R.drawable.jb_note_white);
            ll_preview.setBackgroundColor(c.getResources().getColor(R.color.blue_o4x));
            tv_preview_title.setTextColor(c.getResources().getColor(R.color.white));
            tv_preview_text.setTextColor(c.getResources().getColor(R.color.white));
            iv_preview_close.setImageResource(R.drawable.o4x_clear);
        }

        // The image is decoded again on every call, so each theme change reloads it from disk.
        if (JavaUtils.isNotEmpty(note.getImage_dir())) {

            iv_preview_icon.setImageBitmap(ImageUtils.getScaledBitmap(c, note.getImage_dir(), 5));
        }
    }

    public void click_preview_image(View v) {
        // Tapping the preview icon opens the image picker, just like the image button.
        bt_image(v);
    }

    public void click_preview_title(View v) {

    }

    public void click_preview_text(View v) {

    }

    public void click_preview_close(View v) {
        // Tapping the preview's close icon only clears the show checkbox; bt_save reads it later.
        cb_show.setChecked(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens a dialog titled for a new note or for changes, depending on change, and shows
        // the current editor text. Save runs bt_save, which stores the note and closes the screen.
        // Cancel closes the screen without saving. Since the dialog can be cancelled, back or an
        // outside tap just returns to the editor.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            String title = c.getResources().getString(R.string.saveNote);
            if (change != -1) {
                title = c.getResources().getString(R.string.saveNoteChanges);
            }

            String message = et_title.getText().toString() + "\n\n" + et_text.getText().toString();

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(c.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            bt_save(null);

                        }
                    }).setNegativeButton(c.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            // Back is consumed here, so the screen stays open until the dialog is answered.
            return true;
        }

        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

}
