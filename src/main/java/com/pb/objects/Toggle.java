/*
 * Data holder for one toggle, stored through Gson in the toggles file. Its type, function and
 * params go to TogglesManager, which builds the PendingIntent that runs the toggle.
 */
package com.pb.objects;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class Toggle {
	private String type;
	/**
	 * A default of 1 matches the fallback that OldTogglesManager uses when the old function
	 * element cannot be parsed.
	 */
	private int function = 1;
	private String extendedName;
	private String shortName;
	private String functionName;
	private String imgDir;
	// Set from the theme before each build; kept out of the toggles file's JSON.
	private transient Bitmap icon;
	/**
	 * Starts as an empty array, so a toggle built without params passes an empty array rather than
	 * null to TogglesManager.
	 */
	private String[] params = new String[0];

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getFunction() {
		return function;
	}
	public void setFunction(int function) {
		this.function = function;
	}
	public String getExtendedName() {
		return extendedName;
	}
	public void setExtendedName(String extendedName) {
		this.extendedName = extendedName;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getImgDir() {
		return imgDir;
	}
	public void setImgDir(String imgDir) {
		this.imgDir = imgDir;
	}
	/**
	 * id and the fixed false flag are passed straight through; TogglesManager.getPendingIntent
	 * decides what they select.
	 */
	public PendingIntent getPendingIntent(Context c, int id) {
		return TogglesManager.getPendingIntent(c, id, type, function, params, false);
	}
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public String[] getParams() {
		return params;
	}
	public void setParams(String[] params) {
		this.params = params;
	}
}
