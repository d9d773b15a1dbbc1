/*
 * Checks that buttons on the other and tools screens start the expected activities. Screens.click
 * finds each button by its label, and the intent Robolectric recorded is read back with
 * getNextStartedActivity. On the other screen, a companion app that is not installed leads to its
 * store page, and an installed one is launched through its main activity. The other buttons open
 * the publisher search and the follow link. On the tools screen, each of eight buttons maps to one
 * activity class.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherToolsTest {

	@Test
	public void otherOpensTheMarketTheCompanionAppsAndTheLink() {
		Act_00_1_Other other = Robolectric.buildActivity(Act_00_1_Other.class).setup().get();

		Screens.click(other, R.string.otherApps);
		assertEquals("market://search?q=pub:\"Example Developer\"", shadowOf(other).getNextStartedActivity().getDataString());
		// not installed: its store page
		Screens.click(other, R.string.eventsSettings);
		assertEquals("market://details?id=com.eventssettings.ixbelix", shadowOf(other).getNextStartedActivity().getDataString());
		// installed: run
		PackageInfo widgetsNow = new PackageInfo();
		widgetsNow.packageName = "com.widgetsnow.ixbelix";
		shadowOf(other.getPackageManager()).installPackage(widgetsNow);
		Screens.click(other, R.string.widgetsNow);
		assertEquals(new ComponentName("com.widgetsnow.ixbelix", "com.widgetsnow.ixbelix.Act_00_Main"),
				shadowOf(other).getNextStartedActivity().getComponent());
		Screens.click(other, R.string.followTwitter);
		Intent link = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://twitter.com/Example_Developer", link.getDataString());
	}

	@Test
	public void toolsButtonsOpenTheirScreens() {
		// With checkActivities on, Robolectric rejects starting activities not declared in the
		// manifest, so every target must be declared.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Act_00_1_Tools tools = Robolectric.buildActivity(Act_00_1_Tools.class).setup().get();
		int[] buttons = { R.string.ftpServer, R.string.quicksettings, R.string.taskManager, R.string.weather,
				R.string.powercontrols, R.string.back, R.string.help, R.string.other };
		Class<?>[] screens = { Act_02_FTP_Server.class, Act_01_QuickSettings.class, Act_01_TaskManager.class,
				Act_01_Weather.class, Act_01_PowerControls.class, Act_00_Main.class, Act_00_1_Help.class, Act_00_1_Other.class };
		// buttons[i] pairs with screens[i], so both arrays must keep the same order and length.
		for (int i = 0; i < buttons.length; i++) {
			Screens.click(tools, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
