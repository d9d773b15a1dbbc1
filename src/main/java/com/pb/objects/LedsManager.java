/*
 * Keeps a user-ordered list of Led rules as a Gson JSON array in one private file. It posts a
 * single notification, under a fixed id, whose light colour and blink timing come from the first
 * rule whose condition currently holds. The add, edit, remove and drag methods each load the whole
 * list, change it and save it again. startLed runs only while the screen is off. It reads device
 * state through TogglesManager, builds a PendingIntent to the matching settings screen and calls
 * showNotyForLed. stopLed cancels that same notification id. getLedTypeImage and getLedColorImage
 * supply icons for a rule's event and colour.
 */
package com.pb.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.lorlera.ixbelix.Act_02_FTP_Server;
import com.lorlera.ixbelix.R;
import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.AppManager;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.util.ArrayList;

/**
 * Stores the LED "On Event" settings and shows the LED notification for them.
 */
public class LedsManager {
	
	
	/**
	 * Name of the file that holds the JSON array. removeAllLeds deletes it, and loadLeds returns
	 * null while it is missing.
	 */
	private static final String FILE = "LEDS";
	
	/**
	 * sysEvent keys stored inside each saved Led. startLed and getLedTypeImage compare them with
	 * equals, so changing a value makes already-saved rules stop matching.
	 */
	public final static String LED_SOUNDS = "ledsounds";
	public final static String LED_NOSOUNDS = "lednosounds";
	public final static String LED_BLUETOOTH = "ledbluetooth";
	public final static String LED_NFC = "lednfc";
	public final static String LED_FTPSERVER = "ledftpserver";
	public final static String LED_AEREO = "ledaereo";
	public final static String LED_WIFI = "ledwifi";
	public final static String LED_WIFIAP = "ledwifiap";
	public final static String LED_BATTERYLOW = "ledbatterylow";
	public final static String LED_DATA = "leddata";
	public final static String LED_GPS = "ledgps";
	public final static String LED_BATTERYCH = "ledbatterych";
	public final static String LED_SDSTORAGE = "ledsdstorage";
	public final static String LED_INTSTORAGE = "ledintstorage";
	
	/**
	 * Used as the notify and cancel id and as the request code of every content PendingIntent. The
	 * delete broadcast uses this value plus one as its request code.
	 */
	public final static int LED_NOTIFICATION_ID = 600000;
	/**
	 * A rule whose name equals this value gets the localized default text in its notification
	 * instead of its own name.
	 */
	private final static String SENTINEL_NOTI_NAME = "LED";
	
	/**
	 * Action of the broadcast sent when the user dismisses the LED notification. showNotyForLed
	 * attaches it as the deleteIntent.
	 */
	public final static String BROADCAST_REMOVE_LED_NOTY = "com.lorlera.example.remove_led_noty";
	
	/**
	 * Values of Led.getType. The type decides whether sysEvent or packageName identifies a rule,
	 * both in getLedIndexIfExists and in getLedTypeImage.
	 */
	public final static String TYPE_SYSTEM = "system";
	public final static String TYPE_APPLICATION = "application";
	
	/**
	 * Returns true only when the rule was appended and saved. If contains reports an equal rule
	 * already present, nothing is written and the result is false. A missing file starts a new
	 * list.
	 */
	public static boolean addLed(Context c, Led led) {
		boolean ok = false;
		ArrayList<Led> leds = loadLeds(c);
		if(leds==null) leds = new ArrayList<Led>();
		
		if(!leds.contains(led)) {
			ok = leds.add(led);
			saveLeds(c, leds);
		}
		
		return ok;
	}
	
	/**
	 * Replaces the rule at position. If there is no saved list, or position is at or past its
	 * size, the file is left untouched and the result is false.
	 */
	public static boolean editLed(Context c, int position, Led led) {
		boolean ok = false;
		ArrayList<Led> leds = loadLeds(c);
		
		if(leds!=null && leds.size()>position) {
			leds.set(position, led);
			saveLeds(c, leds);
			ok = true;
		}
		
		return ok;
	}
	
	/**
	 * Removing the last rule saves an empty JSON array rather than deleting the file, so loadLeds
	 * then returns an empty list instead of null.
	 */
	public static void removeLed(Context c, int position) {
		ArrayList<Led> leds = loadLeds(c);
		if(leds!=null && leds.size()>position) {
				leds.remove(position);
				saveLeds(c, leds);
		}	
	}
	
	/**
	 * Returns the index of the first saved rule for the same event, or null when there is no file
	 * or no match. For system rules the non-empty sysEvent values must be equal; for application
	 * rules the non-empty packageName values must be equal. Name, colour and timing are ignored.
	 * Callers must check for null before unboxing.
	 */
	public static Integer getLedIndexIfExists(Context c, Led led) {
		ArrayList<Led> leds = loadLeds(c);
		if(leds!=null && leds.size()>0) {
			for(int i=0; i<leds.size(); i++) {
				if(led.getType().equals(TYPE_SYSTEM) && leds.get(i).getType().equals(led.getType()) 
						&& JavaUtils.isNotEmpty(leds.get(i).getSysEvent()) && JavaUtils.isNotEmpty(led.getSysEvent()) &&
								leds.get(i).getSysEvent().equals(led.getSysEvent())) {
					return i;
				} else if(led.getType().equals(TYPE_APPLICATION) && leds.get(i).getType().equals(led.getType()) 
						&& JavaUtils.isNotEmpty(leds.get(i).getPackageName()) && JavaUtils.isNotEmpty(led.getPackageName()) &&
							leds.get(i).getPackageName().equals(led.getPackageName())) {
					return i;
				}
			}
		} 
		return null;
	}
	
	/**
	 * Copies the list into an array so that Gson writes a JSON array, then overwrites the whole
	 * file.
	 */
	public static void saveLeds(Context c, ArrayList<Led> ledsList) {
		Gson gson = new Gson();
		Led[] leds = new Led[ledsList.size()];
		ledsList.toArray(leds);
		String json = gson.toJson(leds);
		StringFile.write(c, FILE, json);     
	}
	
	public static void removeAllLeds(Context c) {
		if(StringFile.fileExists(c, FILE))
			StringFile.deleteFile(c, FILE);
	}
	
	/**
	 * Returns null when the file is missing or its content is empty, so every caller must handle
	 * null. Otherwise it returns a new mutable list in saved order.
	 */
	public static ArrayList<Led> loadLeds(Context c) {
		ArrayList<Led> ledsList = null;
		if(StringFile.fileExists(c, FILE)) {
			Gson gson = new Gson();
			String json = StringFile.read(c, FILE);
			   if(JavaUtils.isNotEmpty(json)) {
				   Led[] leds = gson.fromJson(json, Led[].class);
				   ledsList = new ArrayList<Led>();
				   for(Led e : leds)
					   ledsList.add(e);
			   }       
		}
		return ledsList;
	}
	
	/**
	 * Changes the caller's list in place and then saves it, so the caller's copy and the file stay
	 * in step. The shifting works as in FolderManager.dragDropElement: moving index 0 to 2 in
	 * [A,B,C] gives [B,C,A].
	 */
	public static void dragDropLed(Context c, ArrayList<Led> leds, int startPosition, int endPosition) {
		if( startPosition < endPosition ) {	
			Led startLed = leds.get(startPosition);	         
	        for (int i=0;i<leds.size();i++) 
	            if (i>=startPosition && i<endPosition) 
	            	leds.set(i, leds.get(i+1)); 
	        leds.set(endPosition, startLed); 
		} else if( startPosition > endPosition ) {
			Led startLed = leds.get(startPosition);	            
	        for (int i=leds.size()-1;i>=0;i--) 
	        	if (i<=startPosition && i>endPosition) 
	            	leds.set(i, leds.get(i-1)); 
	        leds.set(endPosition, startLed);       
		}
		saveLeds(c, leds);
	}
	
	/**
	 * Picks a row icon for a rule. Each known system event has its own drawable, except the two
	 * storage events, which share one. An application rule uses the app's icon, looked up by
	 * package and first activity. An unknown event, an unknown type or an application rule with a
	 * null app falls through to no_image.
	 */
	public static Drawable getLedTypeImage(Context c, String type, String sysEvent, App app) {
		if(type.equals(TYPE_SYSTEM) && JavaUtils.isNotEmpty(sysEvent)) {
			
			if(sysEvent.equals(LED_BATTERYLOW)) 
				return c.getResources().getDrawable(R.drawable.ic_batterylow);
			else if(sysEvent.equals(LED_BATTERYCH)) 
				return c.getResources().getDrawable(R.drawable.ic_power_connected);
			else if(sysEvent.equals(LED_AEREO)) 
				return c.getResources().getDrawable(R.drawable.ic_airplane);
			else if(sysEvent.equals(LED_BLUETOOTH)) 
				return c.getResources().getDrawable(R.drawable.ic_bluetooth);
			else if(sysEvent.equals(LED_WIFIAP)) 
				return c.getResources().getDrawable(R.drawable.ic_wifiap);
			else if(sysEvent.equals(LED_FTPSERVER)) 
				return c.getResources().getDrawable(R.drawable.ic_ftpserver);
			else if(sysEvent.equals(LED_WIFI)) 
				return c.getResources().getDrawable(R.drawable.ic_wifi);
			else if(sysEvent.equals(LED_DATA)) 
				return c.getResources().getDrawable(R.drawable.ic_data);
			else if(sysEvent.equals(LED_GPS)) 
				return c.getResources().getDrawable(R.drawable.ic_gps);
			else if(sysEvent.equals(LED_SOUNDS)) 
				return c.getResources().getDrawable(R.drawable.ic_sounds);
			else if(sysEvent.equals(LED_NOSOUNDS)) 
				return c.getResources().getDrawable(R.drawable.ic_sounds_off);
			else if(sysEvent.equals(LED_NFC)) 
				return c.getResources().getDrawable(R.drawable.ic_nfc);
			else if(sysEvent.equals(LED_SDSTORAGE)) 
				return c.getResources().getDrawable(R.drawable.ic_storage);
			else if(sysEvent.equals(LED_INTSTORAGE)) 
				return c.getResources().getDrawable(R.drawable.ic_storage);
			
		} else if(type.equals(TYPE_APPLICATION) && app!=null) {	
			return AppManager.getAppIconDrawable(c, app.getPackageName(), app.getFirstActivity());
		}
		return c.getResources().getDrawable(R.drawable.no_image);
	}
	
	/**
	 * Matches the exact colour int against eight Color constants and returns a drawable resource
	 * id, not a Drawable. Any other colour gets no_image. showNotyForLed uses the result as the
	 * small icon.
	 */
	public static int getLedColorImage(Context c, int color) {
		
		if( color == Color.WHITE)
			return R.drawable.ic_led_white;
		else if( color == Color.BLUE)
			return R.drawable.ic_led_blue;
		else if( color == Color.GRAY)
			return R.drawable.ic_led_gray;
		else if( color == Color.CYAN)
			return R.drawable.ic_led_ciano;
		else if( color == Color.GREEN)
			return R.drawable.ic_led_green;
		else if( color == Color.MAGENTA)
			return R.drawable.ic_led_magenta;
		else if( color == Color.RED)
			return R.drawable.ic_led_red;
		else if( color == Color.YELLOW)
			return R.drawable.ic_led_yellow;
		else
			return R.drawable.no_image;
		
	}
	
	/**
	 * Cancels the LED notification.
	 */
	public static boolean stopLed(Context c) {
		AUI.cancelNotification(c, LED_NOTIFICATION_ID);
		// Always returns false, the same value startLed gives when no LED is shown.
		return false;
	}
	
	
	/**
	 * While the screen is off, shows the LED notification for the first saved LED whose event is active.
	 */
	public static boolean startLed(Context c) {
		// With the screen on, nothing is checked or posted and the result is false. An LED
		// notification that is already showing is not cancelled here.
		if(!AUI.isScreenOn(c)) {
			
			ArrayList<Led> leds = loadLeds(c);
			
			if(leds!=null && leds.size()>0) {
				
				// Rules are checked in saved order, and the first one whose condition holds is
				// shown and ends the method. Rules whose condition is false are skipped.
				// Application-type rules match no branch and are always skipped here.
				for(Led led : leds) {
					
					PendingIntent i = null;
					
					if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_AEREO)) {
						if(TogglesManager.getAirplaneState(c)) {
							// Tapping the notification opens the settings screen for the event,
							// here airplane mode.
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_BATTERYCH)) {
						if(TogglesManager.getBatteryStatus(c)==BatteryManager.BATTERY_STATUS_CHARGING) {
							
							// For charging, the rule's colour is used but its own on and off times
							// are not. The default is 2000 ms on and 8000 ms off. At 15% or less
							// this becomes red with 2000/5000, and at 95–100% green with
							// 2000/5000. For example, 10% gives red, 2 s on and 5 s off.
							int onMS = 2000;
							int offMS = 8000;
							int color = led.getColor();
							
							int p = TogglesManager.getBatteryPercent(c);
							if(p<=15) {
								color = Color.RED;
								onMS = 2000;
								offMS = 5000;
							} else if(p>=95 && p<=100) {
								color = Color.GREEN;
								onMS = 2000;
								offMS = 5000;
							}
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, color, onMS, offMS, led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_BATTERYLOW)) {
						if(TogglesManager.getBatteryPercent(c)<=15) {
							
							// Low battery, at 15% or less, uses a fixed 2000/3000 blink with the
							// rule's colour.
							int onMS = 2000;
							int offMS = 3000;
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), onMS, offMS, led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_BLUETOOTH)) {
						if(TogglesManager.getBluetoothState()==BluetoothAdapter.STATE_ON) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_DATA)) {
						if(TogglesManager.isMobileDataEnabled(c)) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_FTPSERVER)) {
						if(TogglesManager.isFTPServerEnabled(c)) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(c, Act_02_FTP_Server.class), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_GPS)) {
						if(TogglesManager.getGPSState(c)) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_INTSTORAGE)) {
						
						int tot = TogglesManager.getInternalTotalBlocks(c);
						if(tot < 0) tot = 1;
						int occ = TogglesManager.getInternalOccupiedBlocks(c);
						// The long cast keeps occ*100 from overflowing int. A negative total is
						// replaced by 1 first. For example, 970 occupied of 1000 gives 97, which
						// is above 95 and shows the LED; exactly 95 does not.
						int perc = (int) ((long) occ * 100 / tot);
						if(perc>95) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_SDSTORAGE)) {
						
						int tot = TogglesManager.getSDTotalBlocks(c);
						if(tot < 0) tot = 1;
						int occ = TogglesManager.getSDOccupiedBlocks(c);
						// Same percentage rule as for internal storage, applied to the SD card
						// block counts. Tapping still opens the internal storage settings screen.
						int perc = (int) ((long) occ * 100 / tot);
						if(perc>95) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_NFC)) {
						if(TogglesManager.getNFCState(c)) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_NOSOUNDS)) {
						// No sounds: the ringer is silent or only vibrates.
						if(TogglesManager.getSoundsState(c)==AudioManager.RINGER_MODE_SILENT || TogglesManager.getSoundsState(c)==AudioManager.RINGER_MODE_VIBRATE) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_SOUNDS)) {
						// Only the normal ringer mode counts as sounds on. Silent and vibrate are
						// covered by the LED_NOSOUNDS rule above.
						if(TogglesManager.getSoundsState(c)==AudioManager.RINGER_MODE_NORMAL) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_WIFI)) {
						if(TogglesManager.getWifiState(c)==WifiManager.WIFI_STATE_ENABLED) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					} else if(led.getType().equals(LedsManager.TYPE_SYSTEM) && JavaUtils.isNotEmpty(led.getSysEvent()) && led.getSysEvent().equals(LedsManager.LED_WIFIAP)) {
						if(TogglesManager.getWifiAPState(c)) {
							
							i = PendingIntent.getActivity(c, LED_NOTIFICATION_ID
							, new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
							showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
							return true; // only one led at time event can be showed
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds and posts the LED notification. The text is the rule name, or the localized default
	 * when the name equals SENTINEL_NOTI_NAME. The small icon comes from the colour. Lights are
	 * set only when showLights is true, and every call in startLed passes true.
	 */
	public static void showNotyForLed(Context c, boolean showLights, int current_led_color, int current_led_on, int current_led_off, String current_led_name, PendingIntent pi) {
		
		String ntext = (current_led_name.equals(SENTINEL_NOTI_NAME)) ? c.getResources().getString(R.string.LEDnotifyText) : current_led_name;
		
		NotificationManager mNotifyManager = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mNotifyBuilder =  new NotificationCompat.Builder(c)
			    .setContentTitle(c.getResources().getString(R.string.LED))
			    .setContentText(ntext)
			    .setSmallIcon(LedsManager.getLedColorImage(c, current_led_color))
			    .setContentIntent(pi);
		if(showLights)
			mNotifyBuilder.setLights(current_led_color, current_led_on, current_led_off);
		Notification notification = mNotifyBuilder.build();
		
		notification.when = Long.MIN_VALUE;
        
        // Dismissing the notification sends the BROADCAST_REMOVE_LED_NOTY broadcast. Its request
        // code, one past the notification id, keeps it separate from the content PendingIntent.
        Intent onClickIntent = new Intent();
		onClickIntent.setAction(BROADCAST_REMOVE_LED_NOTY);
		PendingIntent rem_pi = PendingIntent.getBroadcast(c, LED_NOTIFICATION_ID + 1, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.deleteIntent = rem_pi;
        
		// Plain assignment replaces, rather than adds to, whatever flags build() had already set.
		if(showLights)
			notification.flags = Notification.FLAG_SHOW_LIGHTS;
		// Reusing the fixed id replaces any earlier LED notification, so at most one is shown, and
		// stopLed can cancel it.
		mNotifyManager.notify(LED_NOTIFICATION_ID, notification);
	}
	
}
