/*
 * Robolectric tests of the main screen: refusal of the licence, the option rows and buttons that
 * open other screens, the on/off icon, and the observer alarm set after boot. observerAlarm finds
 * the AlarmManager alarm whose pending intent targets Srv_01_Receiver. The on/off and boot tests
 * use it to check that the alarm is scheduled or absent and to fire it.
 */
package com.lorlera.ixbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.nbd.NotificationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void refusedLicenceShowsLCActivityAndMainFinishes() {
		// setup runs the full start-up, in which the refused licence finishes the activity.
		Act_00_Main main = Robolectric.buildActivity(Act_00_Main.class).setup().get();

		assertTrue(main.isFinishing());
		// A refused licence starts LCService and then opens LCActivity.
		assertEquals(LCService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LCActivity.class.getName(), next.getComponent().getClassName());

		// Building LCActivity from the intent that main started shows the unlicensed message in
		// its message view.
		LCActivity lc = Robolectric.buildActivity(LCActivity.class, next).setup().get();
		assertEquals(lc.getString(R.string.unlicensed_dialog_body),
				((TextView) lc.findViewById(com.ixbelix.librarypb_android.R.id.lc_act_message)).getText().toString());
	}

	@Test
	public void mainShowsTitlesAndAnimsAndEachRowAndButtonOpensItsScreen() {
		// With checkActivities on, starting an activity that is not declared in the manifest
		// fails. Each opened screen must therefore be declared.
		shadowOf(app).checkActivities(true);
		// Only create runs, unlike the setup in the first test, so the screen does not reach the
		// finish seen there.
		Act_00_Main main = Robolectric.buildActivity(Act_00_Main.class).create().get();
		TextView title = main.findViewById(R.id.title_app);
		assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.title_app_version)).getText().toString());
		assertTrue(shadowOf(title.getTypeface()).getFontDescription().getFamilyName().endsWith("Roboto-Black.ttf"));

		main.animations();
		assertNotNull(title.getAnimation());
		assertEquals(R.drawable.ic_launcher,
				shadowOf(((ImageView) main.findViewById(R.id.notyOnOff)).getDrawable()).getCreatedFromResId());

		ListView rows = main.findViewById(R.id.lv_options);
		// The order matches the adapter positions, so clicking row i must start screens[i].
		Class<?>[] screens = { Act_01_NotificationBuilder.class, Act_02_Themes.class, Act_02_NLed_Settings.class,
				Act_01_NotificationWeather.class, Act_02_NoteSettings.class };
		assertEquals(screens.length, rows.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			rows.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		int[] buttons = { R.string.tools, R.string.help, R.string.other };
		Class<?>[] opened = { Act_00_1_Tools.class, Act_00_1_Help.class, Act_00_1_Other.class };
		for (int i = 0; i < buttons.length; i++) {
			Screens.click(main, buttons[i]);
			assertEquals(opened[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void notyOnOffSwitchesTheFlagTheBarAndTheServices() throws Exception {
		Act_00_Main main = Robolectric.buildActivity(Act_00_Main.class).create().get();
		ImageView onOff = main.findViewById(R.id.notyOnOff);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Posting a bar notification first lets the test see that turning off cancels it, after
		// which the shadow holds zero notifications.
		nm.notify(NotificationSettings.NOTIFICATION_ID_BAR_DELUXE, new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).build());

		// The first click turns the app off: the flag becomes false, notifications are cleared,
		// the icon turns black and white, the observer service stops and its alarm is removed.
		onOff.performClick();
		Screens.waitForThreads();
		assertFalse(NotificationSettings.showNBD(app));
		assertEquals(0, shadowOf(nm).size());
		assertEquals(R.drawable.ic_launcher_bw, shadowOf(onOff.getDrawable()).getCreatedFromResId());
		assertEquals(Srv_01_SettingsContentObserver.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(null, observerAlarm());

		// The second click turns the app back on: the flag becomes true, the colour icon returns
		// and the observer alarm is scheduled again.
		onOff.performClick();
		Screens.waitForThreads();
		assertTrue(NotificationSettings.showNBD(app));
		assertEquals(R.drawable.ic_launcher, shadowOf(onOff.getDrawable()).getCreatedFromResId());
		assertNotNull(observerAlarm());
	}

	@Test
	public void bootChecksTheServicesAndSrv01ReceiversAlarmStartsTheObserver() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the looper delivers the boot broadcast, and the thread wait lets background work
		// finish setting the alarm.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.waitForThreads();

		// Firing the alarm sends its intent to Srv_01_Receiver, which is expected to start the
		// observer service.
		observerAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		boolean started = false;
		// Drains every started service, since others may have started during boot, and passes if
		// any of them is the observer.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
			started |= s.getComponent().getClassName().equals(Srv_01_SettingsContentObserver.class.getName());
		assertTrue(started);
	}

	/** The alarm that Utilities.checkSettingsObserver sets for Srv_01_Receiver, or null. */
	static ShadowAlarmManager.ScheduledAlarm observerAlarm() {
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		// Matches on the receiver's class name from each alarm's saved intent. If several alarms
		// match, the first one listed is returned.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(Srv_01_Receiver.class.getName()))
				return a;
		return null;
	}
}
