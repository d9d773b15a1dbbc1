package com.pb.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.pb.objects.TogglesManager;

/**
 * Activity Brightness
 * - change screen brightness cycling from automatic to high to medium to low and back to automatic
 * Note: Permission.WRITE_SETTINGS is required
 *
 */
public class Act_Setting_Brightness extends Activity {

	/**
	 * Set in onCreate before any other use, so onResume can read settings through it.
	 */
	Context c;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		this.c = this;
		
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume(){
		super.onResume();
		
		// Brightness
		try {
			
			// Get Current Brightness Value
			int sysBrightness = Settings.System.getInt(this.c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
						
			// Get Current Brightness Schemas
			int sysBrightnessMode = Settings.System.getInt(this.c.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			
			// Change brightness setting
			// > Auto Brightness -> High
			if(sysBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
				// Change System Settings
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// Mode is switched to manual first so the fixed value 250 takes effect instead of
				// the automatic level.
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 250);
				
				// Change now for this Activity
				WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
				// The system value applies globally; this window override makes the change visible
				// at once in this activity.
				layoutpars.screenBrightness = 1.0f;	// 1.0 is Max Brightness
				getWindow().setAttributes(layoutpars);
			} else if (sysBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL 
						&& sysBrightness >= 200){

				// > High -> Medium
				// Change System Settings
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// Any manual value from 200 up lands here and becomes 125, which falls in the
				// medium band below.
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 125);
				
				// Change now for this Activity
				WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
				layoutpars.screenBrightness = 0.5f;		// 1.0 is Max Brightness
				getWindow().setAttributes(layoutpars);

			} else if (sysBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL 
					&& (sysBrightness >= 100 && sysBrightness < 200)){
				
				// > Medium -> Low
				// Change System Settings
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// A manual value from 100 to 199 becomes 5, which the next press reads as low. A
				// manual value outside 0 to 255 matches no branch and nothing changes.
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 5);
				
				// Change now for this Activity
				WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
				layoutpars.screenBrightness = 0.05f;	// 1.0 is Max Brightness
				getWindow().setAttributes(layoutpars);
			} else if (sysBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
					&& sysBrightness >= 0 && sysBrightness < 100){
				// > Low -> Auto
				// Change System Settings
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 250);
				// Brightness is stored as 250 before automatic mode is turned on, so leaving
				// automatic later starts from a high value. Example: 100 / 200 gives 0.5 for this
				// window.
				android.provider.Settings.System.putInt(this.c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				
				// Change now for this Activity
				WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
				layoutpars.screenBrightness = 100 / (float) 200;	// 1.0 is Max Brightness
				getWindow().setAttributes(layoutpars);
			}
			 
			// Send Broadcast for Setting Change State Notification
			Intent intent = new Intent(TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE);
			// The broadcast is sent on every path that reads both settings, even when no branch
			// matched.
			this.sendBroadcast(intent);

			// Exit Activity Sleeping for 1 sec
			 new Thread(){
				 // Runs off the main thread so the one-second wait does not block the UI; finish
				 // is then called from this thread.
				 public void run(){
					 Looper.prepare(); //Initialize looper
					 // Sleep a single time for one second
					 Boolean sleeping = true;
					 while(sleeping){
						 try{
							 Thread.sleep(1000);
						 }catch (InterruptedException e){
						 	e.printStackTrace();
						 }
						 // The loop body runs once: an interrupt only cuts the wait short and the
						 // activity still finishes.
						 sleeping = false;
					 }
					 finish();
				 }
			 }.start();

		} catch (final Settings.SettingNotFoundException e) {
			e.printStackTrace();

			// If either setting is missing nothing is changed, no broadcast is sent, and the
			// activity closes at once.
			finish();

		}
	}

	@Override
	public void onPause(){
		super.onPause();

	}

}
