/*
 * Lists the device's launchable activities and shows them in a list. getAppsArray asks the
 * PackageManager for every activity that answers ACTION_MAIN with the LAUNCHER category, wraps
 * each one in an App holding its label, package and activity class, and sorts the result by label.
 * AppsAdapter takes such a list, fetches each icon once in its constructor through App.getIcon,
 * and binds each row from the list and the icon array at the same position. getAppIconDrawable
 * gives the icon for a package and activity pair.
 */
package com.pb.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The apps that the launcher shows.
 */
public class AppManager {

	/** Launchable apps (one per launcher activity), sorted by name. */
	public static ArrayList<App> getAppsArray(Context c) {
		PackageManager pm = c.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<App> apps = new ArrayList<App>();
		// Flags 0 means no extra filtering, and each matching activity becomes its own App, so a
		// package with two launcher activities appears twice.
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			apps.add(new App(ri.loadLabel(pm).toString(), ri.activityInfo.packageName, ri.activityInfo.name));
		}
		// Labels are compared ignoring case, so "camera", "Browser" and "clock" sort as Browser,
		// camera, clock; equal labels keep their query order because Collections.sort is stable.
		Collections.sort(apps, new Comparator<App>() {
			public int compare(App a, App b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return apps;
	}

	/** Icon of the app's activity; the default activity icon when it is not installed. */
	public static Drawable getAppIconDrawable(Context c, String packageName, String firstActivity) {
		PackageManager pm = c.getPackageManager();
		try {
			// The activity name must be the full class name, as getAppsArray records it from
			// ActivityInfo.name.
			return pm.getActivityIcon(new ComponentName(packageName, firstActivity));
		} catch (PackageManager.NameNotFoundException e) {
			return pm.getDefaultActivityIcon();
		}
	}

	/**
	 * Rows of icon, name and package. The icons are loaded here, so build it off the UI thread.
	 */
	public static class AppsAdapter extends ArrayAdapter<App> {

		private final Context context;
		private final ArrayList<App> apps;
		/**
		 * Runs parallel to apps: icons[i] belongs to apps.get(i), so the list must keep its order
		 * and size after construction or rows show the wrong icon.
		 */
		private final Drawable[] icons;
		private final int textColor;

		public AppsAdapter(Context context, ArrayList<App> apps, int textColor) {
			super(context, R.layout.lv_item_image, apps);
			this.context = context;
			this.apps = apps;
			this.textColor = textColor;
			icons = new Drawable[apps.size()];
			for (int i = 0; i < icons.length; i++)
				icons[i] = apps.get(i).getIcon(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false, so the parent's layout params apply but the ListView adds the
			// row itself.
			View rowView = inflater.inflate(R.layout.lv_item_image, parent, false);

			TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_tv_title);
			tv_title.setText(apps.get(position).getName());
			tv_title.setTextColor(textColor);

			TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_tv_sub_title);
			// The second line shows the package name, not the activity.
			tv_subTitle.setText(apps.get(position).getPackageName());
			tv_subTitle.setTextColor(textColor);

			ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_item_image_iv_icon);
			iv_icon.setImageDrawable(icons[position]);

			return rowView;
		}
	}

}
