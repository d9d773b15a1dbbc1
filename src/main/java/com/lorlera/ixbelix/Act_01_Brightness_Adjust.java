/*
 * Brightness dialog. The slider mirrors the system SCREEN_BRIGHTNESS value on a 0 to 250 scale,
 * and the checkbox mirrors automatic mode. Moving the slider to a nonzero value switches the mode
 * to manual and writes that value. Releasing the slider applies value/250 to this window and sends
 * the toggle state-change broadcast. Resume reads both settings again, and the activity finishes
 * if the mode setting cannot be read.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.pb.objects.TogglesManager;

public class Act_01_Brightness_Adjust extends Activity implements SeekBar.OnSeekBarChangeListener {
	Context c;
    private SeekBar seekbar;
    private CheckBox checkBox;
    Window window;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        c = this;
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_brightness_regulation);
        window = getWindow();
        seekbar = (SeekBar) findViewById(R.id.brightness_seekBar);
        // The slider and the stored setting share this 0 to 250 scale, and dividing by 250f maps
        // it onto the window's 0.0 to 1.0 range.
        seekbar.setMax(250);
        
		try {
			int value = Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			// Progress is set before the listener is attached at the next step, so filling in the
			// starting value writes nothing back.
			seekbar.setProgress(value);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
        
        seekbar.setOnSeekBarChangeListener(this);
        checkBox = (CheckBox) findViewById(R.id.brightness_checkBox);
    }

	
	@Override
	public void onResume() {
	    super.onResume();
	    
		try {
			int value = Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			// The listener is off while the slider is set, so showing the value leaves the mode as it is.
			seekbar.setOnSeekBarChangeListener(null);
			seekbar.setProgress(value);
			seekbar.setOnSeekBarChangeListener(this);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		
		try {
			// Automatic mode disables the slider, so it can be moved only in manual mode.
			if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
				checkBox.setChecked(true);
				seekbar.setEnabled(false);
			}else{
				checkBox.setChecked(false);
				seekbar.setEnabled(true);
			}
			
			// Sent on every resume, after the checkbox is updated, so toggle listeners refresh
			// their state.
			Intent intent = new Intent(TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE);
	    	sendBroadcast(intent);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			// Without a readable mode the dialog cannot show a correct state, so it closes.
			finish();
		}
	}
	
		
    public void cb_autobrightness(View v){
		try {
			if(Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
				// Leaving automatic mode: the current brightness is read and written back
				// unchanged before the slider is enabled.
				Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				int value = Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
				Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
				// For example, a stored 200 gives 200/250f = 0.8.
				float valueForWindows = value/250f;
				android.view.WindowManager.LayoutParams lp = window.getAttributes();
				lp.screenBrightness = valueForWindows;
				
				seekbar.setEnabled(true);
				// The listener is attached here, so this call also runs onProgressChanged, which
				// writes manual mode and the value again when it is nonzero.
				seekbar.setProgress(value);
				checkBox.setChecked(false);
			}else{
				Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);	
				checkBox.setChecked(true);
				seekbar.setEnabled(false);
			}
			
			Intent intent = new Intent(TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE);
	    	sendBroadcast(intent);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			finish();
		}
	}

    public void bt_ok(View v){
    	finish();
    }

    
    @Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is skipped. Dragging to the far left leaves the stored brightness and mode
        // unchanged instead of writing 0.
        if (progress != 0) {
			Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        	Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
	public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
	public void onStopTrackingTouch(SeekBar seekBar) {
    	try {
			// Reads the stored value back instead of using the slider position, so after a drag to
			// 0 the window gets the last nonzero brightness.
			int value = Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			float valueForWindows = value/250f;
	    	android.view.WindowManager.LayoutParams layout = window.getAttributes();
	    	layout.screenBrightness = valueForWindows;
	    	// Applying the attributes makes the new level show in this window at once.
	    	getWindow().setAttributes(layout);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}  
		
		Intent intent = new Intent(TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE);
    	sendBroadcast(intent);
    }
    
	
	@Override
	public void onPause() {
		super.onPause();   		
		
	}
    
}
