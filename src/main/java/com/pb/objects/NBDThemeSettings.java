/*
 * Holds one set of theme display options as plain fields and converts them to and from JSON with
 * Gson. Field names become the JSON keys, so renaming a field changes the stored form. Because the
 * class has a no-argument constructor, Gson starts from it, and fields missing from the JSON keep
 * their initial values. Those defaults are white text, no background image and the asset theme
 * "jb".
 */
package com.pb.objects;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.lorlera.ixbelix.R;
import com.pb.android.AUI;

public class NBDThemeSettings {
	
	private int backgroundColor = 0;
	/**
	 * Index used by getBackgroundTypeResource. Only 0 to 3 map to an image; other values give
	 * no_image.
	 */
	private int backgroundType = 0; // numeric value
	private int textColor = Color.WHITE;
	private int statusIcon = 0;
	
	private String themeFileName = "jb";
	private boolean isAssetTheme = true;
	private String themeName = "JELLY BEAN";
	
	private int viewType = 1;
	
	private long vibration = 0;
	
	private int barSize = 0;
	
	private int textSize = 10;
	
	public NBDThemeSettings() {}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Returns a drawable resource id, not the stored number. For example, 2 gives bkg_3d_b, while
	 * 7 matches no case and keeps the no_image default.
	 */
	public int getBackgroundTypeResource() {
		int res = R.drawable.no_image;
		switch (backgroundType) {
		case 0:
			res = R.drawable.no_image;
			break;
		case 1:
			res = R.drawable.bkg_3d_a;
			break;
		case 2:
			res = R.drawable.bkg_3d_b;
			break;
		case 3:
			res = R.drawable.bkg_3d_c;
			break;
		}
		return res;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getStatusIcon() {
		return statusIcon;
	}

	public void setStatusIcon(int statusIcon) {
		this.statusIcon = statusIcon;
	}
	
	/**
	 * Sets the three values that identify a theme together, so the file name, asset flag and
	 * display name stay consistent.
	 */
	public void setTheme(String themeFileName, boolean isAssetTheme, String themeName) {
		this.themeFileName = themeFileName;
		this.isAssetTheme = isAssetTheme;
		this.themeName = themeName;
	}

	public String getThemeFileName() {
		return themeFileName;
	}

	public void setThemeFileName(String themeFileName) {
		this.themeFileName = themeFileName;
	}

	public boolean isAssetTheme() {
		return isAssetTheme;
	}

	public void setAssetTheme(boolean isAssetTheme) {
		this.isAssetTheme = isAssetTheme;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	
	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
	public long getVibration() {
		return vibration;
	}

	public void setVibration(long vibration) {
		this.vibration = vibration;
	}
	
	public int getBarSize() {
		return barSize;
	}

	public void setBarSize(int barSize) {
		this.barSize = barSize;
	}
	
	public int getTextSize() {
		return textSize;
	}

	/**
	 * Stores the size already scaled by display density. For example, 10 at density 1.5 stores 15,
	 * and 7 at 1.5 stores 10 because the cast truncates. getTextSize returns this scaled value, so
	 * passing it back into this setter scales it a second time.
	 */
	public void setTextSize(Context c, int textSize) {
		this.textSize = (int) (textSize * AUI.getDisplayDensity(c));
	}

	public String toJsonString() {
		 Gson gson = new Gson();
		 return gson.toJson(this);
	}
	
	/**
	 * Builds a new instance from JSON that toJsonString produced. A null input gives a null
	 * result.
	 */
	public static NBDThemeSettings fromJsonString(String jsonNBDTheme) {
		 Gson gson = new Gson();
		 return gson.fromJson(jsonNBDTheme, NBDThemeSettings.class);
	}
}
