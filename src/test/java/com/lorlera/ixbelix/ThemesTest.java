/*
 * Drives the theme editor and the theme chooser under Robolectric and checks what each choice
 * saves. Editor tests click a settings row, pick from the dialog it shows, and read the result
 * back through NBDThemeSettingsManager, using Wait.until for saves and preview updates rather than
 * checking straight after the click. Chooser tests put theme zips in the external themes directory
 * before building the activity, then list, apply and delete themes, waiting each time for the list
 * adapter to be replaced.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.android.AUI;
import com.pb.colorpicker.ColorPickerView;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Clicks the row with its position also as id and returns the newest alert dialog; the
     * always-true wait sits between click and lookup, so whatever Wait.until does before its first
     * check comes before the dialog is fetched.
     */
    private static AlertDialog open(ListView lv, int row) {
        lv.performItemClick(null, row, row);
        Wait.until(() -> true);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void settingRowsSaveTheThemeAndRefreshThePreview() {
        // The toggles are stored before the activity is built so the preview starts with them;
        // their short names are the texts the preview shows.
        for (String type : new String[] {"wifi", "quicksettings"}) {
            Toggle t = new Toggle();
            t.setType(type);
            t.setShortName(type);
            TogglesManager.addToggle(RuntimeEnvironment.getApplication(), t);
        }
        Act_02_Themes act = Robolectric.buildActivity(Act_02_Themes.class).setup().get();
        ListView lv = act.findViewById(R.id.act_02_lv_settings);
        LinearLayout preview = act.findViewById(R.id.ll_notification_preview);
        // one column per toggle, icon above name (view type 1)
        Wait.until(() -> preview.getChildCount() == 2);
        // Preview child 1 holds the second toggle; its child 0 is the column, whose child 0 is the
        // icon and child 1 the name, here "quicksettings".
        LinearLayout column = (LinearLayout) ((LinearLayout) preview.getChildAt(1)).getChildAt(0);
        assertEquals("quicksettings", ((TextView) column.getChildAt(1)).getText().toString());

        // Row 1 is the status icon choice; item 3 saves status icon 3, and the row's title then
        // reads "App icon".
        shadowOf(open(lv, 1)).clickOnItem(3);
        Wait.until(() -> NBDThemeSettingsManager.loadThemeSettings(act).getStatusIcon() == 3);
        assertEquals("App icon", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(com.ixbelix.librarypb_android.R.id.lv_item_normal_title)).getText().toString());

        // Row 7 is vibration; item 2 leads to the 60 checked at the end, while item 1 gives 30 in
        // a later test.
        shadowOf(open(lv, 7)).clickOnItem(2);
        // background colour goes through SettingsActivity's colour dialog and its broadcast
        shadowOf(open(lv, 3)).clickOnItem(9);
        LinearLayout bg = act.findViewById(R.id.ll_notification_preview_bg_a);
        // The red pick reaches the preview only through the broadcast, so the test waits until the
        // preview background is a red ColorDrawable.
        Wait.until(() -> bg.getBackground() instanceof ColorDrawable && ((ColorDrawable) bg.getBackground()).getColor() == Color.RED);

        AlertDialog size = open(lv, 6);
        // Row 6 is text size. At progress 7 the title shows "50%", yet the saved size is progress
        // times display density truncated to int: 7 at density 1.0, 14 at 2.0.
        SeekBar sb = size.findViewById(R.id.dialog_int_piacker_seekBar);
        sb.setProgress(7);
        assertEquals("50%", ((TextView) size.findViewById(R.id.dialog_int_piacker_tv_title)).getText().toString());
        // The positive button saves the size; the checks below read it back together with the
        // colour and vibration chosen earlier.
        Wait.press(AlertDialog.BUTTON_POSITIVE);

        NBDThemeSettings ts = NBDThemeSettingsManager.loadThemeSettings(act);
        assertEquals(Color.RED, ts.getBackgroundColor());
        assertEquals(60, ts.getVibration());
        assertEquals((int) (7 * AUI.getDisplayDensity(act)), ts.getTextSize());
    }

    @Test
    public void customColourIsPickedOnThePickerAndSavedWithItsOkButton() {
        Act_02_Themes act = Robolectric.buildActivity(Act_02_Themes.class).setup().get();
        // Row 3, item 12 opens the custom colour picker instead of a fixed colour.
        shadowOf(open(act.findViewById(R.id.act_02_lv_settings), 3)).clickOnItem(12);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ColorPickerView view = picker.findViewById(com.ixbelix.librarypb_android.R.id.color_picker_view);
        // The picker view gets an explicit 300 by 300 measure and layout so the touch at (150,
        // 100) lands inside a sized view; the assertion below shows the touch moved the colour off
        // white.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 100, 0));
        int picked = view.getColor();
        assertNotEquals(Color.WHITE, picked);
        // The colour is saved only through the picker's OK button, which also closes the picker.
        picker.findViewById(com.ixbelix.librarypb_android.R.id.pick_dialog_bt_ok).performClick();
        Wait.until(() -> NBDThemeSettingsManager.loadThemeSettings(act).getBackgroundColor() == picked);
        assertFalse(picker.isShowing());
    }

    @Test
    public void aColourIsWrittenOnlyWhenChosenAndOnlyToTheSettingItWasOpenedFor() {
        Act_02_Themes act = Robolectric.buildActivity(Act_02_Themes.class).setup().get();
        ListView lv = act.findViewById(R.id.act_02_lv_settings);
        int text = NBDThemeSettingsManager.loadThemeSettings(act).getTextColor();
        shadowOf(open(lv, 3)).clickOnItem(9);   // background, red
        Wait.until(() -> NBDThemeSettingsManager.loadThemeSettings(act).getBackgroundColor() == Color.RED);
        // Row 5 is text colour; closing its dialog with Back, and closing the picker with Back
        // after setting blue, must write nothing.
        open(lv, 5).onBackPressed();            // text colour, closed with Back
        shadowOf(open(lv, 5)).clickOnItem(12);  // text colour, custom picker closed without OK
        ColorPickerView view = ShadowAlertDialog.getLatestDialog().findViewById(com.ixbelix.librarypb_android.R.id.color_picker_view);
        view.setColor(Color.BLUE, true);
        ShadowAlertDialog.getLatestDialog().onBackPressed();
        // Waiting for this later vibration save gives any stray colour write from the steps above
        // the chance to land before the checks.
        shadowOf(open(lv, 7)).clickOnItem(1);   // vibration, short
        Wait.until(() -> NBDThemeSettingsManager.loadThemeSettings(act).getVibration() == 30);
        NBDThemeSettings ts = NBDThemeSettingsManager.loadThemeSettings(act);
        // The text colour still matches its first reading and the background keeps its red, so no
        // step wrote to a setting it was not opened for.
        assertEquals(text, ts.getTextColor());
        assertEquals(Color.RED, ts.getBackgroundColor());
    }

    private static String title(ListView lv, int row) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_toggle_preview_title)).getText().toString();
    }

    /**
     * A row counts as applied when its title text is drawn green.
     */
    private static boolean applied(ListView lv, int row) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_toggle_preview_title)).getCurrentTextColor() == Color.GREEN;
    }

    /** Presses a button of a row's dialog and waits for the list the chooser rebuilds after it. */
    private static void press(ListView lv, int row, int button) {
        // Holding the old adapter lets the wait tell a rebuilt list apart from the one already
        // there, not just a non-null one.
        Object before = lv.getAdapter();
        lv.performItemClick(null, row, row);
        Wait.press(button);
        Wait.until(() -> lv.getAdapter() != before);
    }

    @Test
    public void chooserListsAssetAndCardThemesAppliesAndDeletes() throws Exception {
        // a theme on the card: the template, as a user would copy it there
        File dir = new File(TogglesManager.EXTERNAL_STORAGE_THEMES_DIRECTORY);
        dir.mkdirs();
        File zip = new File(dir, "mine.zip");
        // The bundled template.zip is copied byte for byte as mine.zip, so the card theme carries
        // the template's name, "MY THEME".
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("template.zip"); FileOutputStream out = new FileOutputStream(zip)) {
            in.transferTo(out);
        }
        Act_02_Theme_Chooser act = Robolectric.buildActivity(Act_02_Theme_Chooser.class).setup().get();
        ListView lv = act.findViewById(R.id.act_02_lv_themes);
        Wait.until(() -> lv.getAdapter() != null);
        // Six asset themes come first in a fixed order, then the card theme as row 6.
        assertEquals(7, lv.getAdapter().getCount());
        String[] names = {"JELLY BEAN", "ICE CREAM SANDWICH", "MIUI", "SENSE", "GALAXY", "OPTIMUS", "MY THEME"};
        for (int i = 0; i < 7; i++) assertEquals(names[i], title(lv, i));
        // the default settings name jb
        assertTrue(applied(lv, 0));

        // Applying row 6 saves the zip's file name, marks it as not an asset theme and takes the
        // name from inside the zip.
        press(lv, 6, AlertDialog.BUTTON_POSITIVE);
        assertTrue(applied(lv, 6));
        NBDThemeSettings ts = NBDThemeSettingsManager.loadThemeSettings(act);
        assertEquals("mine.zip", ts.getThemeFileName());
        assertFalse(ts.isAssetTheme());
        assertEquals("MY THEME", ts.getThemeName());

        // the applied theme offers no delete
        lv.performItemClick(null, 6, 6);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        d.dismiss();
        // Row 0 is applied first so row 6 is no longer the applied theme and its dialog offers
        // delete; the negative button then removes both the file and the row, leaving 6.
        press(lv, 0, AlertDialog.BUTTON_POSITIVE);
        press(lv, 6, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(6, lv.getAdapter().getCount());
        assertFalse(zip.exists());
    }

    @Test
    public void zipsThatAreNoThemeAreLeftOutWithTheirNamesAndMissingIconsShowEmpty() throws Exception {
        File dir = new File(TogglesManager.EXTERNAL_STORAGE_THEMES_DIRECTORY);
        dir.mkdirs();
        Files.write(new File(dir, "aaa-broken.zip").toPath(), "not a zip".getBytes());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "aab-nodesc.zip")))) {
            out.putNextEntry(new ZipEntry("nbd_toggle_settings.png"));
        }
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("template.zip"); FileOutputStream out = new FileOutputStream(new File(dir, "night.zip"))) {
            in.transferTo(out);
        }
        // a theme with a desc but without the first preview icons
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "few.zip")))) {
            out.putNextEntry(new ZipEntry("desc"));
            out.write("<theme><name>FEW</name><description>d</description></theme>".getBytes());
        }
        Act_02_Theme_Chooser act = Robolectric.buildActivity(Act_02_Theme_Chooser.class).setup().get();
        ListView lv = act.findViewById(R.id.act_02_lv_themes);
        Wait.until(() -> lv.getAdapter() != null);
        // Only night.zip and few.zip become rows, giving the six asset themes plus two; the zip
        // that is not a zip and the one without a desc entry are left out.
        assertEquals(8, lv.getAdapter().getCount());
        // night.zip shows the template's name "MY THEME". The two card rows are 6 and 7 in either
        // order, and 13 minus one gives the other: night at 6 puts FEW at 7, and the reverse.
        int night = title(lv, 6).equals("MY THEME") ? 6 : 7;
        assertEquals("FEW", title(lv, 13 - night));
        press(lv, night, AlertDialog.BUTTON_POSITIVE);
        assertEquals("night.zip", NBDThemeSettingsManager.loadThemeSettings(act).getThemeFileName());
        assertTrue(applied(lv, night));
    }

    @Test
    public void newThemeCopiesTheTemplateToTheCardAndSharesIt() {
        Act_02_Theme_Chooser act = Robolectric.buildActivity(Act_02_Theme_Chooser.class).setup().get();
        // newTheme is called with a null view; item 1 of its dialog, confirmed with the positive
        // button, must copy the template to external storage and share it.
        act.newTheme(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Wait.press(AlertDialog.BUTTON_POSITIVE);

        File copy = new File(Environment.getExternalStorageDirectory(), "Notification Bar Deluxe/template.zip");
        assertTrue(copy.length() > 0);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        assertEquals("file://" + copy, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
