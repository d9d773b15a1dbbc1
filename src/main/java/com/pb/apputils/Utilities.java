/*
 * Static helpers for background weather refresh, for rechecking which alarms, services and
 * notifications should run under the current settings, for temperature conversion, width scaling,
 * short duration text, and for drawing storage-style toggle icons. checkStartStopServices runs the
 * settings-observer, weather-alarm and note checks in that order on one new thread and returns at
 * once. updateWeather asks for a network location, waits five seconds, updates the weather, then
 * broadcasts and records whether it succeeded. Both icon drawers build the same card frame and
 * fill, and differ only in the detail drawn on top.
 */
package com.pb.apputils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.lorlera.ixbelix.R;
import com.lorlera.ixbelix.Receiver_UpdateWeather;
import com.lorlera.ixbelix.Srv_01_Receiver;
import com.lorlera.ixbelix.Srv_01_SettingsContentObserver;
import com.pb.android.AUI;
import com.pb.location.LocationDataManager;
import com.pb.nbd.NBD;
import com.pb.nbd.NotificationSettings;
import com.pb.nbd.NotificationWidgets;
import com.pb.objects.Led;
import com.pb.objects.LedsManager;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.util.ArrayList;

public class Utilities {

	// --------------------------------------------------------------------------------------------------------------------------------------
	// BROADCAST ACTIONS
	// --------------------------------------------------------------------------------------------------------------------------------------
	public static final String BROADCAST_WEATHER_UPDATED = "com.lorlera.ixbelix.WEATHER_UPDATED";

	// --------------------------------------------------------------------------------------------------------------------------------------
	// SERVICES
	// --------------------------------------------------------------------------------------------------------------------------------------

	public static void updateWeather(final Context context) {

		new Thread() {
			@Override
			public void run() {
				// Each call runs on a new thread, so prepare never finds a looper already present.
				// This looper never runs: the location fixes asked for below come on the main one.
				Looper.prepare();

				boolean isUpdated = false;

				// With the screen off, no location or weather request is made, and the flag stored
				// below becomes false.
				if (AUI.isScreenOn(context)) {

					LocationDataManager.requestLocationUpdates(context,
							LocationManager.NETWORK_PROVIDER);
					try {
						// Gives the network location request five seconds before the weather
						// update runs; an interrupt only ends the wait early.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
					isUpdated = WeatherDataManager.update(context);

					// the bar redraws its weather
					if (isUpdated)
						context.sendBroadcast(new Intent(BROADCAST_WEATHER_UPDATED));

					if (isUpdated
							&& NotificationSettings.showNWeather(context)) {
						NotificationWidgets.showNotificationWeather(context,
								true);
					}
				}

				// Runs on every call, recording false when the screen was off or the update
				// failed.
				WeatherDataManager.setIsWeatherUpdated(context, isUpdated);
			}
		}.start();

	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// TEMPERATURE CONVERSION
	// --------------------------------------------------------------------------------------------------------------------------------------
	public static int fahrenheitToCelsius(int tFahrenheit) {
		// Multiplies by about 5/9 and truncates toward zero: 100 gives 68 × 0.5555556 = 37.8, so
		// 37; 0 gives -17.8, so -17.
		return (int) ((tFahrenheit - 32.0f) * 0.5555556f);
	}

	public static int celsiusToFahrenheit(int tCelsius) {
		// Also truncates: 37 gives 98.6, so 98, and a round trip from 100 °F comes back as 98.
		return (int) ((1.8f * tCelsius) + 32.0f);
	}

	public static void checkStartStopServices(final Context context) {
		new Thread() {
			@Override
			public void run() {
				// The three checks below run one after another on this thread, after the caller
				// has already returned.
				Looper.prepare();

				// check
				checkSettingsObserver(context);
				checkUpdateWeatherReceiver(context);
				checkShowNotes(context, null);

			}
		}.start();
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// OBSERVER FUNCTIONS
	// --------------------------------------------------------------------------------------------------------------------------------------

	public static void checkSettingsObserver(Context context) {
		// The observer is stopped only when the bar is hidden and no LED exists; if either is in
		// use, a one-time Srv_01_Receiver alarm is set.
		ArrayList<Led> leds = LedsManager.loadLeds(context);

		if (!NotificationSettings.showNBD(context)
				&& (leds == null || leds.size() <= 0)) {
			/* disable settings observer service */
			NBD.cancel(context);
			AUI.stopRepeatingAlarm(context, Srv_01_Receiver.class);
			Intent service = new Intent(context,
					Srv_01_SettingsContentObserver.class);
			context.stopService(service);
		} else {
			/* run settings observer service */
			AUI.setOneTimeAlarm(context, 0, Srv_01_Receiver.class);
			// The bar is redrawn only when showNBD is on; LEDs alone just keep the alarm.
			if (NotificationSettings.showNBD(context))
				NBD.show(context, -1, "!", null, null);
		}
	}

	public static void checkUpdateWeatherReceiver(Context context) {
		// set/cancel intent update weather
		WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);
		// An interval of 0 cancels the repeating weather alarm; any other value schedules
		// Receiver_UpdateWeather with that interval.
		long freq = WP.getUpdateInterval();
		if (freq != 0) {
			AUI.setRepeatingAlarm(context, freq, Receiver_UpdateWeather.class);
		} else {
			AUI.stopRepeatingAlarm(context, Receiver_UpdateWeather.class);
		}
		// The weather notification is refreshed whenever it is enabled, even when the interval is
		// 0.
		if (NotificationSettings.showNWeather(context)) {
			NotificationWidgets.showNotificationWeather(context, true);
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// NOTIFICATION WIDGETS
	// --------------------------------------------------------------------------------------------------------------------------------------
	public static void checkShowNotes(Context context, Note[] notes) {
		// Passing null loads the stored notes; callers that already hold the notes pass them to
		// skip that read.
		if (notes == null) {
			NotesManager NM = new NotesManager(context);
			notes = NM.getNotesArray();
		}

		if (notes != null && notes.length > 0) {
			for (int i = 0; i < notes.length; i++) {
				try {
					// The array index is each note's position argument; a NullPointerException on
					// one note, such as a null entry, skips it and the rest still run.
					NotificationWidgets.createNotificationNote(context,
							notes[i].isShow(), true, i, notes[i]);
				} catch (NullPointerException e) {
				}
			}
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// RESIZE WIDGETS
	// --------------------------------------------------------------------------------------------------------------------------------------
	public static int resizeWidget(Context context, String debugTag,
			int widthOriginal) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// scale relative to a 720px wide screen
		int newWidth = (widthOriginal * metrics.widthPixels) / 720;

		// For example, widthOriginal 100 gives 150 on a 1080 px screen and 66 on a 480 px screen,
		// truncated by integer division.
		return newWidth;
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// TIME TEXT
	// --------------------------------------------------------------------------------------------------------------------------------------

	public static String msToTimeText(long ms) {
		// Each unit truncates: 90000 ms gives "1m" and 7199000 ms gives "1h". Hours are never rolled
		// into days.
		int value = (int) (ms / 1000);
		String timeText = "";
		if (value < 60) {
			timeText = value + "s";
		} else {
			value = value / 60;
			if (value < 60) {
				timeText = value + "m";
			} else {
				value = value / 60;
				timeText = value + "h";
			}
		}
		return timeText;
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// DRAW ICONS
	// --------------------------------------------------------------------------------------------------------------------------------------

	public static Bitmap drawSDCardIcon(Context context, int currentValue,
			int maxValue, int sdCardColor, int toggleIconSize) {

		// For toggleIconSize 150 the bitmap is 110 wide and 150 high, an 11:15 proportion.
		int width_rect = (int) (toggleIconSize / (float) 15 * (float) 11);

		Bitmap image = Bitmap.createBitmap(width_rect, toggleIconSize,
				Bitmap.Config.ARGB_8888);

		// The card body is smaller than the bitmap: for size 150 it is 115 high and 84 wide,
		// keeping the 11:15 proportion.
		int height = (int) (toggleIconSize / 1.3);
		int width = (int) (height / (float) 15 * (float) 11);

		// Dividing the spare height by 1.2 rather than 2 puts most of it above the card: at size
		// 150, top is 29 and bottom 144, leaving 6 px below, and marginHorizontal 13 centres the
		// card from 13 to 97.
		int marginVertical = (int) ((toggleIconSize - height) / 1.2);
		int marginHorizontal = (width_rect - width) / 2;

		int top = marginVertical;
		int bottom = marginVertical + height;
		int left = marginHorizontal;
		int right = marginHorizontal + width;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(sdCardColor);
		paint.setStyle(Paint.Style.FILL);
		// Values above maxValue are clamped so the fill never rises past the top of the card.
		if (currentValue > maxValue) {
			currentValue = maxValue;
		}

		float valuePercent = (currentValue / (float) maxValue);
		// Fill height is the fraction of the card's height, measured up from bottom.
		int sdCardColorHeight = (int) (valuePercent * height);

		Canvas canvas = new Canvas(image);
		// For example, 30 of 60 at size 150 fills 57 px, from y 87 down to 144; the outline is
		// drawn after the fill so it stays visible.
		canvas.drawRect(left, bottom - sdCardColorHeight, right, bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		canvas.drawRect(left, bottom - 1, right - 1, top, paint);

		// -----------------------------------------------------
		// draw sdCard shape for details

		// pins dimensions
		int pin_width = right / 10;
		// Pin sizes come from the right and bottom coordinates, margins included; at size 150 they
		// are pin_width 9, pin_height 48, pin_space 2 and pin_top_space 34.
		int pin_height = bottom / 3;
		int pin_space = (int) (0.025 * right);
		int pin_top_space = (int) (0.04 * bottom) + top;
		int pin_left_space = marginHorizontal + (pin_space * 4);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.pin));

		// pin 1
		canvas.drawRect(pin_left_space, pin_top_space, (pin_space * 4)
				+ (pin_width), pin_top_space + pin_height, paint);

		// pin 2
		int pin_left_space_2 = (pin_space * 4) + (pin_width);
		// Seven more pins follow, each placed pin_space after the previous one: at size 150 the
		// first starts at 19 and the seventh spans 85 to 94, inside the card's right edge at 97.
		for (int i = 0; i < 7; i++) {
			canvas.drawRect(pin_left_space_2 + pin_space, pin_top_space,
					pin_left_space_2 + pin_space + pin_width, pin_top_space
							+ pin_height, paint);

			pin_left_space_2 = pin_left_space_2 + pin_space + pin_width;
		}
		return image;
	}

	public static Bitmap drawHDIcon(Context context, int currentValue,
			int maxValue, int sdCardColor, int toggleIconSize) {

		// The frame and fill use the same geometry as drawSDCardIcon, so the numbers traced there
		// apply here too.
		int width_rect = (int) (toggleIconSize / (float) 15 * (float) 11);

		Bitmap image = Bitmap.createBitmap(width_rect, toggleIconSize,
				Bitmap.Config.ARGB_8888);

		int height = (int) (toggleIconSize / 1.3);
		int width = (int) (height / (float) 15 * (float) 11);

		int marginVertical = (int) ((toggleIconSize - height) / 1.2);
		int marginHorizontal = (width_rect - width) / 2;

		int top = marginVertical;
		int bottom = marginVertical + height;
		int left = marginHorizontal;
		int right = marginHorizontal + width;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(sdCardColor);
		paint.setStyle(Paint.Style.FILL);
		if (currentValue > maxValue) {
			currentValue = maxValue;
		}

		float valuePercent = currentValue / (float) maxValue;
		int sdCardColorHeight = (int) (valuePercent * height);

		Canvas canvas = new Canvas(image);
		canvas.drawRect(left, bottom - sdCardColorHeight, right, bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		canvas.drawRect(left, bottom - 1, right - 1, top, paint);

		// -----------------------------------------------------
		// draw the disk detail

		int centerX = (int) ((width_rect) / (float) 2);
		// The circle is centred horizontally in the bitmap and sits in the upper part of the card:
		// at size 150 the centre is (55, 70) with radius 13.
		int centerY = (int) (bottom / (float) 3.5) + top;
		int radius = (int) (right / (float) 7);

		paint.setStyle(Paint.Style.STROKE);
		// The stroke reaches 15 px to each side of the circle, so at radius 13 it covers the
		// centre and renders as a solid disc of radius about 28.
		paint.setStrokeWidth(30);
		paint.setColor(context.getResources().getColor(R.color.pin));

		canvas.drawCircle(centerX, centerY, radius, paint);

		return image;
	}

}
