/*
 * Holds an app's name, package and launch activity, set once by the constructor with no setters.
 * The methods use these fields to check whether the package is installed, fetch its icon through
 * AppManager as a Drawable or a Bitmap, start its launch activity, and build its Play Store
 * intent.
 */
package com.pb.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * An installed (or wanted) app: its name, package and the activity that starts it.
 */
public class App {

	private String name;
	private String packageName;
	private String firstActivity;

	public App(String name, String packageName, String firstActivity) {
		this.name = name;
		this.packageName = packageName;
		this.firstActivity = firstActivity;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getFirstActivity() {
		return firstActivity;
	}

	public boolean isInstalled(Context c) {
		try {
			// Flag 0 asks for the minimum info; an uninstalled package throws
			// NameNotFoundException.
			c.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public Drawable getIcon(Context c) {
		return AppManager.getAppIconDrawable(c, packageName, firstActivity);
	}

	public Bitmap getIconBitmap(Context c) {
		Drawable d = getIcon(c);
		// A BitmapDrawable already holds a bitmap, so it is returned without copying.
		if (d instanceof BitmapDrawable)
			return ((BitmapDrawable) d).getBitmap();
		// The bitmap takes the drawable's intrinsic size, e.g. a 96×96 icon gives a 96×96 bitmap,
		// and the drawable is stretched over it.
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		return bitmap;
	}

	/** Starts the first activity in a new task; throws ActivityNotFoundException when it is missing. */
	public void run(Context c) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// firstActivity must be the full class name, since setClassName does not prefix the
		// package.
		i.setClassName(packageName, firstActivity);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	/** The app's page in the Play Store. */
	public Intent getPlayStoreIntent() {
		// If no app handles market: links, starting this intent throws ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// NEW_TASK allows a non-activity context to start it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

}
