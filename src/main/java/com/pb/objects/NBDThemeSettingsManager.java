/*
 * Loads and saves the theme settings as one JSON string in the internal file theme_preferences. If
 * the stored text is not valid JSON, the loader treats it as the old preference format and hands
 * it to OldThemeSettings to migrate. When the file is missing or empty, callers get a default
 * NBDThemeSettings instead of an error.
 */
package com.pb.objects;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pb.old.OldThemeSettings;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

public class NBDThemeSettingsManager {

	public final static String FILE = "theme_preferences";
	
	public final static int STATUS_ICON_BATTERY_PERCENT_WHITE = 0;
	public final static int STATUS_ICON_BATTERY_PERCENT_WHITE_LEVEL = 1;
	public final static int STATUS_ICON_BATTERY_PERCENT_BLACK_LEVEL = 2;
	public final static int STATUS_ICON_APP_ICON = 3;
	public final static int STATUS_ICON_TRANSPARENT = 4;
	public final static int STATUS_ICON_ANDROID_LOGO = 5;
	public final static int STATUS_ICON_ANDROID_VERSION_NUMBER_WHITE = 6;
	public final static int STATUS_ICON_ANDROID_VERSION_NUMBER_BLACK = 7;
	
	public final static int NOTIFICATION_BG_NORMAL = 0;
	public final static int NOTIFICATION_BG_3D = 1;
	
	public static NBDThemeSettings loadThemeSettings(Context c){
		
		NBDThemeSettings theme = new NBDThemeSettings();
		
		if (StringFile.fileExists(c, FILE)){
			try{
				Gson gson = new Gson();
				String json = StringFile.read(c, FILE);
				if (JavaUtils.isNotEmpty(json)){
					// Defaults are replaced only when the file has content. A JsonSyntaxException
					// here means old-format data, and the catch below migrates it, which also
					// rewrites the file as JSON.
					theme = gson.fromJson(json, NBDThemeSettings.class);
				}
			}catch (JsonSyntaxException e){
				theme = OldThemeSettings.loadOldThemeSettings(c);
			}
		}
		
		return theme;
	}
	
	public static void saveThemesSettings(Context c, NBDThemeSettings theme){
		// Overwrites the whole file. OldThemeSettings calls this right after deleting the old file
		// to finish a migration.
		String json = theme.toJsonString();
		StringFile.write(c, FILE, json);
	}
}
