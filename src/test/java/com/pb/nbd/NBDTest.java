/*
 * Builds notifications with NBD.create from the toggles and theme settings saved through their
 * managers, then inflates the RemoteViews to check the toggle views, status icon, flags and click
 * intents. Each test saves its toggles before calling create, as create reads them from the toggle
 * file. setUp sends a sticky battery broadcast with level 42 and temperature 315, from which the
 * expected battery icons and temperature readings follow. The last test draws icon and circle
 * bitmaps directly.
 */
package com.pb.nbd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlera.ixbelix.Act_01_NotificationBuilder;
import com.lorlera.ixbelix.R;
import com.pb.apputils.Utilities;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NBDTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 42);
        // The battery temperature is given in tenths of a degree, so 315 is read as 31.5°C; level
        // 42 selects the drawables ending in _42.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
        app.sendStickyBroadcast(battery);
    }

    static Toggle toggle(String type, String shortName, int function) {
        Toggle t = new Toggle();
        t.setType(type);
        t.setShortName(shortName);
        t.setFunction(function);
        return t;
    }

    /**
     * Writes the toggles to TOGGLE_FILE in the given order, and that order decides their place in
     * the bar.
     */
    void saveToggles(Toggle... toggles) {
        ArrayList<Toggle> list = new ArrayList<Toggle>();
        for (Toggle t : toggles) list.add(t);
        TogglesManager.saveTogglesFile(app, TogglesManager.TOGGLE_FILE, list);
    }

    LinearLayout bar(Notification n) {
        // Applies the RemoteViews into a FrameLayout parent to get real views, and returns the
        // notification_bar_deluxe layout from them.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return v.findViewById(R.id.notification_bar_deluxe);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void barShowsTheRequestedPartWithWeightedTogglesAndTheBatteryStatusIcon() {
        // The "next" toggle comes third, so part 0 holds Wi-Fi, Sounds and a third child with the
        // id ll_toggle, and Rotate goes to part 1.
        saveToggles(toggle("wifi", "Wi-Fi", 1), toggle("sounds", "Sounds", 1), toggle("next", "Next", 0), toggle("orientation", "Rotate", 1));

        Notification n = NBD.create(app, 0, "!", null, null, null, null);
        assertEquals(R.drawable.battery_white_42, n.icon);
        assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT, n.flags);
        LinearLayout bar = bar(n);
        // Three children, each with weight 1 out of a weight sum of 3, share the width equally.
        assertEquals(3, bar.getChildCount());
        assertEquals(3f, bar.getWeightSum(), 0f);
        for (int i = 0; i < 3; i++)
            assertEquals(1f, ((LinearLayout.LayoutParams) bar.getChildAt(i).getLayoutParams()).weight, 0f);
        assertEquals("Wi-Fi", text(bar.getChildAt(0), R.id.tv_toggle_text_bottom));
        assertEquals(R.id.ll_toggle, bar.getChildAt(2).getId());

        // the second part opens with a back toggle and holds what follows the next toggle
        bar = bar(NBD.create(app, 1, "!", null, null, null, null));
        assertEquals(2, bar.getChildCount());
        assertEquals(R.id.ll_toggle, bar.getChildAt(0).getId());
        assertEquals("Rotate", text(bar.getChildAt(1), R.id.tv_toggle_text_bottom));
    }

    @Test
    public void emptyBarOpensTheBuilderAndASingleToggleFillsTheBar() {
        // With no toggle file saved, the bar shows "Add toggles", and tapping it opens
        // Act_01_NotificationBuilder.
        Notification n = NBD.create(app, 0, "!", null, null, null, null);
        assertEquals("Add toggles", text(bar(n), R.id.tv_toggle_text_large));
        assertEquals(Act_01_NotificationBuilder.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // With a single toggle, function 2 shows the battery temperature in Celsius and function 3
        // shows it in Fahrenheit, and the whole notification's tap becomes that toggle's click
        // broadcast.
        saveToggles(toggle("battery", "Battery", 2));
        n = NBD.create(app, 0, "!", null, null, null, null);
        assertEquals("31.5\u00b0C", text(bar(n), R.id.tv_toggle_text_left));
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TogglesManager.BROADCAST_ACTION_CLICK, click.getAction());
        assertEquals("battery", click.getStringExtra(TogglesManager.TYPE));

        saveToggles(toggle("battery", "Battery", 3));
        assertEquals("87\u00b0F", text(bar(NBD.create(app, 0, "!", null, null, null, null)), R.id.tv_toggle_text_left));
    }

    @Test
    public void themePicksTheStatusIconAndTheToggleView() {
        saveToggles(toggle("wifi", "Wi-Fi", 1), toggle("sounds", "Sounds", 1));
        NBDThemeSettings TS = new NBDThemeSettings();
        // View type 2 places each toggle's short name in tv_toggle_text_small.
        TS.setViewType(2);
        TS.setStatusIcon(NBDThemeSettingsManager.STATUS_ICON_BATTERY_PERCENT_WHITE_LEVEL);
        NBDThemeSettingsManager.saveThemesSettings(app, TS);
        Notification n = NBD.create(app, 0, "!", null, null, null, null);
        // The status icon setting picks between the white and black battery percent drawables at
        // level 42 and the launcher icon.
        assertEquals(R.drawable.ics_stat_sys_battery_42, n.icon);
        assertEquals("Sounds", text(bar(n).getChildAt(1), R.id.tv_toggle_text_small));

        TS.setStatusIcon(NBDThemeSettingsManager.STATUS_ICON_BATTERY_PERCENT_BLACK_LEVEL);
        NBDThemeSettingsManager.saveThemesSettings(app, TS);
        assertEquals(R.drawable.ics_black_stat_sys_battery_42, NBD.create(app, 0, "!", null, null, null, null).icon);

        TS.setStatusIcon(NBDThemeSettingsManager.STATUS_ICON_APP_ICON);
        NBDThemeSettingsManager.saveThemesSettings(app, TS);
        assertEquals(R.drawable.ic_launcher, NBD.create(app, 0, "!", null, null, null, null).icon);

        // a folder shows the toggles it is given, under the folder icon, and clears on tap
        n = NBD.create(app, 0, "!", null, null, "folder", new Toggle[] {toggle("sounds", "Sounds", 1)});
        // For a folder, the folder icon and FLAG_AUTO_CANCEL replace the battery icon and the
        // ongoing flags.
        assertEquals(R.drawable.ic_folder, n.icon);
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullCardIconsFillOnlyTheCardAndCirclesFitTheirBitmap() {
        // the card of a 60 px icon runs from y 11 to 57; above it the bitmap stays clear
        Bitmap sd = Utilities.drawSDCardIcon(app, 10, 10, Color.RED, 60);
        Bitmap hd = Utilities.drawHDIcon(app, 10, 10, Color.RED, 60);
        assertEquals(Color.TRANSPARENT, sd.getPixel(sd.getWidth() / 2, 4));
        assertEquals(Color.TRANSPARENT, hd.getPixel(hd.getWidth() / 2, 4));

        // An argument of 10 gives a 20 px wide bitmap; the corner (0, 0) lies outside the circle
        // and stays transparent, while (2, 10) lies inside it on the middle row.
        Bitmap circle = ImageUtils.getCircleFill(app, 10, Color.RED);
        assertEquals(20, circle.getWidth());
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.RED, circle.getPixel(2, 10));
    }
}
