/*
 * Shows a grid of quick-settings toggle buttons, three per list row, and runs each toggle's action
 * on a tap or long press. onCreate builds the toggle list once on a background thread from two
 * parallel string arrays. It skips types excluded by name and those TogglesManager reports as
 * unavailable. updateTogglesListView then loads icons through Theme_NBD and sets a fresh adapter
 * on the UI thread. While the screen is resumed, a broadcast receiver registered with ASM's filter
 * repeats that refresh whenever a system setting changes, so the icons follow the current state;
 * taps call doAction with function 1 and long presses with function 2.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pb.android.ASM;
import com.pb.android.AUI;
import com.pb.nbd.Theme_NBD;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

import java.util.ArrayList;

/**
 * Quick Settings Activity.
 * 
 */
public class Act_01_QuickSettings extends Activity {

	Context c;

	ListView lv_toggles;
	/**
	 * Type and short name of each shown toggle in display order; entry i here matches entry i in
	 * toggleArray.
	 */
	ArrayList<Toggle> toggles = new ArrayList<Toggle>();
	/**
	 * Filled at the end of the loading thread and the source of the icons; it stays null until
	 * loading finishes, so refreshes before then do nothing.
	 */
	Toggle[] toggleArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicksettings);

		lv_toggles = (ListView) findViewById(R.id.qs_lv);

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				// Cleared first so the list holds only the toggles found in this run.
				toggles.clear();

				String[] toggleNames = c.getResources().getStringArray(
						R.array.toggles);
				// Read in parallel with the names: togglesValues entry i is the type of toggles
				// entry i, so togglesValues must be at least as long as the names array.
				String[] toggleTypes = c.getResources().getStringArray(
						R.array.togglesValues);

				for (int i = 0; i < toggleNames.length; i++) {
					// The types listed here are never shown on this screen, even when available;
					// any other type is kept only if isToggleAvailable returns true for it.
					if (!toggleTypes[i].equals("quicksettings")
							&& !toggleTypes[i].equals("runApp")
							&& !toggleTypes[i].equals("taskManager")
							&& !toggleTypes[i].equals("contact")
							&& !toggleTypes[i].equals("next")
							&& !toggleTypes[i].equals("screenTimeout")
							&& !toggleTypes[i].equals("installedApps")
							&& !toggleTypes[i].equals("input")
							&& !toggleTypes[i].equals("storage")
							&& !toggleTypes[i].equals("battery")
							&& !toggleTypes[i].equals("weather")
							&& !toggleTypes[i].equals("powercontrols")
							&& !toggleTypes[i].equals("notes")
							&& !toggleTypes[i].equals("eventsSettings")
							&& !toggleTypes[i].equals("folder")
							&& !toggleTypes[i].equals("softkeys")
							&& !toggleTypes[i].equals("ftpServer")
							&& !toggleTypes[i].equals("usbTethering")
							&& !toggleTypes[i].equals("nfc")
							&& !toggleTypes[i].equals("fontScale")
							&& !toggleTypes[i].equals("alarms")) {
						if (TogglesManager.isToggleAvailable(c, toggleTypes[i])) {
							Toggle togTemp = new Toggle();
							togTemp.setType(toggleTypes[i]);
							// The short name is looked up from the toggle itself, so setType must
							// come first.
							togTemp.setShortName(TogglesManager
									.getShortTogglesNamesByToggleType(c,
											togTemp));
							toggles.add(togTemp);
						}
					}
				}
				// From here the array and the list hold the same Toggle objects until
				// updateTogglesListView replaces the list entries.
				toggleArray = new Toggle[toggles.size()];
				toggles.toArray(toggleArray);
				// The first real build of the grid; an onResume call made before this point found
				// toggleArray null and did nothing.
				updateTogglesListView();
			}
		}.start();
	}

	/**
	 * Public with a single View parameter so a layout can bind it as a click handler; it closes
	 * the screen.
	 */
	public void qs_close(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTogglesListView();
		// Registered here and unregistered in onPause, so setting changes refresh the grid only
		// while the screen is in the foreground.
		registerReceiver(onSettingChange, ASM.getAndroidSettingIntentFilter());
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that case is ignored.
			unregisterReceiver(onSettingChange);
		} catch (IllegalArgumentException e) {
		}
	}

	/**************************************************************************
	 * Registra los cambios realizados en los settings del sistema (Manejado por
	 * la clase ASM.java)
	 **************************************************************************/
	private BroadcastReceiver onSettingChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			updateTogglesListView();
		}
	};

	/**************************************************************************/
	// TOGGLES
	/**************************************************************************/
	private void updateTogglesListView() {
		// A non-null toggleArray means loading has finished.
		if (toggleArray != null) {
			// Theme_NBD stores the icons on the objects in toggleArray, and getView reads them
			// from there.
			Theme_NBD.setTogglesIcons(c, toggleArray, null);

			// Each list entry is replaced with a new Toggle carrying only type and short name, so
			// list and array stop sharing objects; names and action types come from the list,
			// icons from the array.
			for (int i = 0; i < toggles.size(); i++) {
				Toggle togTemp = new Toggle();

				togTemp.setType(toggles.get(i).getType());
				togTemp.setShortName(toggles.get(i).getShortName());

				toggles.set(i, togTemp);
			}

			// Rows are the toggle count divided by three, rounded up, and at least one: 7 toggles
			// give 3 rows covering slots 0 to 8, and 8 toggles give 3 rows as well.
			int size = (toggles.size() + 2) / 3;
			if ((toggles.size() / 3) < 1)
				size = 1;
			String[] titles = new String[size];
			// The empty titles only give the ArrayAdapter its row count; getView draws the buttons
			// from the toggles instead.
			for (int i = 0; i < titles.length; i++) {
				titles[i] = "";
			}
			final ListAdapter adapter = new ListAdapter(this, titles);

			// Update ListView
			runOnUiThread(new Runnable() {
				public void run() {
					lv_toggles.setAdapter(adapter);
				}
			});
		}
	}

	/**
	 * function is 1 for a tap and 2 for a long press. Taps on brightness and sounds are handled
	 * here directly; every other case goes to TogglesManager as a PendingIntent.
	 */
	public void doAction(String toggleType, int function) {
		// Brightness
		if (toggleType.equals("brightness") && function == 1) {
			try {
				boolean automatic = false;
				// If the brightness mode setting is missing, SettingNotFoundException is caught
				// below and no broadcast is sent.
				if (Settings.System.getInt(c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
					automatic = true;

				// Switching from automatic to manual also writes the current brightness back and
				// applies it to this window.
				if (automatic) {
					Settings.System.putInt(c.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					int value = Settings.System.getInt(
							c.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS);

					Settings.System.putInt(c.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS, value);
					// The stored brightness divided by 250 becomes the window's screenBrightness;
					// 125 gives 0.5.
					float valueForWindows = ((float) value) / 250;
					WindowManager.LayoutParams layoutParams = Act_01_QuickSettings.this
							.getWindow().getAttributes();
					layoutParams.screenBrightness = valueForWindows;
					Act_01_QuickSettings.this.getWindow().setAttributes(
							layoutParams);
				} else if (Settings.System.getInt(c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
					// From manual the mode goes to automatic; a mode that is neither is left
					// unchanged.
					Settings.System.putInt(c.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				}

				// Broadcast after either mode change.
				Intent settingChange = new Intent(
						TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE);
				sendBroadcast(settingChange);

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Sounds
		else if (toggleType.equals("sounds") && function == 1) {
			TogglesManager.switchSoundsToggleButton(c);
		} else {
			// Send PendingIntent
			PendingIntent pi;
			try {
				// Builds a PendingIntent for this type and function and sends it at once; a
				// cancelled intent is printed and otherwise ignored.
				pi = TogglesManager.getPendingIntent(c, 0, toggleType,
						function, null, false);
				pi.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	/**************************************************************************/
	// Activity Menu
	/**************************************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_act_1_quicksettings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.preferences:
			Intent menu = new Intent(this, Act_00_Main.class);
			startActivity(menu);
			break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	/**************************************************************************/
	// List Adapter Class
	/**************************************************************************/
	private class ListAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] titles;
		/**
		 * Toggle count captured at construction; button slots at or beyond it stay without text,
		 * icon or listeners.
		 */
		private int max = 0;

		int dsize = 100;

		public ListAdapter(Context context, String[] titles) {
			super(context, R.layout.qs_row, titles);

			this.context = context;
			this.titles = titles;

			// Icon edge in pixels scales with AUI.getDisplayMPX: a result of 500000 gives 500000 /
			// 100000 × 20 = 100.
			dsize = (int) ((AUI.getDisplayMPX(c) / 100000f) * 20);
			max = toggles.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.qs_row, parent, false);

			// Each row holds three toggle buttons
			int count = position * 3;

			// BUTTON 1
			// **************
			final Button bt_1 = (Button) rowView.findViewById(R.id.qs_row_bt1);
			// Row p shows the toggles at indexes 3p, 3p+1 and 3p+2; row 2 shows 6, 7 and 8.
			if (count < max) {
				// Copied into a final local so both listeners capture this slot's index.
				final int co = count;
				bt_1.setText(toggles.get(co).getShortName().toUpperCase());
				Bitmap d = toggleArray[co].getIcon();
				if (d != null) {
					// The icon is scaled to a dsize square without filtering and placed above the
					// button text.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(d, dsize,
							dsize, false);
					Drawable top1 = new BitmapDrawable(scaledBitmap);
					bt_1.setCompoundDrawablesWithIntrinsicBounds(null, top1,
							null, null);
				}
				bt_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(toggles.get(co).getType(), 1);
					}
				});
				bt_1.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						doAction(toggles.get(co).getType(), 2);
						return true;
					}
				});

			}

			// BUTTON 2
			// **************
			count++;
			final Button bt_2 = (Button) rowView.findViewById(R.id.qs_row_bt2);
			// Same steps as the first button, for index 3p+1.
			if (count < max) {
				final int co = count;
				bt_2.setText(toggles.get(co).getShortName().toUpperCase());
				Bitmap d = toggleArray[co].getIcon();
				if (d != null) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(d, dsize,
							dsize, false);
					Drawable top2 = new BitmapDrawable(scaledBitmap);
					bt_2.setCompoundDrawablesWithIntrinsicBounds(null, top2,
							null, null);
				}
				bt_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(toggles.get(co).getType(), 1);
					}
				});
				bt_2.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						doAction(toggles.get(co).getType(), 2);
						return true;
					}
				});

			}

			// BUTTON 3
			// **************
			count++;
			final Button bt_3 = (Button) rowView.findViewById(R.id.qs_row_bt3);
			// Same steps as the first button, for index 3p+2.
			if (count < max) {
				final int co = count;
				bt_3.setText(toggles.get(co).getShortName().toUpperCase());
				Bitmap d = toggleArray[co].getIcon();
				if (d != null) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(d, dsize,
							dsize, false);
					Drawable top3 = new BitmapDrawable(scaledBitmap);
					bt_3.setCompoundDrawablesWithIntrinsicBounds(null, top3,
							null, null);
				}
				bt_3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(toggles.get(co).getType(), 1);
					}
				});
				bt_3.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						doAction(toggles.get(co).getType(), 2);
						return true;
					}
				});

			}

			return rowView;
		}
	}

}// Fin Activity
