/*
 * Migrates theme settings from the old key-value preferences named theme_preferences into an
 * NBDThemeSettings object. It then deletes the old file and saves the result as JSON through
 * NBDThemeSettingsManager. Each getter reads one old key and returns a default when the key is
 * absent.
 */
package com.pb.old;

import android.content.Context;

import com.pb.android.AUI;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.utilities.Pref;
import com.pb.utilities.StringFile;

public class OldThemeSettings {
	
	Pref pref;
	Context c;
	
	public OldThemeSettings(Context c) {
		pref = new Pref(c, "theme_preferences");
		this.c = c;
	}

	public static NBDThemeSettings loadOldThemeSettings(Context c){
		OldThemeSettings old = new OldThemeSettings(c);
		NBDThemeSettings theme = new NBDThemeSettings();
		
		theme.setAssetTheme(old.isAsset());
		theme.setBackgroundColor(old.get_background_color());
		theme.setBackgroundType(old.get_background_type());
		theme.setBarSize(old.get_notificationSize());
		theme.setStatusIcon(old.get_status_icon());
		theme.setTextColor(old.get_text_color());
		theme.setTextSize(c, old.get_text_size());
		theme.setThemeFileName(old.get_theme_file());
		theme.setThemeName(old.get_theme_name());
		theme.setVibration(old.get_vibration());
		theme.setViewType(old.get_viewType());
		
		// Both formats use the file name theme_preferences. The old file is deleted first, and the
		// save then writes the JSON in its place.
		StringFile.deleteFile(c, "theme_preferences");
		
		NBDThemeSettingsManager.saveThemesSettings(c, theme);
		
		return theme;
	}
	
	public int get_background_color() {
		return pref.getValue("theme_background_color", 0);
	}

	public int get_background_type() {
		return pref.getValue("theme_background_type", 0);
	}

	public int get_text_color() {
		// The default is opaque white in ARGB.
		return pref.getValue("theme_text_color", 0xFFFFFFFF);
	}	

	public int get_status_icon() {
		return pref.getValue("theme_status_icon", 0);
	}
	
	public String get_theme_file() {
		return pref.getValue("theme_theme", "jb");
	}	
	
	public String get_theme_name() {
		return pref.getValue("theme_theme_name", "JELLY BEAN");
	}
	
	public boolean isAsset() {
		return pref.getValue("theme_isAsset", true);
	}
	
	public int get_viewType() {
		return pref.getValue("theme_style", 1);
	}	
	
	public long get_vibration() {
		return pref.getValue("theme_vibration", 0);
	}
	
	public int get_notificationSize(){
		return pref.getValue("theme_bar_size", 0);
	}
	
	public int get_text_size()
	{
		int value = pref.getValue("theme_text_size", 10);
		// The stored size is divided by the display density and truncated. For example, 30 at
		// density 2.0 gives 15, and 25 at density 1.5 gives 16.
		return (int)(value / AUI.getDisplayDensity(c));
	}
	
}
