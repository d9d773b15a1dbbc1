package com.pb.taskmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The installed applications, read once, so that each running process can be matched to the
 * application it belongs to.
 */
public class PackagesInfo {
	private List<ApplicationInfo> appList;

	public PackagesInfo(Context c) {
		PackageManager pm = c.getPackageManager();
		appList = pm.getInstalledApplications(0);
	}

	/**
	 * The application whose process name (or package name, when it sets none) is the given one,
	 * or null for a process that belongs to no installed application.
	 */
	public ApplicationInfo getInfo(String processName) {
		if (processName == null) return null;
		for (ApplicationInfo appinfo : appList) {
			String name = appinfo.processName != null ? appinfo.processName : appinfo.packageName;
			if (processName.equals(name)) return appinfo;
		}
		return null;
	}
}
