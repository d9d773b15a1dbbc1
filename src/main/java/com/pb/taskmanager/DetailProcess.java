package com.pb.taskmanager;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ixbelix.librarypb_android.R;

/**
 * A running process with what is known about it: the application it belongs to, that
 * application's package and its row in the process table. The fetch methods fill these in.
 * Processes sort by title.
 */
public class DetailProcess implements Comparable<DetailProcess> {
	private Context c;
	private RunningAppProcessInfo runinfo;
	private ApplicationInfo appinfo;
	private PackageInfo pkginfo;
	private ProcessInfo.PsRow psrow;
	private String title;

	public DetailProcess(Context c, RunningAppProcessInfo runinfo) {
		this.c = c;
		this.runinfo = runinfo;
	}

	public void fetchApplicationInfo(PackagesInfo pi) {
		appinfo = pi.getInfo(runinfo.processName);
	}

	public void fetchPackageInfo() {
		if (appinfo == null) return;
		try {
			pkginfo = c.getPackageManager().getPackageInfo(appinfo.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			pkginfo = null;
		}
	}

	public void fetchPsRow(ProcessInfo pi) {
		psrow = pi.getPsRow(runinfo.pid);
	}

	/**
	 * Only a process that belongs to an installed application can be shown and closed.
	 */
	public boolean isGoodProcess() {
		return appinfo != null && pkginfo != null;
	}

	public String getPackageName() {
		return appinfo.packageName;
	}

	public String getTitle() {
		if (title == null) {
			CharSequence label = appinfo.loadLabel(c.getPackageManager());
			title = label != null ? label.toString() : appinfo.packageName;
		}
		return title;
	}

	public Drawable getIcon() {
		return appinfo.loadIcon(c.getPackageManager());
	}

	/**
	 * The memory the process holds, such as "12.5 MB", or memory_unknown without a ps row.
	 */
	public String getMemInfo() {
		if (psrow == null) return c.getResources().getString(R.string.memory_unknown);
		return String.format("%.1f MB", psrow.rssKB / 1024.0);
	}

	@Override
	public int compareTo(DetailProcess another) {
		return getTitle().compareToIgnoreCase(another.getTitle());
	}
}
