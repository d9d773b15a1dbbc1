/*
 * Static helpers that read, flip and set device settings: Wi-Fi, mobile data, Bluetooth, GPS,
 * rotation, airplane mode, ringer, brightness, screen timeout, sync, flashlight, hotspot and the
 * FTP server, plus screen lock, closing apps, storage and battery readouts, status bar control and
 * a broadcast filter. Most settings follow one pattern: a getter reads the current state, a switch
 * method flips it, a set method compares the wanted value with the getter and calls the switch
 * only when they differ, and an Intent factory opens the matching system settings screen.
 * isSettingAvailable is checked first to decide whether a toggle for a type key can work on the
 * device. Several toggles reach hidden platform methods through reflection and catch failures, so
 * a failed call leaves the setting as it was. Apart from constants, the only class-level value is
 * the mutable FTP_SERVER_NOTIFICATION_ID.
 */
package com.pb.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.widget.ToggleButton;

import com.ixbelix.librarypb_android.R;
import com.pb.activities.Act_Setting_Flashlight;
import com.pb.activities.Act_Setting_LockScreen;
import com.pb.activities.Receiver_03_DeviceAdmin;
import com.pb.objects.TogglesManager;
import com.pb.taskmanager.DetailProcess;
import com.pb.taskmanager.PackagesInfo;
import com.pb.taskmanager.ProcessInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every member is static, so callers use the class directly and no instance state is shared
 * between calls.
 */
public class ASM {

    /**
     * Broadcast actions taken from TogglesManager, so code working through this class can register
     * for the same actions; getAndroidSettingIntentFilter adds the touch and change-state ones.
     */
    public static final String ACTION_CLICK     = TogglesManager.BROADCAST_ACTION_CLICK;
    public static final String ACTION_TOUCH     = TogglesManager.BROADCAST_ACTION_TOUCH;
    public static final String ACTION_SETTING_CHANGE_STATE = TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE;

	/**
	 * Type keys passed to isSettingAvailable; only some of them have a check there, and any other
	 * key, such as NOTES or WEATHER, is reported as available.
	 */
	public static final String GPS              = "gps";
	public static final String TASKSWITCHER     = "taskswitcher";
	public static final String WIFI             = "wifi";
	public static final String WIFIAP           = "wifiAP";
	public static final String FTPSERVER 		= "ftpServer";
	public static final String DATA             = "data";
	public static final String BLUETOOTH        = "bluetooth";
	public static final String AIRPLANE         = "airplane";
	public static final String ORIENTATION      = "orientation";
	public static final String SOUNDS           = "sounds";
	public static final String BRIGHTNESS       = "brightness";
	public static final String FONTSCALE 		= "fontScale";
	public static final String SCREENTIMEOUT    = "screenTimeout";
	public static final String SYNC             = "sync";
	public static final String ALARMS           = "alarms";
	public static final String BATTERY   		= "battery";
	public static final String INSTALLEDAPPS 		= "installedApps";
	public static final String NOTES		 	= "notes";
	public static final String WEATHER          = "weather";
	public static final String RUNAPP           = "runApp";
	public static final String FOLDER 			= "folder";
	public static final String EVENTSSETTINGS 	= "eventsSettings";
	public static final String NOTE  			= "note";
	public static final String STORAGE	 		= "storage";
	public static final String FLASH            = "flash";
	public static final String NFC              = "nfc";
	public static final String TASKMANAGER 		= "taskManager";
	public static final String POWERCONTROLS   	= "powercontrols";
	public static final String SOFTKEYS			= "softkeys";
	public static final String CONTACT			= "contact";
	public static final String SEARCH			= "search";
	public static final String QUICKSETTINGS	= "quicksettings";
	public static final String USBTETHERING     = "usbTethering";
	public static final String LOCK				= "lock";

	public static final String HOME				= "home";
	public static final String BACK				= "back";
	public static final String MENU				= "menu";
	public static final String UNDO				= "undo";
	public static final String NEXT				= "next";
	public static final String INPUT			= "input";

    /**
     * Codes for a requested toggle action: turn on, turn off, flip, or open the setting's screen.
     */
    public static final int ACTION_ENABLE       = 0;
    public static final int ACTION_DISABLE      = 1;
    public static final int ACTION_SWITCH       = 2;
	public static final int ACTION_RUN_SETTING  = 3;

	/**
	 * These values equal the AudioManager ringer modes (silent 0, vibrate 1, normal 2), so they
	 * can be passed straight to setSounds.
	 */
	public static final int ACTION_SET_SOUNDS_MODE_SILENT = 0;
	public static final int ACTION_SET_SOUNDS_MODE_VIBRATE = 1;
	public static final int ACTION_SET_SOUNDS_MODE_NORMAL = 2;

	/**
	 * Same numbers as the WifiManager states, so results of getWifiState compare directly;
	 * getWifiState also returns 0 when there is no WifiManager, the same value as DISABLING.
	 */
	public static final int STATE_WIFI_DISABLING 			= 0;
	public static final int STATE_WIFI_DISABLED 			= 1;
	public static final int STATE_WIFI_ENABLING 			= 2;
	public static final int STATE_WIFI_ENABLED 				= 3;

	/**
	 * Same numbers as the BluetoothAdapter states; getBluetoothState returns 0 without an adapter,
	 * which matches none of them.
	 */
	public static final int STATE_BLUETOOTH_OFF 			= 10;
	public static final int STATE_BLUETOOTH_TURNING_ON 		= 11;
	public static final int STATE_BLUETOOTH_ON 				= 12;
	public static final int STATE_BLUETOOTH_TURNING_OFF 	= 13;
	
	/**
	 * Same numbers as Configuration orientation values, so they compare with the result of
	 * getScreenOrientation.
	 */
	public static final int STATE_SCREEN_ORIENTATION_PORTRAIT 		= 1;
	public static final int STATE_SCREEN_ORIENTATION_LANDSCAPE 		= 2;

	/**
	 * Compared with the raw MODE_RINGER value returned by getSoundsState.
	 */
	public static final int STATE_SOUNDS_MODE_SILENT 		= 0;
	public static final int STATE_SOUNDS_MODE_VIBRATE 		= 1;
	public static final int STATE_SOUNDS_MODE_NORMAL 		= 2;

	/**
	 * Values of Settings.System.SCREEN_BRIGHTNESS_MODE written and compared by the brightness
	 * methods below.
	 */
	public static final int STATE_SCREEN_BRIGHTNESS_MODE_MANUAL 	= 0;
	public static final int STATE_SCREEN_BRIGHTNESS_MODE_AUTOMATIC	= 1;

    /**
     * Public and not final, so any class can change the ID at run time.
     */
    public static int FTP_SERVER_NOTIFICATION_ID = 1000000;
	
	/**
	 * Starts from true and only the branch matching the type key can clear it, so an unknown key,
	 * or one with no check here, returns true.
	 */
	public static boolean isSettingAvailable(Context c, String type){
		boolean available = true;
		
		// WiFi
		if(type.equals(ASM.WIFI)){
			WifiManager wifiMng = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
			if(wifiMng == null)
				available = false;
		}
		// Data
		else if(type.equals(ASM.DATA)){
			// Availability is cleared when ConnectivityManager declares no
			// setMobileDataEnabled(boolean), and cleared again when the telephony check below
			// fails; that check runs last, so it decides even after a successful lookup.
			TelephonyManager telephonyManager = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE));
			ConnectivityManager mgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				final Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
				if (telephonyManager != null && mgr != null && dataMtd != null)
					available = true;
			} catch (SecurityException | NoSuchMethodException ex) {
			    available = false;
			}
			if(!AUI.isTelephonyAvaiable(c))
				available = false;
		}
		// Bluetooth
		else if(type.equals(ASM.BLUETOOTH)){
            // getDefaultAdapter returns null on devices without Bluetooth, which is what marks it
            // unavailable here.
            BluetoothAdapter bluetoothAdp = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdp == null)
				available = false;
		}
		// GPS
		else if(type.equals(ASM.GPS)){
			LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
			if(locationManager == null)
				available = false;
		}
		// Orientation
		else if(type.equals(ASM.ORIENTATION))
	          try {
	            // Reading without a default throws SettingNotFoundException when the key is
	            // absent, and that absence is what makes rotation unavailable.
	            Settings.System.getInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
	          } 
	          catch (Settings.SettingNotFoundException e) {
	        	  available = false;
	          }
		// Sounds
		else if(type.equals(ASM.SOUNDS)){
		  AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
	      if(am == null)
	    	  available = false;
		}
		// Brightness
		else if(type.equals(ASM.BRIGHTNESS))
	          try {
	            // Same test as rotation: a missing brightness-mode key makes brightness
	            // unavailable.
	            Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
	          } 
	          catch (Settings.SettingNotFoundException e) {
	        	  available = false;
	          }
		// Screen Timeout
		else if(type.equals(ASM.SCREENTIMEOUT))
	          try {
	            // Same test again for the screen-off timeout key.
	            Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
	          } 
	          catch (Settings.SettingNotFoundException e) {
	        	  available = false;
	          }
		// Flash
		else if(type.equals(ASM.FLASH)){
	        try {
	        	// A failure to open the camera raises a RuntimeException, which is reported as not
	        	// available.
	        	Camera mCamera = Camera.open();
	            // The parameters are read and the camera released before they are inspected, so
	            // the later checks do not hold the camera open.
	            Camera.Parameters parameters = mCamera.getParameters();
	            mCamera.release();
	            if (parameters == null)
	                available = false;
	            List<String> flashModes = parameters.getSupportedFlashModes();
	            if(flashModes == null)
	            	available = false;
	            // Torch already active returns the current flag; torch listed among the supported
	            // modes returns true; any other case falls through to false below.
	            String flashMode = parameters.getFlashMode();
	            if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode))
	                return available;
	            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
	                return true;
	        } catch (RuntimeException e) {
	        	return false;
	        }
	        available = false;
		}
		// Misure per Hotspot
		else if(type.equals(ASM.WIFIAP)){
			WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
				// Any declared method with this name counts, whatever its parameters; a
				// WifiManager without it leaves the hotspot unavailable.
				Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
				// The hotspot is switched through the hidden setWifiApEnabled method.
				available = false;
				for(Method method : wmMethods)
					if(method.getName().equals("setWifiApEnabled"))
						available = true;
			}else
				available = false;
		}
		// Folder
		else if(type.equals(ASM.FOLDER)){
			// Folders need API 14 (ICE_CREAM_SANDWICH) or later.
			if(AUI.get_OS_SDK_Version() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				available = true;
			else
				available = false;
		}
		// Alarms
		else if(type.equals(ASM.ALARMS)){
			// Alarms are unavailable only when both hold: API below 10 (GINGERBREAD_MR1) and
			// AUI.clockApplication returns null.
			if(AUI.get_OS_SDK_Version() < Build.VERSION_CODES.GINGERBREAD_MR1 && AUI.clockApplication(c) == null)
				available = false;
			else
				available = true;
		}
		// Airplane Mode
		else if(type.equals(ASM.AIRPLANE)){
			// Airplane mode is offered only below API 17 (JELLY_BEAN_MR1), the same gate
			// switchAirplane and setAirplane use.
			if(AUI.get_OS_SDK_Version() < Build.VERSION_CODES.JELLY_BEAN_MR1)
				available = true;
			else
				available = false;
		}
		// Task Switcher
		else if(type.equals(ASM.TASKSWITCHER)){
			// Strictly greater than API 14, so the task switcher needs API 15 or later.
			if(AUI.get_OS_SDK_Version() > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				available = true;
			else
				available = false;
		}
		
		return available;
	}
	
    /**
     * Transitional states count as their target: ENABLING is treated as on and turned off. Any
     * other state value, such as unknown, matches no case and nothing changes. The manager is used
     * without a null check, so call only where Wi-Fi is available.
     */
    public static void switchWifi(Context c){
        WifiManager wifiMng = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        switch(wifiMng.getWifiState()){
        case STATE_WIFI_DISABLED:case STATE_WIFI_DISABLING:
            wifiMng.setWifiEnabled(true);
            break;
        case STATE_WIFI_ENABLED:case STATE_WIFI_ENABLING:
            wifiMng.setWifiEnabled(false);
            break;
        }
    }

    public static void setWifi(Context c, boolean enabled){
    	int wifiState = getWifiState(c);
    	// Example: enabled is true and the state is ENABLING (2); neither branch matches, so no
    	// second enable is sent.
    	if(enabled && (wifiState == STATE_WIFI_DISABLED || wifiState == STATE_WIFI_DISABLING))
    		switchWifi(c);
    	else if(!enabled && (wifiState == STATE_WIFI_ENABLED || wifiState == STATE_WIFI_ENABLING))
    		switchWifi(c);
    }

    public static int getWifiState(Context c){
        int on = 0;
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null)
            on = wifi.getWifiState();
        return on;
    }
    
    public static Intent getWifiSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
    }
    
    // Is the WiFi connected to a wireless network?
    public static boolean isWifiConnected(Context c) {
        boolean connected = false;
        ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager != null){
            // getNetworkInfo can return null for Wi-Fi on devices without it, which leaves the
            // result false.
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(mWifi != null)
                connected = mWifi.isConnected();
        }
        return connected;
    }
    
    public static void switchData(Context c){
    	try {
    		ConnectivityManager mgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			// setMobileDataEnabled is not part of the public API, so it is found by reflection and
			// made accessible before invoking; the direction is the opposite of what
			// isMobileDataEnabled reports.
			final Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			dataMtd.setAccessible(true);
			if(!isMobileDataEnabled(c))
				dataMtd.invoke(mgr, true);
			else
			    dataMtd.invoke(mgr, false);
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }

    public static void setData(Context c, boolean enabled){
    	// isMobileDataEnabled is read again in each branch rather than once, so every test sees
    	// the current value.
    	if(enabled && !isMobileDataEnabled(c))
    		switchData(c);
    	else if(!enabled && isMobileDataEnabled(c))
    		switchData(c);
    }
    
    public static boolean isMobileDataEnabled(Context c)
    {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        try
        {
            // getDeclaredMethod looks only at the runtime class of the manager, not its
            // superclasses. Any failure leaves the result false, so switchData would then try to
            // enable data.
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean)method.invoke(cm);
        }
        catch(Exception e)
        {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }
    
    public static Intent getDataSettingActivityIntent(){
    	// From API 13 (HONEYCOMB_MR2) the data roaming screen is opened; older versions open the
    	// wireless settings screen.
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS) : new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    }

    /* Bluetooth Function to Turn Bluetooth */
    public static void switchBluetooth(Context c) {
        final BluetoothAdapter bluetoothAdp = BluetoothAdapter.getDefaultAdapter();
        // TURNING_ON counts as on and is disabled, TURNING_OFF counts as off and is enabled. The
        // adapter is used without a null check, so Bluetooth must exist.
        switch(bluetoothAdp.getState()){
        case STATE_BLUETOOTH_ON:case STATE_BLUETOOTH_TURNING_ON:bluetoothAdp.disable();break;
        case STATE_BLUETOOTH_OFF:case STATE_BLUETOOTH_TURNING_OFF:bluetoothAdp.enable();break;
        }
    }

    public static void setBluetooth(Context c, boolean enabled){
        // Without an adapter the state is 0, which matches neither branch, so nothing is switched.
        int btState = getBluetoothState();
        if(enabled && (btState == STATE_BLUETOOTH_OFF || btState == STATE_BLUETOOTH_TURNING_OFF))
            switchBluetooth(c);
        else if(!enabled && (btState == STATE_BLUETOOTH_ON || btState == STATE_BLUETOOTH_TURNING_ON))
            switchBluetooth(c);
    }

    public static int getBluetoothState(){
        final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        int on = 0;
        if (bt != null)
            on = bt.getState();

        return on;

    }
    
    public static Intent getBluetoothSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
    }
    
    public static boolean getGPSState(Context c){
    	LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
    	boolean on = false;
    	// Reports only the GPS provider, not network location; false when there is no
    	// LocationManager. GPS has no switch here, only the settings Intent below.
    	if ( locationManager != null )
    		on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	
    	return on;
    }
    
    public static Intent getGPSSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
    
    /* AutoRotation Function to Turn Rotation */
    public static void switchAutorotation(Context c) {
      // The default of 0 treats a missing key as off, so the first call on such a device writes 1.
      // Writing System settings needs the WRITE_SETTINGS permission.
      boolean isEnabled = Settings.System.getInt(c.getContentResolver(), 
                                        Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
      if(!isEnabled)
    	  Settings.System.putInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, !isEnabled ? 1 : 0);
      else
          Settings.System.putInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }
    
    public static void setAutorotation(Context c, boolean enabled){
    	// Uses the same key and default as switchAutorotation, so both agree on the current state.
    	boolean isEnabled = Settings.System.getInt(c.getContentResolver(), 
				Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
    	if(enabled && !isEnabled)
    		switchAutorotation(c);
    	else if(!enabled && isEnabled)
    		switchAutorotation(c);
    }
    
    /**
     * 
     * @param c The Activity Context
     * @return True if the ACCELEROMETER ROTATION is enabled, otherwise False
     */
    public static boolean isAutorotationOn(Context c){
    	boolean on = false;
        try {
			// No default here, so a missing key prints the exception and returns false.
			on = Settings.System.getInt(c.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION) != 0;
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
        return on;
    }
    
    public static Intent getAutorotationSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
    }
    
    public static int getScreenOrientation(Context c){
    	// Returns the Configuration orientation, which can also be 0 (undefined) besides the two
    	// STATE_SCREEN_ORIENTATION values.
    	return c.getResources().getConfiguration().orientation;
    }
    
    /* Airplane Function to Turn Airplane Mode */
    @SuppressWarnings("deprecation")
	public static void switchAirplane(Context c) {
    	// From API 17 on nothing is written, matching isSettingAvailable(AIRPLANE) returning false
    	// there.
    	if(AUI.get_OS_SDK_Version() < Build.VERSION_CODES.JELLY_BEAN_MR1){
	      boolean isEnabled = Settings.System.getInt(c.getContentResolver(), 
	                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	      if(!isEnabled){
	          // After writing the setting an ACTION_AIRPLANE_MODE_CHANGED broadcast is sent so
	          // receivers learn of the change; the off branch below does the same.
	          Settings.System.putInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, !isEnabled ? 1 : 0);
	          Intent airplaneIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	          c.sendBroadcast(airplaneIntent);
	      }
	      else{
	    	  Settings.System.putInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
	          Intent airplaneIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	          c.sendBroadcast(airplaneIntent);
	      }
    	}
    }
    
    public static void setAirplane(Context c, boolean enabled){
    	// Same API gate as switchAirplane, so on API 17 and later this call does nothing.
    	if(AUI.get_OS_SDK_Version() < Build.VERSION_CODES.JELLY_BEAN_MR1){
	    	boolean isEnabled = isAirplaneModeEnabled(c);
	    	if(enabled && !isEnabled)
	    		switchAirplane(c);
	    	else if(!enabled && isEnabled)
	    		switchAirplane(c);
    	}
    }
    
    public static boolean isAirplaneModeEnabled(Context c){
    	boolean on = false;
    	
    	try {
			// A missing key prints the exception and is reported as off.
			on = Settings.System.getInt(c.getContentResolver(),Settings.System.AIRPLANE_MODE_ON) != 0;
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return on;
    }
    
    public static Intent getAirplaneSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }
    
    public static void switchSounds(Context c) {
       final AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
       // Cycles silent -> vibrate -> normal -> silent, driven by the MODE_RINGER value in
       // Settings, not by AudioManager; any other value leaves the mode unchanged.
       final int sound = getSoundsState(c);
       if(sound == STATE_SOUNDS_MODE_SILENT) // Silent -> Vibrate
    	   am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
       else if(sound == STATE_SOUNDS_MODE_VIBRATE) // Vibrate -> Normal
    	   am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
       else if(sound == STATE_SOUNDS_MODE_NORMAL) // Normal -> Silent
    	   am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }
    
    public static void setSounds(Context c, int mode){
    	final AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    	// The mode goes straight to setRingerMode, so it must be one of the AudioManager ringer
    	// modes, which the ACTION_SET_SOUNDS_MODE values equal.
    	am.setRingerMode(mode);
    }
    
    public static int getSoundsState(Context c){
    	int SOUNDS = 0;
    	
    	try {
    		// A missing key leaves 0, which reads as silent.
    		SOUNDS = Settings.System.getInt(c.getContentResolver(),Settings.System.MODE_RINGER);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return SOUNDS;
    }
    
    public static Intent getSoundsSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
    }
    
    public static void switchAutoBrightnessMode(Context c) {
    	try {
    		// Flips between automatic and manual; if the key is missing, the exception is printed
    		// and nothing is written.
    		if(Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) == STATE_SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
    			Settings.System.putInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,STATE_SCREEN_BRIGHTNESS_MODE_MANUAL);
    		else
    			Settings.System.putInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,STATE_SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    public static void setAutoBrightnessMode(Context c, boolean automatic){
    	// A missing key defaults to manual, so asking for automatic still calls
    	// switchAutoBrightnessMode, whose read without a default then throws and writes nothing.
    	final int mode = Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, STATE_SCREEN_BRIGHTNESS_MODE_MANUAL);
    	if((!automatic && mode == STATE_SCREEN_BRIGHTNESS_MODE_AUTOMATIC))
    		switchAutoBrightnessMode(c);
    	else if((automatic && mode == STATE_SCREEN_BRIGHTNESS_MODE_MANUAL))
    		switchAutoBrightnessMode(c);
    }
    
    public static int getBrightnessMode(Context c){
    	int BRIGHTNESS = 0;
    	
    	try {
    		// Folds mode and level into four buckets: automatic gives 3; manual with brightness of
    		// 200 or more gives 2, 100 or more gives 1, 0 or more gives 0. Example: manual at 150
    		// gives 1. A missing key leaves 0.
    		if(Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) == STATE_SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
    			BRIGHTNESS = 3;
    		else if(Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) == STATE_SCREEN_BRIGHTNESS_MODE_MANUAL && Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS) >= 200)
    			BRIGHTNESS = 2;
    		else if(Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) == STATE_SCREEN_BRIGHTNESS_MODE_MANUAL && Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS) >= 100)
    			BRIGHTNESS = 1;
    		else if(Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) == STATE_SCREEN_BRIGHTNESS_MODE_MANUAL && Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS) >= 0)
    			BRIGHTNESS = 0;
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return BRIGHTNESS;
    }
    
    public static Intent getBrightnessSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
    }

    /**
     * The timeout is in milliseconds; 2000 ms is raised to 5000 ms, larger values are written
     * unchanged.
     */
    public static void setScreenTiemout(Context c, int timeOut){
    	// Min Limit is 5 seconds
    	if(timeOut < 5 * 1000)
    		timeOut = 5*1000;
    	Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
    }
    
    public static int getScreenTimeout(Context c){
    	// 10000 ms is returned when the key is missing.
    	int timeout = 10 * 1000;
    	try {
			timeout = Settings.System.getInt(c.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
    	return timeout;
    }
    
    public static void setScreenTiemoutDefault(Context c){
    	// Resets the timeout to 30000 ms, 30 seconds.
    	Settings.System.putInt(
    		    c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000
    		);
    }
    
    /* Sync Automatic */
    public static void switchAutoSync(Context c) {
       // The master auto-sync flag is global, not per account; this flips it.
       if(!ContentResolver.getMasterSyncAutomatically()){
           ContentResolver.setMasterSyncAutomatically(true);
       }
       else{
           ContentResolver.setMasterSyncAutomatically(false);
       }
    }
    
    /**
     * Automatic Sync On/Off
     * @param c The Activity Context
     * @param automatic True if you want the automatic sync is enabled,
     * otherwise False and the automatic sync is disabled.
     */
    public static void setAutoSync(Context c, boolean automatic){
        // The flag is read again in each branch, and switchAutoSync runs only when it differs from
        // the wanted value.
        if(automatic && !isAutoSyncEnabled())
           switchAutoSync(c);
        else if(!automatic && isAutoSyncEnabled())
           switchAutoSync(c);
     }
    
    public static boolean isAutoSyncEnabled(){
    	return ContentResolver.getMasterSyncAutomatically();
    }
    
    public static void syncNow(Context c, String stAllAccounts){
    	// Accounts come as one string: entries joined by "-account-", each entry holding name and
    	// type joined by "-,-". Example: "a-,-t1-account-b-,-t2" gives Account(a, t1) and
    	// Account(b, t2). An entry without "-,-" makes the [1] index throw.
    	final String[] stAccounts = stAllAccounts.split("-account-");
    	final Account[] accounts = new Account[stAccounts.length];
    	for(int i=0;i<stAccounts.length;i++){
    		final String name = stAccounts[i].split("-,-")[0];
        	final String type = stAccounts[i].split("-,-")[1];
        	final Account account = new Account(name, type);
        	accounts[i] = account;
        }
    	
    	final SyncAdapterType[] types = ContentResolver.getSyncAdapterTypes();
    	for(int c1=0;c1<types.length;c1++){
    	}
    	
    	final AccountManager am = AccountManager.get(c);
		// Only accounts present on the device are synced; requested accounts not found here are
		// skipped without error.
		final Account[] localAccounts = am.getAccounts();
		for(int i1=0;i1<localAccounts.length;i1++){
			for(int i2=0;i2<accounts.length;i2++){
				// Account equality compares name and type; each matching account gets a sync
				// request for every sync adapter with the same account type, with empty extras.
				if(localAccounts[i1].equals(accounts[i2])){
					for(int i3=0;i3<types.length;i3++)
						if(localAccounts[i1].type.equals((types[i3].accountType))){
			            ContentResolver.requestSync(localAccounts[i1], types[i3].authority, new Bundle());
						}
				}
			}
		}
    }
    
    public static Intent getSyncSettingActivityIntent(){
    	return new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS);
    }
    
    public static void switchFlash(Context c){
        // Turning on starts Act_Setting_Flashlight; turning off only sends FLASH_OFF, which that
        // activity is expected to handle. NEW_TASK is needed to start an activity from a context
        // that is not an Activity.
        if(!getFlashState(c)){
            Intent i = new Intent(c, Act_Setting_Flashlight.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(i);
        }
        else{
        	Intent intent = new Intent(Act_Setting_Flashlight.FLASH_OFF);
        	c.sendBroadcast(intent);
        }
    }
    
    public static boolean getFlashState(Context c){
    	int state = 0;
    	// Registering a null receiver returns the last sticky FLASH_CHANGE_STATE broadcast without
    	// registering anything; if none was ever sent, the flash is reported off.
    	final Intent intent = c.getApplicationContext().registerReceiver(null, new IntentFilter(Act_Setting_Flashlight.FLASH_CHANGE_STATE));
		if(intent != null){
			if(intent.getExtras() != null)
				state = intent.getIntExtra("state", 0);
		}
		
		return (state != 0);
    }

    public static void switchWifiAP(Context c) {     
        final WifiManager wifiMan = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        // The new hotspot state is the opposite of the current one; wifiOn is captured before any
        // change so the catch below can restore it.
        final boolean enable = !isWifiAPEnabled(c);
        final boolean wifiOn = wifiMan.isWifiEnabled();
        // When enabling with connection info present, Wi-Fi is switched off and the calling thread
        // sleeps 1.5 s before the hotspot call, so avoid calling this on the main thread.
        if(enable && wifiMan.getConnectionInfo() != null) {       
            wifiMan.setWifiEnabled(false);      
            try{    
                Thread.sleep(1500);       
            }catch(Exception e){}      
        }     
        try{ 
            wifiMan.setWifiEnabled(false);      
            Method method1 = wifiMan.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);      
            // A null configuration is passed to setWifiApEnabled, so the hotspot uses whatever
            // configuration it already has. On a reflection failure the hotspot state is unchanged
            // and Wi-Fi goes back to the state it had.
            method1.invoke(wifiMan, null, enable);        
        } catch (Exception e) {
            wifiMan.setWifiEnabled(wifiOn);
        }
        // After disabling the hotspot Wi-Fi is turned on again unless its state reads DISABLED; a
        // state still DISABLING from the call above counts as not disabled.
        if(!enable && getWifiState(c) != STATE_WIFI_DISABLED){         
            wifiMan.setWifiEnabled(true);      
        }        
    }
    
    public static void setWifiAP(Context c, boolean enabled){
    	// Reads the hotspot state once and switches only when it differs from the wanted value.
    	boolean isEnabled = isWifiAPEnabled(c);
    	if(enabled && !isEnabled)
    		switchWifiAP(c);
    	else if(!enabled && isEnabled)
    		switchWifiAP(c);
    }
    
    public static boolean isWifiAPEnabled(Context c){
    	final WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
    	boolean on = false;
    	// Every declared method named isWifiApEnabled is invoked with no arguments; if there is
    	// none, or the call fails, the result stays false. The manager is used without a null
    	// check.
    	final Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
		for (Method method : wmMethods){
			if (method.getName().equals("isWifiApEnabled")) {
				try {
					on = (Boolean) method.invoke(wifiManager);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		
		return on;
    }
    
    public static void setToggleButtonWifiAPState(Context c, ToggleButton tb) {
        // Sets the button's checked state to match the hotspot state.
        boolean on = isWifiAPEnabled(c);
        if (!on) {
        	tb.setChecked(false);
        } else {
        	tb.setChecked(true);
        }
    }
    
    public static Intent getWifiAPSettingActivityIntent(){
    	// There is no public hotspot screen action here, so the wireless settings screen is
    	// opened.
    	return new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    }
    
    public static void switchFTPServer(Context c) {
    	// The FTP server toggle is handled by TogglesManager; this class only decides whether to
    	// call it.
    	TogglesManager.switchFTPServer(c);
    }
    
    public static void setFTPServer(Context c, boolean enabled){
    	boolean isEnabled = isFTPServerEnabled(c);
    	if(enabled && !isEnabled)
    		switchFTPServer(c);
    	else if(!enabled && isEnabled)
    		switchFTPServer(c);
    }
    
    public static boolean isFTPServerEnabled(Context c){
    	// Running state is decided by AUI.isServiceRunning for the FTPServerService class in the
    	// com.pb.ftpserver package.
    	return AUI.isServiceRunning(c, "com.pb.ftpserver", "FTPServerService");
    }

    public static void lockScreen(Context c) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminComponent = new ComponentName(c, Receiver_03_DeviceAdmin.class);

        // lockNow needs an active device admin, so without one the user is sent to
        // Act_Setting_LockScreen instead, started in a new task because c may not be an Activity.
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            final Intent i = new Intent(c, Act_Setting_LockScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(i);
        }
        else{
        	devicePolicyManager.lockNow();
        }
    }

    public static void closeAllApp(Context c){
		ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		PackagesInfo packageinfo = new PackagesInfo(c);      
		ProcessInfo pinfo = new ProcessInfo(); 
		ArrayList<DetailProcess> listdp = new ArrayList<DetailProcess> ();
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		
		// Collects running processes other than system and com.android.phone, fills in their
		// details, and keeps those isGoodProcess accepts.
		for (ActivityManager.RunningAppProcessInfo ti : processes) {
			// Exclude the system and phone processes
		    if(ti.processName.equals("system") || ti.processName.equals("com.android.phone"))
		    	continue;
		    DetailProcess dp = new DetailProcess(c, ti);
		    dp.fetchApplicationInfo(packageinfo);
		    dp.fetchPackageInfo();
		    dp.fetchPsRow(pinfo);
		    if (dp.isGoodProcess())
		    	listdp.add(dp);
		}
		// Order comes from DetailProcess's own comparison and sets the order in which packages are
		// restarted.
		Collections.sort(listdp);
		
		int count = 0;
		for(int i=0;i<listdp.size();i++){
			// Never close this app itself
			if(listdp.get(i).getPackageName().equals(c.getPackageName()));
			else{
				// Each kept entry except this app's package is restarted and counted, so a package
				// with several processes is restarted and counted once per entry.
				am.restartPackage(listdp.get(i).getPackageName());
				count++;
			}
		}

        final AUI aui = new AUI(c);
		// Shows the count before the appsClosed text, for example 4 entries give "4 " followed by
		// that string.
		aui.toastLong(count + " " + c.getResources().getString(R.string.appsClosed));
    }
    
    @SuppressWarnings("deprecation")
	public static int getInternalTotalBlocks(Context c)
    {
        File root = Environment.getDataDirectory();
        StatFs stat = new StatFs(root.getPath());
        // Returns a block count, not bytes; multiply by the block size to get bytes.
        return stat.getBlockCount();
    }
    
    @SuppressWarnings("deprecation")
	public static int getInternalOccupiedBlocks(Context c){
        File root = Environment.getDataDirectory();
        StatFs stat = new StatFs(root.getPath());
        // Occupied blocks are total minus free, and getFreeBlocks includes blocks reserved for the
        // system.
        return stat.getBlockCount() - stat.getFreeBlocks();
    }
    
    // SD
    @SuppressWarnings("deprecation")
	public static int getSDTotalBlocks(Context c){
    	// When external storage is not mounted both SD methods return 0, so callers see 0 total
    	// and 0 occupied.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(dir.getPath());
            return stat.getBlockCount();
    	}
        
        return 0;
    }
    
    @SuppressWarnings("deprecation")
   	public static int getSDOccupiedBlocks(Context c){
       	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(dir.getPath());
            return stat.getBlockCount() - stat.getFreeBlocks();
       	}
           
       	return 0;
    }

	public static  void switchFontScale(Context c){
	}
	
	public static int getBatteryPercent(Context c) {
		// Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent. The level
		// counts up to EXTRA_SCALE.
		final Intent batteryIntent = c.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Integer arithmetic with truncation: level 57 of scale 100 gives 57, level 180 of scale
		// 200 gives 90; missing extras default to level 1 and scale 100.
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1) * 100 / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}
	
	public static int getBatteryStatus(Context c) {
		final Intent batteryIntent = c.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Returns a BatteryManager status code; 1, the default when the extra is missing, is the
		// unknown status.
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
	}
	
	public static float getBatteryTemperature(Context c){
		final Intent batteryIntent = c.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Example: 315 becomes 31.5; a missing extra defaults to 1, giving 0.1.
		final int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 1);
		// Reported in tenths of a degree Celsius
		return (float) (temperature/10.0);
	}
	
	public static void homeKey(Context c)
	{
		final Intent h = new Intent(Intent.ACTION_MAIN);
		h.addCategory(Intent.CATEGORY_HOME);
		h.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The status bar panel is collapsed first, then the launcher's home screen is started in a
		// new task.
		ASM.collapseStatusBar(c);
		c.startActivity(h);
	}

	public static void recentApps() {
		Object service  = null; 
		Method toggleRecentApps = null;

		try {
		    String serviceManagerName = "android.os.ServiceManager";
		    String statusbarServiceName = "com.android.internal.statusbar.IStatusBarService";

		    // ServiceManager and IStatusBarService are not public, so the "statusbar" binder is
		    // fetched through reflection.
		    Class<?> serviceManagerClass = Class.forName(serviceManagerName);
		    Method getService = serviceManagerClass.getMethod("getService", String.class);
		    IBinder statusbarBinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");

		    Class<?> statubarClass = Class.forName(statusbarServiceName);

		    // The first member class of IStatusBarService is taken as its Stub, whose asInterface
		    // turns the binder into a callable service before toggleRecentApps runs; any failure
		    // is printed and nothing happens.
		    Class<?> stubClass = statubarClass.getClasses()[0];
		    Method asInterfaceObj = stubClass.getMethod("asInterface", IBinder.class);
		    service = asInterfaceObj.invoke(null, statusbarBinder);
		    toggleRecentApps = stubClass.getMethod("toggleRecentApps");

		    toggleRecentApps.invoke(service);

		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	}
	
	public static void expandStatusBar(Context c){
		try { 
			final Object service = c.getSystemService("statusbar"); 
			final Class<?> statusbarManager = Class.forName("android.app.StatusBarManager"); 
			// API 17 (JELLY_BEAN_MR1) and later use expandNotificationsPanel; older versions use
			// expand. Failures are silently ignored.
			if(AUI.get_OS_SDK_Version() >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				final Method expand = statusbarManager.getMethod("expandNotificationsPanel"); 
				expand.setAccessible(true); 
				expand.invoke(service);
			}
			else{
				final Method expand = statusbarManager.getMethod("expand"); 
				expand.setAccessible(true); 
				expand.invoke(service);
			}
		}catch(Exception e){
			
		}
	}
	
	public static void collapseStatusBar(Context c){ 
		try { 
			final Object service = c.getSystemService("statusbar"); 
			final Class<?> statusbarManager = Class.forName("android.app.StatusBarManager"); 
			// Same version split as expandStatusBar: collapsePanels from API 17, collapse before
			// it; failures are silently ignored.
			if(AUI.get_OS_SDK_Version() >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				final Method collapse = statusbarManager.getMethod("collapsePanels"); 
				collapse.setAccessible(true); 
				collapse.invoke(service);
			}
			else{
				final Method collapse = statusbarManager.getMethod("collapse"); 
				collapse.setAccessible(true); 
				collapse.invoke(service);
			}
		}catch(Exception e){
			
		}
	}

	public static void vibrate(Context c, long millisec){
		// Duration is in milliseconds; nothing happens when there is no vibrator service.
		if (c.getSystemService(Context.VIBRATOR_SERVICE) != null) {
			final Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(millisec);
		}
	}
	
	public static IntentFilter getAndroidSettingIntentFilter(){
		// Collects this app's touch, change-state and flashlight actions together with system
		// broadcasts for each setting handled above, so one receiver can refresh every toggle;
		// actions without a public constant are given as literal strings.
		final IntentFilter IF = new IntentFilter();
		IF.addAction(ASM.ACTION_TOUCH);
		IF.addAction(ASM.ACTION_SETTING_CHANGE_STATE);

		IF.addAction(Act_Setting_Flashlight.FLASH_CHANGE_STATE);
		IF.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
		IF.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
		IF.addAction(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		IF.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		IF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		IF.addAction(android.net.ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
		IF.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		IF.addAction("com.android.internal.telephony.MOBILE_DATA_CHANGED");
		IF.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
		IF.addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		IF.addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		IF.addAction(android.content.Intent.ACTION_AIRPLANE_MODE_CHANGED);
		IF.addAction(android.media.AudioManager.RINGER_MODE_CHANGED_ACTION);
		IF.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		IF.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		IF.addAction(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		IF.addAction("com.android.settings.GPS_STATUS_CHANGED");
		IF.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        IF.addAction("android.nfc.action.ADAPTER_STATE_CHANGE");
        IF.addAction("android.nfc.action.NDEF_DISCOVERED");
        
        IF.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        IF.addAction(android.content.Intent.ACTION_SYNC);
        
        // Storage, dock and battery
        IF.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        IF.addAction(Intent.ACTION_DOCK_EVENT);
        IF.addAction(Intent.ACTION_BATTERY_CHANGED);
        IF.addAction(Intent.ACTION_BATTERY_LOW);

        // Boot, user-present, screen and configuration changes are also included so toggles can be
        // refreshed at those moments.
        IF.addAction(Intent.ACTION_BOOT_COMPLETED);
        IF.addAction(Intent.ACTION_USER_PRESENT);
        IF.addAction(Intent.ACTION_SCREEN_OFF);
        IF.addAction(Intent.ACTION_SCREEN_ON);
        IF.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        
        // Power and media events cover the battery and storage readouts above.
        IF.addAction(Intent.ACTION_POWER_CONNECTED);
        IF.addAction(Intent.ACTION_POWER_DISCONNECTED);
        IF.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        IF.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        IF.addAction(Intent.ACTION_MEDIA_EJECT);
        IF.addAction(Intent.ACTION_MEDIA_MOUNTED);
		
		return IF;
	}
	
}
