/*
 * Mutable bean for one icon theme; equals and hashCode look only at type and file, so two themes
 * with different names, descriptions or previews still count as the same theme.
 */
package com.pb.weather;

import android.graphics.Bitmap;

/**
 * An icon theme: its type (asset, widgetsnow, beautifulwidgets, fancywidgets) and file say where
 * its icons are; two themes are the same theme when both agree.
 */
public class WeatherTheme {

	private String name;
	private String type;
	private String file;
	/**
	 * Starts empty rather than null, so getDescription returns "" until setDescription is called.
	 */
	private String description = "";
	private Bitmap preview;

	public WeatherTheme(String name, String type, String file) {
		this.name = name;
		this.type = type;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getPreview() {
		return preview;
	}

	public void setPreview(Bitmap preview) {
		this.preview = preview;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WeatherTheme)) return false;
		WeatherTheme wt = (WeatherTheme) o;
		// Both fields go through eq, so themes whose type or file is null can still be compared
		// without a NullPointerException.
		return eq(type, wt.type) && eq(file, wt.file);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, with null counted as 0, so equal themes always
		// hash alike; type "a" with a null file gives "a".hashCode() * 31.
		return (type == null ? 0 : type.hashCode()) * 31 + (file == null ? 0 : file.hashCode());
	}

	/**
	 * Two nulls match; null against a string does not.
	 */
	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
