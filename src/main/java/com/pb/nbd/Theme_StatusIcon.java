/*
 * Resolves battery icon drawable ids by appending the level to a name prefix. Level 50 in the
 * first method looks up "ics_stat_sys_battery_50" in the app package. getIdentifier returns 0 when
 * no such drawable exists, and the method then uses an unknown-level icon.
 */
package com.pb.nbd;

import android.content.Context;

import com.lorlera.ixbelix.R;

public class Theme_StatusIcon {
	
	public static int getBatteryStateResource(Context c, int level){	
		// ics_stat_sys_battery_%%
		int res = c.getResources().getIdentifier("ics_stat_sys_battery_" + level, "drawable", c.getPackageName());

		if (res == 0){
			res = R.drawable.ics_stat_sys_battery_unknown;
		}
		return res;
	}	
	
	/**
	 * When no black drawable exists for the level, this falls back to the non-black unknown icon.
	 */
	public static int getBatteryBlackStateResource(Context c, int level){	
		// ics_black_stat_sys_battery_%%
		int res = c.getResources().getIdentifier("ics_black_stat_sys_battery_" + level, "drawable", c.getPackageName());
		if (res == 0){
			res = R.drawable.ics_stat_sys_battery_unknown;
		}
		return res;
	}	
	
	public static int getWhiteBatteryStateResource(Context c, int level){	
		// battery_white_%%
		int res = c.getResources().getIdentifier("battery_white_" + level, "drawable", c.getPackageName());
		if (res == 0){
			res = R.drawable.battery_white_unknown;
		}
		return res;
	}	
}
