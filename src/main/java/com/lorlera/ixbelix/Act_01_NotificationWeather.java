/*
 * Shows a four-row settings list for the weather notification (on/off, status bar icon, theme,
 * further settings) and saves each choice through NotificationSettings. The rows are built by
 * updateListView on a background thread behind a progress dialog, on every resume and after each
 * change, and only the adapter is handed to the UI thread. A row tap either flips a flag or opens
 * a selection dialog. The choice is saved, then update re-shows the notification when it is
 * enabled and rebuilds the list, so the rows always mirror the saved state.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.nbd.NotificationSettings;
import com.pb.nbd.NotificationWidgets;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;

/**
 * Activity 01 Notification Weather.
 *
 */
public class Act_01_NotificationWeather extends Activity {

	/**
	 * Context used for resources, dialogs and settings calls; it is assigned to this activity
	 * first in onCreate, before anything reads it.
	 */
	Context c;
	ProgressDialog loading;
	ListView listView;
	AUI aui;
	public static final int CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_01_notificationweather);
		aui = new AUI(c);
		AUI.isLocationManagerEnabledDialog(c);
		listView = (ListView) findViewById(R.id.set_01_weather_lv);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog is shown before the worker starts and dismissed by the worker once the list
		// is built.
		loading = ProgressDialog.show(c,
				c.getResources().getString(R.string.app_name),
				c.getResources().getString(R.string.loading), true);
		new Thread() {
			public void run() {
				// Prepares a Looper for this worker thread before updateListView and the settings
				// calls run on it.
				Looper.prepare();
				updateListView();
				loading.dismiss();
			}
		}.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// loading is null only if onResume never ran; dismissing here closes the dialog when the
		// screen is left while a load is still running.
		if (loading != null)
			loading.dismiss();
	}

	/**
	 * Rebuilds the screen after a setting changed, on a worker thread behind a fresh progress
	 * dialog: the weather notification is re-shown with the new settings when it is enabled, then
	 * the list is rebuilt.
	 */
	private void update(boolean updateWeather) {
		loading = ProgressDialog.show(c,
				c.getResources().getString(R.string.app_name),
				c.getResources().getString(R.string.loading), true);
		// Status Bar
		new Thread() {
			public void run() {
				Looper.prepare();
				// Refresh the weather notification so it shows the current settings
				if (NotificationSettings.showNWeather(c))
					NotificationWidgets.showNotificationWeather(c, true);
				// Update
				updateListView();
				loading.dismiss();
			}
		}.start();

	}

	/**
	 * Builds titles, subtitles and icons for four fixed rows whose order must match the position
	 * checks in the click listener below; it runs off the UI thread, so only setAdapter is posted
	 * to the UI thread.
	 */
	private void updateListView() {

		// Load Static Strings
		String[] titles = {
				c.getResources().getString(R.string.notificationWeather),
				c.getResources().getString(R.string.selectWeatherStatusBarIcon),
				c.getResources().getString(R.string.selectTheme),
				c.getResources().getString(R.string.settings) };
		String[] subTitles = {
				c.getResources().getString(R.string.notificationWeatherSub),
				c.getResources().getString(R.string.selectWeatherStatusBarIcon),
				c.getResources().getString(R.string.selectTheme),
				c.getResources().getString(R.string.weather_settings) };
		// Filled slot by slot below; a slot that no branch sets stays null.
		Drawable[] images = new Drawable[titles.length];

		// Notification ON/OFF
		if (NotificationSettings.showNWeather(c)) {
			titles[0] = c.getResources().getString(R.string.weatherBarON);
			images[0] = c.getResources().getDrawable(R.drawable.checkbox_checked);
		} else {
			titles[0] = c.getResources().getString(R.string.weatherBarOFF);
			images[0] = c.getResources().getDrawable(R.drawable.checkbox_empty);
		}

		// StatusBar Icon
		String[] statusIcons = c.getResources().getStringArray(
				R.array.weatherStatusBarIcon);
		// Status icon values 0, 1 and 2 pick the matching entry of the weatherStatusBarIcon array
		// and its preview drawable; any other value leaves the row with its default title and a
		// null icon.
		if (NotificationSettings.getNWeatherStatusIcon(c) == 0) {
			titles[1] = statusIcons[0];
			images[1] = c.getResources().getDrawable(R.drawable.ic_nw_si_image);
		} else if (NotificationSettings.getNWeatherStatusIcon(c) == 1) {
			titles[1] = statusIcons[1];
			images[1] = c.getResources().getDrawable(R.drawable.temperature_15);
		} else if (NotificationSettings.getNWeatherStatusIcon(c) == 2) {
			titles[1] = statusIcons[2];
			images[1] = c.getResources().getDrawable(
					R.drawable.temperature_black_15);
		}

		// Theme
		int gtheme = NotificationSettings.getNWeatherTheme(c);
		// The stored theme index picks the name from generalThemes, the same array nwTheme offers,
		// so the index must lie within that array.
		titles[2] = c.getResources().getStringArray(R.array.generalThemes)[gtheme];
		// The row icon is the first character of the theme name drawn as a bitmap in Roboto-Medium
		// from assets, at size 100 in white; a theme named "Dark" would show "D".
		images[2] = ImageUtils.bitmapToDrawable(c, ImageUtils.textUCCToBitmap(
				c,
				""
						+ c.getResources().getStringArray(R.array.generalThemes)[gtheme]
								.toCharArray()[0], new Font("Roboto-Medium.ttf",
						"assets"), 100f, Color.WHITE));

		// Weather Preference
		images[3] = c.getResources().getDrawable(R.drawable.ic_weathersettings);

		// Set item click listener on the ListView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Positions 0 to 3 follow the row order built above; the listener is replaced on every
			// rebuild.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Notification ON/OFF
				if (position == 0) {
					nwONOFF();
				}
				// Status icon
				else if (position == 1) {
					nwStatusIcon();
				}
				// Theme
				else if (position == 2) {
					nwTheme();
				}
				// Settings
				else if (position == 3) {
					// Opens Set_Weather_01 for the remaining weather preferences; on return
					// onResume rebuilds the list.
					Intent i = new Intent(c, Set_Weather_01.class);
					startActivity(i);
				}

			}
		});

		// Final so the Runnable posted to the UI thread can capture it.
		final ListAdapterImageSimple adapter = new ListAdapterImageSimple(
				this, titles, subTitles, images);

		// Update ListView
		runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(adapter);
			}
		});
	}

	/**************************************************************************/
	// Notification ON/OFF
	/**************************************************************************/

	private void nwONOFF() {
		// Turning on only saves the flag and leaves it to update to show the notification; turning
		// off also removes the existing notification, because update only re-shows it and never
		// removes it.
		if (!NotificationSettings.showNWeather(c)) {
			NotificationSettings.setShowNWeather(c, true);
		} else {
			NotificationSettings.setShowNWeather(c, false);
			NotificationWidgets.deleteWeatherNotification(c);
		}

		update(true);
	}

	/**************************************************************************/
	// Status Icon
	/**************************************************************************/
	private void nwStatusIcon() {
		final String[] items = c.getResources().getStringArray(
				R.array.weatherStatusBarIcon);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		// The tapped index is saved as is, so the order of the weatherStatusBarIcon array must
		// stay in step with the 0, 1 and 2 cases read in updateListView.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NotificationSettings.setWeatherStatusIcon(c, which);
				update(false);
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	/**************************************************************************/
	// Theme
	/**************************************************************************/
	private void nwTheme() {
		final String[] items = c.getResources()
				.getStringArray(R.array.generalThemes);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.themes));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Saves the tapped index into generalThemes, which updateListView later uses to
				// fetch the theme name and its letter icon.
				NotificationSettings.setNWeatherTheme(c, which);
				update(false);
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	/**************************************************************************/
	// Dialog listView adapter
	/**************************************************************************/
	class DialogListAdapterImageSimple extends ArrayAdapter<String> {
		private final Context context;
		private final String[] titles;
		private final String[] subTitles;
		private final Bitmap[] images;

		/**
		 * titles sets the row count through the ArrayAdapter superclass, so images, and subTitles
		 * when not null, need an entry for every title.
		 */
		public DialogListAdapterImageSimple(Context context, String[] titles,
				String[] subTitles, Bitmap[] images) {
			super(context, R.layout.lv_dialog_item_image, titles);

			this.context = context;
			this.titles = titles;
			this.subTitles = subTitles;
			this.images = images;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.lv_dialog_item_image,
					parent, false);

			// ****** SET TEXT ******
			TextView tv_title = (TextView) rowView
					.findViewById(R.id.lv_dialog_item_image_tv_title);
			tv_title.setText(titles[position]);

			TextView tv_subTitle = (TextView) rowView
					.findViewById(R.id.lv_dialog_item_image_tv_sub_title);
			// With subtitles, the title is drawn dark gray above its subtitle; with a null
			// subtitle array the subtitle view is set to GONE.
			if (subTitles != null) {
				tv_subTitle.setText(subTitles[position]);
				tv_title.setTextColor(Color.DKGRAY);
			} else
				tv_subTitle.setVisibility(View.GONE);

			// ****** SET ICON ******
			ImageView iv_icon = (ImageView) rowView
					.findViewById(R.id.lv_dialog_item_image_iv_icon);
			// The icon is the bitmap at the same position as the title.
			if (iv_icon != null)
				iv_icon.setImageBitmap(images[position]);
			else
				iv_icon.setVisibility(View.GONE);

			return rowView;
		}
	}

}// Fin Activity
