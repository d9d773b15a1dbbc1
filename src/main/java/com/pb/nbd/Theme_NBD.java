/*
 * Assigns a bitmap icon to each toggle from its type and, for toggles with an on/off-style state,
 * the current system state read through TogglesManager. A theme is either a folder in the app's
 * assets or a zip file under the external themes directory. setTogglesIcons opens that source
 * once, hands it to getBitmap for every themed lookup, and closes the zip after the loop. The
 * small state helpers map a state value to an icon file name inside the theme, and getBitmap turns
 * that name into a bitmap, using a built-in placeholder when the theme has no usable image.
 */
package com.pb.nbd;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;

import com.lorlera.ixbelix.R;
import com.pb.apputils.Utilities;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.ImageUtils;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Theme_NBD {
	
	/**
	 * Sets each toggle's icon in place and returns nothing. A null TS is replaced by the saved
	 * theme settings. Types are compared case-sensitively, and a toggle whose type matches no
	 * branch keeps whatever icon it already had. Some types (runApp, contact, storage, battery,
	 * weather, eventsSettings) take their icons from app resources or other managers rather than
	 * from the theme.
	 */
	public static void setTogglesIcons(Context c, Toggle[] toggles, NBDThemeSettings TS){
		if (TS == null){
			TS = NBDThemeSettingsManager.loadThemeSettings(c);
		}
		boolean isAsset = TS.isAssetTheme();
				
		AssetManager am = null;
		ZipFile zip = null;
		if (isAsset){
			am = c.getAssets();
		} else {
			try {
				// The themes directory constant and the theme file name are joined with no
				// separator between them.
				zip = new ZipFile(TogglesManager.EXTERNAL_STORAGE_THEMES_DIRECTORY + TS.getThemeFileName());
			} catch (IOException e) {
				// If the zip cannot be opened, zip stays null and the loop still runs; getBitmap
				// then gives the placeholder for every themed icon instead of the whole call
				// failing.
				e.printStackTrace();
			}
		}
		
		for (Toggle toggle : toggles){
			if (toggle.getType().equals("next")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_next.png"));
			} else if (toggle.getType().equals("back")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_back.png"));
			} else if (toggle.getType().equals("folder")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_folder.png"));
			}  else if (toggle.getType().equals("softkeys")){
				// Softkey toggles need at least one parameter, which names the key. It is matched
				// ignoring case, so "HOME" and "home" both get the home icon. An unrecognised key
				// leaves the icon unchanged.
				String softkey = toggle.getParams()[0];

				if (softkey.equalsIgnoreCase("undo")){
					toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_undo.png"));
				} else if (softkey.equalsIgnoreCase("home")){
					toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_home.png"));
				} else if (softkey.equalsIgnoreCase("menu")){
					toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_menu.png"));
				} else if (softkey.equalsIgnoreCase("taskswitcher")){
					toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_recent.png"));
				} else if (softkey.equalsIgnoreCase("search")){
					toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_search.png"));
				}
			} else if (toggle.getType().equals("quicksettings")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_settings.png"));
			} else if (toggle.getType().equals("wifi")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getWifiStateResource(TogglesManager.getWifiState(c))));
			} else if (toggle.getType().equals("data")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getMobileDataResource(TogglesManager.isMobileDataEnabled(c))));
			} else if (toggle.getType().equals("bluetooth")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getBluetoothStateResource(TogglesManager.getBluetoothState())));
			} else if (toggle.getType().equals("gps")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getGPSStateResource(TogglesManager.getGPSState(c))));
			} else if (toggle.getType().equals("orientation")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getOrientationStateResource(TogglesManager.getOrientationState(c))));
			} else if (toggle.getType().equals("sounds")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getSoundsStateResource(TogglesManager.getSoundsState(c))));
			} else if (toggle.getType().equals("brightness")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getBrightnessModeResource(TogglesManager.getBrightnessMode(c))));
			} else if (toggle.getType().equals("screenTimeout")){
				// The toggle's first parameter is the reference timeout that the current timeout
				// is compared against; see getScreenTimeoutResource.
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getScreenTimeoutResource(c, TogglesManager.getScreenTimeout(c), toggle.getParams())));
			} else if (toggle.getType().equals("airplane")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getAirplaneStateResource(TogglesManager.getAirplaneState(c))));
			} else if (toggle.getType().equals("sync")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getSyncStateResource(TogglesManager.getSyncState())));
			} else if (toggle.getType().equals("flash")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getFlashStateResource(TogglesManager.getFlashState(c))));
			} else if (toggle.getType().equals("lock")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getLockScreenStateResource()));
			} else if (toggle.getType().equals("wifiAP")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getWifiAPStateResource(TogglesManager.getWifiAPState(c))));
			} else if (toggle.getType().equals("ftpServer")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,getFTPServerStateResource(TogglesManager.isFTPServerEnabled(c))));
			} else if (toggle.getType().equals("runApp")){				
				toggle.setIcon(TogglesManager.getApplicationBitmap(c, toggle));
			} else if (toggle.getType().equals("taskManager")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip,"nbd_toggle_clear.png"));
			} else if (toggle.getType().equals("contact")){				
				toggle.setIcon(TogglesManager.getContactBitmap(c, toggle));
			} else if (toggle.getType().equals("installedApps")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, "nbd_toggle_apps.png"));
			} else if (toggle.getType().equals("input")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, "nbd_toggle_input.png"));
			} else if (toggle.getType().equals("storage")){				
				// The SD card icon is always drawn first. When the toggle's function is 1, it is
				// then replaced by the internal storage icon, so that toggle shows internal
				// storage instead.
				toggle.setIcon(Utilities.drawSDCardIcon(c, TogglesManager.getSDOccupiedBlocks(c), TogglesManager.getSDTotalBlocks(c), TS.getTextColor(), 100));
				if (toggle.getFunction() == 1){
					toggle.setIcon(Utilities.drawHDIcon(c, TogglesManager.getInternalOccupiedBlocks(c), TogglesManager.getInternalTotalBlocks(c), TS.getTextColor(), 100));
				}
			} else if (toggle.getType().equals("battery")){
					toggle.setIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_batterylow));
			}else if (toggle.getType().equals("weather")){
				WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
				// With no saved weather data, an icon id of -1 and night mode are passed, so
				// WeatherDataManager decides what to show for missing data.
				WeatherData WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());
				if (WD != null){
					toggle.setIcon(WeatherDataManager.getIcon(c, WD.getIcon(), WD.isNight(), WP.getDisplayPercent(c,100), WP.getTheme()));
				} else {					
					toggle.setIcon(WeatherDataManager.getIcon(c, -1, true, WP.getDisplayPercent(c,100), WP.getTheme()));
				}
			} else if (toggle.getType().equals("powercontrols")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, "nbd_toggle_power.png"));
			} else if (toggle.getType().equals("notes")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, "nbd_toggle_note.png"));
			} else if (toggle.getType().equals("eventsSettings")){
				toggle.setIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_eventssettings));
			} else if (toggle.getType().equals("usbTethering")){
				// The usbTethering toggle always gets the "on" image here, whatever the tethering
				// state is.
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, "nbd_toggle_usb_on.png"));			
			} else if (toggle.getType().equals("fontScale")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, "nbd_toggle_fonts.png"));
			} else if (toggle.getType().equals("alarms")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, "nbd_toggle_alarm.png"));
			} else if (toggle.getType().equals("nfc")){
				toggle.setIcon(getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, getNFCStateResource(TogglesManager.getNFCState(c))));
			} 
		}
		// The zip is closed only after the loop because every getBitmap call above reads from the
		// same open file. Any error while closing is ignored.
		if (zip != null) try { zip.close(); } catch (IOException e) {}
	}

	/**
	 * Looks up one icon in the current theme and never leaves the caller without a bitmap. For
	 * asset themes, the path is the theme folder plus the icon name, loaded through ImageUtils at
	 * scale 1. For zip themes, the icon name is looked up as an entry at the zip root. A null zip,
	 * a missing entry, an IOException or a failed decode all leave bmp null, which selects the
	 * no_image resource.
	 */
	private static Bitmap getBitmap(Context c, boolean isAsset, String themeFileName, AssetManager am, ZipFile zip, String iconName){
		Bitmap bmp = null;
		try {
			if (isAsset){
				String path = themeFileName + "/" + iconName;
				bmp = ImageUtils.getScaledBitmap(c, am, path, 1f);
			} else {
				if (zip != null){
					ZipEntry ze = zip.getEntry(iconName);
					if (ze != null ){
						// The entry stream is closed after decoding, and the caller still owns the
						// ZipFile itself.
						InputStream in = zip.getInputStream(ze);
						bmp = BitmapFactory.decodeStream(in);
						in.close();
					}
				}
			}
		} catch (IOException e) {
			// falls back to the placeholder image below
		}
		
		if (bmp == null){
			bmp = BitmapFactory.decodeResource(c.getResources(), R.drawable.no_image);
		}
		return bmp;
	}	
	
	/**
	 * Fetches one themed icon outside the toggle loop. It opens and closes the theme zip on each
	 * call, so repeated calls reread the file. Unlike setTogglesIcons, it does not load saved
	 * settings for a null TS: it returns null in that case.
	 */
	public static Bitmap getSingleBitmapIcon(Context c, String iconName, NBDThemeSettings TS){
		Bitmap bmp = null;
		if (TS != null){
			boolean isAsset = TS.isAssetTheme();
					
			AssetManager am = null;
			ZipFile zip = null;
			if (isAsset){
				am = c.getAssets();
			} else {
				try {
					zip = new ZipFile(TogglesManager.EXTERNAL_STORAGE_THEMES_DIRECTORY + TS.getThemeFileName());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			bmp = getBitmap(c, isAsset, TS.getThemeFileName(), am, zip, iconName); 
			if (zip != null) try { zip.close(); } catch (IOException e) {}
			if (bmp == null){
				bmp = BitmapFactory.decodeResource(c.getResources(), R.drawable.no_image);
			}
		}
		return bmp;
	}
	
	/**
	 * Maps the wifi state code to an icon. 0 and 2 give the middle image, 3 gives on, and 1 or any
	 * other value gives off. Trace: state 2 skips the first two checks, matches the third, and
	 * returns the mid image.
	 */
	public static String getWifiStateResource(int state){	
		String file = "nbd_toggle_wifi_off.png";
		if (state == 1){
			file = "nbd_toggle_wifi_off.png";
		} else if (state == 0){
			file = "nbd_toggle_wifi_mid.png";
		} else if (state == 2){
			file = "nbd_toggle_wifi_mid.png";
		} else if (state == 3){
			file = "nbd_toggle_wifi_on.png";
		}
		return file;
		
	}
	
	public static String getMobileDataResource(boolean state){	
		String file;
		if (!state){
			file = "nbd_toggle_data_connection_off.png";
		} else {
			file = "nbd_toggle_data_connection_on.png";
		}			
		return file;
	}
	
	/**
	 * Maps a data state code to an icon: 0 gives off, 1 and 3 give mid, 2 gives on. Any other
	 * value keeps the default off image.
	 */
	public static String getDataStateResource(int state){	
		String file = "nbd_toggle_data_connection_off.png";
		if (state == 0){
			file = "nbd_toggle_data_connection_off.png";
		} else if (state == 3){
			file = "nbd_toggle_data_connection_mid.png";
		} else if (state == 1){
			file = "nbd_toggle_data_connection_mid.png";
		} else if (state == 2){
			file = "nbd_toggle_data_connection_on.png";
		}			
		return file;
	}	
	
	/**
	 * Compares against the BluetoothAdapter state constants. Both transitional states share the
	 * mid image, and an unrecognised value falls back to off.
	 */
	public static String getBluetoothStateResource(int state){	
		String file = "nbd_toggle_bluetooth_off.png";
		if (state == BluetoothAdapter.STATE_OFF){
			file = "nbd_toggle_bluetooth_off.png";
		} else if (state == BluetoothAdapter.STATE_TURNING_OFF){
			file = "nbd_toggle_bluetooth_mid.png";
		} else if (state == BluetoothAdapter.STATE_TURNING_ON){
			file = "nbd_toggle_bluetooth_mid.png";
		} else if (state == BluetoothAdapter.STATE_ON){
			file = "nbd_toggle_bluetooth_on.png";
		}				
		return file;
	}
	
	public static String getGPSStateResource(boolean state){	
		String file ;
		if (!state){
			file= "nbd_toggle_gps_off.png";
		} else {
			file= "nbd_toggle_gps_on.png";
		}
		return file;
		
	}		
	
	public static String getOrientationStateResource(boolean state){		
		String file;
		if (!state){
			file = "nbd_toggle_rotation_off.png";
		} else {
			file = "nbd_toggle_rotation_on.png";
		}		
		return file;
		
	}
	
	public static String getAirplaneStateResource(boolean state){	
		String file;
		if (!state){
			file = "nbd_toggle_airplane_off.png";
		} else {
			file = "nbd_toggle_airplane_on.png";
		}		
		return file;
	}			
	
	/**
	 * Uses the AudioManager ringer modes: silent gives off, vibrate gives the vibrate image and
	 * normal gives on. Any other value keeps off.
	 */
	public static String getSoundsStateResource(int state){	
		String file = "nbd_toggle_ring_off.png";
		if (state == AudioManager.RINGER_MODE_SILENT){
			file = "nbd_toggle_ring_off.png";
		} else if (state == AudioManager.RINGER_MODE_VIBRATE){
			file = "nbd_toggle_ring_vibrate.png";
		} else if (state == AudioManager.RINGER_MODE_NORMAL) {
			file = "nbd_toggle_ring_on.png";
		} 				
		return file;
	}		
	
	/**
	 * Brightness codes 0 to 3 select off, mid, on and auto in that order. Anything outside that
	 * range shows off.
	 */
	public static String getBrightnessModeResource(int state){	
		String file = "nbd_toggle_brightness_off.png";
		if (state == 0){
			file = "nbd_toggle_brightness_off.png";
		} else if (state == 1){
			file = "nbd_toggle_brightness_mid.png";
		} else if (state == 2) {
			file = "nbd_toggle_brightness_on.png";
		} else if (state == 3) {
			file = "nbd_toggle_brightness_auto.png";
		}
		return file;				
	}		
	
	/**
	 * The params array must hold an integer string at index 0, or Integer.valueOf throws
	 * NumberFormatException. When the current timeout equals that value, the off image is shown,
	 * and any other value shows on. Example: params {"15000"} with timeOut 15000 gives off, while
	 * timeOut 30000 gives on.
	 */
	public static String getScreenTimeoutResource(Context c, int timeOut, String[] params){
		int defValue = Integer.valueOf(params[0]);
		String file;
		if (timeOut == defValue){
			file = "nbd_toggle_screen_timeout_off.png";
		} else {
			file = "nbd_toggle_screen_timeout_on.png";
		}		
		return file;
		
	}
	
	public static String getSyncStateResource(boolean state){
		String file;
		if (!state){
			file = "nbd_toggle_sync_off.png";
		} else {
			file = "nbd_toggle_sync_on.png";
		}		
		return file;		
	}	
	
	public static String getFlashStateResource(boolean state){
		String file;
		if (!state){
			file = "nbd_toggle_flashlight_off.png";
		} else {
			file = "nbd_toggle_flashlight_on.png";
		}		
		return file;			
	}		
	
	public static String getWifiAPStateResource(boolean state){
		String file;
		if (!state){
			file = "nbd_toggle_wifi_ap_off.png";
		} else {
			file = "nbd_toggle_wifi_ap_on.png";
		}		
		return file;		
	}	
	
	public static String getFTPServerStateResource(boolean state){
		String file;
		if (!state){
			file = "nbd_toggle_ftp_server_off.png";
		} else {
			file = "nbd_toggle_ftp_server_on.png";
		}		
		return file;		
	}	
	
	/**
	 * Always returns the "on" lock image, because no state is consulted.
	 */
	public static String getLockScreenStateResource(){
		return "nbd_toggle_lock_screen_on.png";			
	}	
	
	public static String getNFCStateResource(boolean state){
		if (state) {
			return "nbd_toggle_nfc_on.png";
		} else {
			return "nbd_toggle_nfc_off.png";
		}		
	}	
	
	/**
	 * Returns off for false and on for true. The toggle loop above uses a fixed image for
	 * usbTethering instead of calling this.
	 */
	public static String getUSBTetheringStateResource(boolean state){
		String file;
		if (!state){
			file = "nbd_toggle_usb_off.png";
		} else {
			file = "nbd_toggle_usb_on.png";
		}		
		return file;		
	}	
	
}
