/*
 * Builds and posts status-bar notifications for weather, notes, a folder of toggles and recently
 * running tasks. Each show path passes LicenseCheck.isAllowed for LCService, gets the
 * NotificationManager, builds a Notification and posts it under an id from NotificationSettings.
 * The matching delete and cancel methods cancel those same ids. Weather and note views are
 * RemoteViews styled by a theme number from 0 to 5. Folder and task views come from NBD.create,
 * which gets a type string and a Toggle array. PendingIntent request codes start from per-feature
 * TogglesManager bases, so one feature's intents do not overwrite another's.
 */
package com.pb.nbd;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.lorlera.ixbelix.Act_01_Weather;
import com.lorlera.ixbelix.Act_02_NoteBuilder;
import com.lorlera.ixbelix.LCService;
import com.lorlera.ixbelix.R;
import com.pb.android.AUI;
import com.pb.android.LicenseCheck;
import com.pb.apputils.Utilities;
import com.pb.location.LocationData;
import com.pb.objects.FolderManager;
import com.pb.objects.Note;
import com.pb.objects.NotesManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is static; no instance state is kept.
 */
public class NotificationWidgets { // methods to show any of the app features
	
	/**
	 * The context argument is ignored, so an instance carries nothing.
	 */
	public NotificationWidgets(Context c) {
	}
	

	
	
	
	// Methods for Weather notification (only one can be displayed)	
	
	public static void showNotificationWeather(Context c, boolean no_clear) {
		// When the license check fails nothing is posted, and any weather notification already
		// shown stays as it is.
		if (LicenseCheck.isAllowed(c, LCService.class)) {
			NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
			// The id is fixed, so each call replaces the weather notification already posted
			// rather than adding a second one.
			nm.notify(NotificationSettings.NOTIFICATION_ID_WEATHER, createNotificationWeather(c, no_clear));
		}
	}
   

    /**
     * Builds the weather notification without posting it. Saved weather data may be missing (WD
     * null), in which case the default icons, empty condition and temperature, and a fallback city
     * string are used.
     */
    public static Notification createNotificationWeather(Context c, boolean no_clear) {
    	
    	WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
	    // LD is used only to choose the city name shown in the notification.
	    LocationData LD = WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);
        WeatherData WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());
        
        int statusIcon = WeatherResource.getIcon(c, -1, true);	// default icon when no weather data is available
        
        // With saved data, the default is replaced by the icon for the stored condition code and
        // day or night.
        if (WD!=null) statusIcon = WeatherResource.getIcon(c, WD.getIcon(), WD.isNight());
        
        // The large bitmap follows the same default-then-override pattern, using the display
        // percent (default 100) and the weather theme.
        Bitmap icon = WeatherDataManager.getIcon(c, -1, true, WP.getDisplayPercent(c,100), WP.getTheme());
        
        if (WD!=null) icon = WeatherDataManager.getIcon(c, WD.getIcon(), WD.isNight(), WP.getDisplayPercent(c,100), WP.getTheme());
        
    	// condition and temp start as empty strings, so the text views never receive null when
    	// data is absent or its fields are empty.
    	String condition = "";
    	if(WD!=null) { 
    		if (JavaUtils.isNotEmpty(WD.getCondition())) condition = WD.getCondition();
    	}
    	
    	
    	String temp = "";
    	if(WD!=null) { 
    		if (JavaUtils.isNotEmpty(WD.getTemp())) temp = WD.getTemp();
    	}
    	
    	String city;
    	// If neither the location nor the weather data gives a non-empty name, the noGetInfo
    	// resource string is shown instead.
    	if(JavaUtils.isNotEmpty(WeatherDataManager.getBestCityName(LD,WD)))
    		city = WeatherDataManager.getBestCityName(LD,WD);
    	else
    		city = c.getResources().getString(R.string.noGetInfo);
        

    	// custom icon on status bar
    	if(NotificationSettings.getNWeatherStatusIcon(c) == 1) statusIcon = WeatherResource.getTempIcon(c, JavaUtils.getIntegerValueOfString(temp.replace("°", ""), 0));
    	else if(NotificationSettings.getNWeatherStatusIcon(c) == 2) statusIcon = WeatherResource.getTempIconBlack(c, JavaUtils.getIntegerValueOfString(temp.replace("°", ""), 0));
        
        // Status icon setting 1 or 2 has already swapped statusIcon for a temperature icon: for
        // temp "23°" the degree sign is removed and 23 is parsed. An empty temp falls back to the
        // 0 passed as default. Any other setting keeps the condition icon.
        Notification notification = new Notification(statusIcon, c.getResources().getString(com.ixbelix.librarypb_weather.R.string.app_name), System.currentTimeMillis());
        
        // FLAG_NO_CLEAR keeps the notification through clear-all, and FLAG_ONGOING_EVENT marks it
        // as ongoing. Without no_clear the flags are left at their defaults.
        if (no_clear) notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        
   	 	// A far-future timestamp makes this notification sort as the newest. Weather uses
   	 	// MAX_VALUE - 2 and notes use MAX_VALUE - 3, so weather ranks above notes.
   	 	notification.when = Long.MAX_VALUE - 2;
   	 	Intent i = new Intent(c, Act_01_Weather.class);
		// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and
		// refreshes its extras instead of creating a new one.
		PendingIntent pi = PendingIntent.getActivity(c, TogglesManager.NUM_FIRST_PI_WEATHER, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pi;
        
        RemoteViews remoteViews = new RemoteViews(c.getPackageName(), R.layout.notification_weather);
            
        // Theme values 0 to 5 each set the background and the three text colors. Any other value
        // leaves the layout's own colors.
        if(NotificationSettings.getNWeatherTheme(c)==0){
			remoteViews.setInt(R.id.weather_notif_layout, "setBackgroundResource", R.color.black_2_jb_notif);
		    remoteViews.setTextColor(R.id.tv_address, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		    remoteViews.setTextColor(R.id.tv_condition, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		    remoteViews.setTextColor(R.id.tv_temp, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		}
		else if(NotificationSettings.getNWeatherTheme(c)==1){
			remoteViews.setInt(R.id.weather_notif_layout, "setBackgroundResource", com.ixbelix.librarypb_android.R.color.black);
		    remoteViews.setTextColor(R.id.tv_address, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		    remoteViews.setTextColor(R.id.tv_condition, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.blue_ics));
		    remoteViews.setTextColor(R.id.tv_temp, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.blue_ics));
		}
		else if(NotificationSettings.getNWeatherTheme(c)==2){
			remoteViews.setInt(R.id.weather_notif_layout, "setBackgroundResource", R.drawable.miui_toggle_bar_bg);
		    remoteViews.setTextColor(R.id.tv_address, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.black));
		    remoteViews.setTextColor(R.id.tv_condition, c.getResources().getColor(R.color.orange_miui));
		    remoteViews.setTextColor(R.id.tv_temp, c.getResources().getColor(R.color.orange_miui));
		}
		else if(NotificationSettings.getNWeatherTheme(c)==3){
			remoteViews.setInt(R.id.weather_notif_layout, "setBackgroundResource", com.ixbelix.librarypb_android.R.color.white);
		    remoteViews.setTextColor(R.id.tv_address, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.black));
		    remoteViews.setTextColor(R.id.tv_condition, c.getResources().getColor(R.color.green_sense));
		    remoteViews.setTextColor(R.id.tv_temp, c.getResources().getColor(R.color.green_sense));
		}
		else if(NotificationSettings.getNWeatherTheme(c)==4){
			remoteViews.setInt(R.id.weather_notif_layout, "setBackgroundResource", R.color.blue_gs);
		    remoteViews.setTextColor(R.id.tv_address, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		    remoteViews.setTextColor(R.id.tv_condition, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		    remoteViews.setTextColor(R.id.tv_temp, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		}
		else if(NotificationSettings.getNWeatherTheme(c)==5){
			remoteViews.setInt(R.id.weather_notif_layout, "setBackgroundResource", R.color.blue_o4x);
		    remoteViews.setTextColor(R.id.tv_address, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		    remoteViews.setTextColor(R.id.tv_condition, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		    remoteViews.setTextColor(R.id.tv_temp, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
		}
        // contentView and remoteViews are the same object, so the texts and bitmap set below land
        // in the themed layout.
        notification.contentView = remoteViews;
        notification.contentView.setTextViewText(R.id.tv_address, city);
        notification.contentView.setTextViewText(R.id.tv_condition, condition);
        notification.contentView.setTextViewText(R.id.tv_temp, temp);
        notification.contentView.setImageViewBitmap(R.id.iv_weather, icon);
    	return notification;
    }
    

    
    /**
     * Cancels without a license check, so the notification can be removed even when showing is not
     * allowed.
     */
    public static void deleteWeatherNotification(Context c){
    	NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
    	nm.cancel(NotificationSettings.NOTIFICATION_ID_WEATHER);
    }
    
  
    
    
    
    
    
    
    
    
    
    
    // Methods for Note
    public static Notification createNotificationNote(Context c, boolean show, boolean no_clear, int num, Note note) {
    	// Stays null when the license check fails, so callers receive null and nothing is posted
    	// or cancelled.
    	Notification notification = null;
    	
    	if (LicenseCheck.isAllowed(c, LCService.class)) {
    	
	    	// Default status icon, passed to the constructor. A theme from 0 to 5 replaces it
	    	// later; any other theme keeps it.
	    	int statusIcon =  R.drawable.jb_note;
	        String text = note.getText();
	        String title = note.getTitle();
	        String imageSrc = note.getImage_dir();

	        Long time = note.getTime();
	        
	        // The note text doubles as the ticker text.
	        notification = new Notification(statusIcon, text, time);
	        if (no_clear) {
	        	// Assignment replaces the whole flag set. Unlike weather, no ONGOING_EVENT flag is
	        	// added.
	        	notification.flags = Notification.FLAG_NO_CLEAR;
	        }
	    		
	        Intent i = new Intent();
			i.setClass(c, Act_02_NoteBuilder.class);	
			// Passes the note's index to Act_02_NoteBuilder under the "change" key.
			i.putExtra("change", num);	
					
			// Extras do not count when PendingIntents are matched, so each note needs its own
			// request code to keep its own "change" value. Note 2, for example, uses
			// NUM_FIRST_PI_NOTE + 2.
			PendingIntent pi = PendingIntent.getActivity(c, TogglesManager.NUM_FIRST_PI_NOTE + num, i, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pi;
	        
	        
	        RemoteViews remoteViews = new RemoteViews(c.getPackageName(), R.layout.notification_note);
	        
			// Besides colors, each theme picks the status icon and the close-button image.
			if (note.getTheme() == 0) {
				statusIcon = R.drawable.jb_note_white;
				remoteViews.setInt(R.id.notification_note_layout, "setBackgroundResource", R.color.black_2_jb_notif);
			    remoteViews.setTextColor(R.id.notification_note_tv_title, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
			    remoteViews.setTextColor(R.id.notification_note_tv_text, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
			    remoteViews.setImageViewResource(R.id.notification_note_iv_close, R.drawable.jb_clear);
			}
			else if (note.getTheme() == 1) {
				statusIcon = R.drawable.ics_note;
				remoteViews.setInt(R.id.notification_note_layout, "setBackgroundResource", com.ixbelix.librarypb_android.R.color.black);
				remoteViews.setTextColor(R.id.notification_note_tv_title, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
			    remoteViews.setTextColor(R.id.notification_note_tv_text, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.blue_ics));
				remoteViews.setImageViewResource(R.id.notification_note_iv_close, R.drawable.ics_clear);
			}
			else if (note.getTheme() == 2) {
				statusIcon = R.drawable.miui_note;
				remoteViews.setInt(R.id.notification_note_layout, "setBackgroundResource", R.drawable.miui_toggle_bar_bg);
				remoteViews.setTextColor(R.id.notification_note_tv_title, c.getResources().getColor(R.color.orange_miui));
				remoteViews.setTextColor(R.id.notification_note_tv_text, c.getResources().getColor(R.color.orange_miui));
				remoteViews.setImageViewResource(R.id.notification_note_iv_close, R.drawable.miui_clear);
			}
			else if (note.getTheme() == 3) {
				statusIcon =  R.drawable.ic_notes;
				remoteViews.setInt(R.id.notification_note_layout, "setBackgroundResource", com.ixbelix.librarypb_android.R.color.white);
				remoteViews.setTextColor(R.id.notification_note_tv_title, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.black));
			    remoteViews.setTextColor(R.id.notification_note_tv_text, c.getResources().getColor(R.color.green_sense));
			    remoteViews.setImageViewResource(R.id.notification_note_iv_close, R.drawable.sense_clear);
			}
			else if (note.getTheme() == 4) {
				statusIcon = R.drawable.gs_note;
				remoteViews.setInt(R.id.notification_note_layout, "setBackgroundResource", R.color.blue_gs);
			    remoteViews.setTextColor(R.id.notification_note_tv_title, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
			    remoteViews.setTextColor(R.id.notification_note_tv_text, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
			    remoteViews.setImageViewResource(R.id.notification_note_iv_close, R.drawable.gs_clear);
			}
			else if (note.getTheme() == 5) {
				statusIcon = R.drawable.jb_note_white;
				remoteViews.setInt(R.id.notification_note_layout, "setBackgroundResource", R.color.blue_o4x);
			    remoteViews.setTextColor(R.id.notification_note_tv_title, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
			    remoteViews.setTextColor(R.id.notification_note_tv_text, c.getResources().getColor(com.ixbelix.librarypb_android.R.color.white));
			    remoteViews.setImageViewResource(R.id.notification_note_iv_close, R.drawable.o4x_clear);
			}

	        // The theme-chosen icon is set here because the constructor already received the
	        // default one.
	        notification.icon = statusIcon;
	        notification.contentView = remoteViews;
	        notification.when = Long.MAX_VALUE - 3;
	        
	        // An attached image is loaded scaled by 2f. If it fails, or no image is set, the
	        // status icon fills the slot, so the icon view is set on every path.
	        if (JavaUtils.isNotEmpty(imageSrc)) {
		        try {
		        	Bitmap bitSmall = ImageUtils.getScaledBitmap(c, imageSrc, 2f);
		        	notification.contentView.setImageViewBitmap(R.id.notification_note_iv_icon, bitSmall);
		        }
		        catch (OutOfMemoryError e) {
		        	// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
		        	// reach the same fallback.
		        	notification.contentView.setImageViewResource(R.id.notification_note_iv_icon, statusIcon);
		        }
		        catch (Exception e) {
		        	notification.contentView.setImageViewResource(R.id.notification_note_iv_icon, statusIcon);
		        }
	        }
	        else notification.contentView.setImageViewResource(R.id.notification_note_iv_icon, statusIcon);
	        
	        notification.contentView.setTextViewText(R.id.notification_note_tv_title, title);
	        notification.contentView.setTextViewText(R.id.notification_note_tv_text, text);
	        
	        // The close button sends a broadcast tagged "note" with the note index, for whatever
	        // handles BROADCAST_ACTION_CLICK.
	        Intent onClickIntent = new Intent(TogglesManager.BROADCAST_ACTION_CLICK);
	    	onClickIntent.putExtra("type", "note");
	    	onClickIntent.putExtra("number", num);

	    	// A separate request-code base keeps this broadcast apart from the note's open intent.
	    	// pi can be reassigned here because contentIntent already holds the first one.
	    	pi = PendingIntent.getBroadcast(c, TogglesManager.NUM_FIRST_PI_NOTE_DELETE + num, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	remoteViews.setOnClickPendingIntent(R.id.notification_note_iv_close, pi);

	    	NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
	    	
	        // note notification ids are offset by 100
	        if (show) nm.notify(num + NotificationSettings.NOTIFICATION_ID_NOTE, notification);
	    	else nm.cancel(num + NotificationSettings.NOTIFICATION_ID_NOTE);
    	}	
    	// With show false the notification is still built, but its id is cancelled. The object is
    	// returned either way.
    	return notification;
    }
    
    /**
     * Cancels the note's notification, then marks that note hidden and saves the notes file. If
     * num is out of range, the exception is swallowed after the cancel, so the file is left
     * unchanged.
     */
    public static void deleteNoteNotificationAndEditNotes(Context c, int num){
    	deleteNoteNotification(c, num);
    	
    	NotesManager NM;
    	ArrayList<Note> notes;
    	try {
    		NM = new NotesManager(c);
    		Note[] oldNotes = NM.getNotesArray();
    		oldNotes[num].setShow(false);
    		// The array is copied into a new ArrayList, which is the type saveNotesFile receives.
    		notes = new ArrayList<Note>(Arrays.asList(oldNotes));

    		NM.saveNotesFile(notes);
    	} catch (ArrayIndexOutOfBoundsException e){
    	}

    }
    
    /**
     * Only removes the notification. The note's stored show value stays unchanged, unlike in
     * deleteNoteNotificationAndEditNotes.
     */
    public static void deleteNoteNotification(Context c, int num){
    	NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
    	nm.cancel(num + NotificationSettings.NOTIFICATION_ID_NOTE);
    }
    
    
    
    
    /**
     * Notification ids come from array positions, so every slot from 0 to tot - 1 is cancelled
     * before the note is removed. Utilities.checkShowNotes then runs on the updated list. With
     * three notes, for example, ids NOTIFICATION_ID_NOTE + 0 to + 2 are cleared.
     */
    public static void removeNoteAndDeleteNotification(Context c, int num){
    	NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
    	NotesManager NM = new NotesManager(c);
    	Note[] notes = NM.getNotesArray();
    	int tot = notes.length;
        for(int i=0; i<tot; i++) {
        	nm.cancel(i + NotificationSettings.NOTIFICATION_ID_NOTE);
        }
        NM.removeNote(num);
        Utilities.checkShowNotes(c, null);
    }
    
    
    
    
    
    

    
    
    
    
    
    
    
    
    
    // Methods for Folder
    
    public static void showFolder(Context c, String FOLDER_FILE) {
    	// Needs both the license check and the showNBD setting before anything is posted.
    	if (LicenseCheck.isAllowed(c, LCService.class)) {
	    	try{

	            if (NotificationSettings.showNBD(c)) {
	            	NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
	            	// Loads the toggles stored in the given folder file; they become the folder
	            	// notification's content.
	            	Toggle[] toggles = FolderManager.getAllElementsArray(c, FOLDER_FILE);
	            	// NBD.create builds the folder view. A null result is not posted, and a
	            	// NullPointerException anywhere in this block is swallowed, leaving no
	            	// notification.
	            	Notification notification = NBD.create(c, -1, null, null, null, "folder", toggles);
	            	
	            	if(notification != null)
	            		nm.notify(NotificationSettings.NOTIFICATION_ID_FOLDER, notification);
	            }
	    	}catch(NullPointerException e){
	    	}
    	}
    }
    
    
    
    /**
     * Cancels the folder id unconditionally.
     */
    public static void cancelFolder(Context c) {
    	NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
    	nm.cancel(NotificationSettings.NOTIFICATION_ID_FOLDER);
    }
    

    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    // Methods for Recent Tasks
    
    public static void showRecentTasks(Context c){
    	// Uses the same license and showNBD gating as showFolder.
    	if (LicenseCheck.isAllowed(c, LCService.class)) {
	    	if(NotificationSettings.showNBD(c)){
	    		NotificationManager nm = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
	    		ActivityManager manager = (ActivityManager) c.getSystemService(c.ACTIVITY_SERVICE);
	    	    // Asks for at most 8 running tasks; each usable one becomes a toggle.
	    	    List< ActivityManager.RunningTaskInfo > recentTasks = manager.getRunningTasks(8);
	    	    ArrayList<Toggle> togglesList = new ArrayList<Toggle>();
	    	    for (int i = 0; i < recentTasks.size(); i++) {
	    	    	// Skips null entries, the package named exactly "system", and any package
	    	    	// whose name contains "systemui" or "launcher".
	    	    	if(recentTasks.get(i) == null) continue;
	    	    	else if(recentTasks.get(i).baseActivity.getPackageName().equals("system")) continue;
	    	    	else if(recentTasks.get(i).baseActivity.getPackageName().contains("systemui")) continue;
	    	    	else if(recentTasks.get(i).baseActivity.getPackageName().contains("launcher")) continue;
	    	    	
	    	    	// Each task becomes a "runApp" toggle with function 1, and params holds the
	    	    	// label, package and class name in that order.
	    	    	Toggle togTemp = new Toggle();
	    	    	
	    	    	togTemp.setType("runApp");
	    	    	togTemp.setFunction(1);
					final String[] params = new String[3];
					// If the package cannot be found, a single space stays as the label, so the
					// toggle never carries a null name.
					String appName = " ";
					try {							
					    appName = (String) c.getPackageManager().getApplicationLabel(c.getPackageManager().getApplicationInfo(recentTasks.get(i).baseActivity.getPackageName(), 0));
					} catch (final PackageManager.NameNotFoundException e) {
					    e.printStackTrace();
					}
					params[0] = appName;
					params[1] = recentTasks.get(i).baseActivity.getPackageName();
					params[2] = recentTasks.get(i).baseActivity.getClassName();
					togTemp.setParams(params);
					togTemp.setExtendedName(appName);
					togTemp.setShortName(appName);
					togTemp.setFunctionName("");
					togTemp.setImgDir("!");
					
					Intent intent = new Intent();
					ComponentName distantActivity = new ComponentName(params[1], params[2]);
					intent.setComponent(distantActivity);
					intent.setAction(Intent.ACTION_MAIN);
					
					PendingIntent.getActivity(c, TogglesManager.NUM_FIRST_PI_TASKS + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);

					togglesList.add(togTemp);
	    	    }
	    	    // With no usable tasks, nothing is posted; instead the status bar is collapsed and
	    	    // the noRunningTasks message is shown as a long toast.
	    	    if(togglesList.size() > 0){
	    	    	Toggle[] toggles = new Toggle[togglesList.size()];
	    	    	togglesList.toArray(toggles);
	    	    	// The "taskswitcher" type tells NBD.create to build a task view; it gets the
	    	    	// same -1 and null arguments as the folder view.
	    	    	Notification notification = NBD.create(c, -1, null, null, null, "taskswitcher", toggles);
	    	    	if(notification != null)
	    	    		nm.notify(NotificationSettings.NOTIFICATION_ID_RECENT_TASK, notification);
	    	    }
	    	    else {
	    	    	TogglesManager.collapseStatusBar(c);
	    	    	AUI aui = new AUI(c);
	    	    	aui.toastLong(c.getResources().getString(R.string.noRunningTasks));
	    	    	return;
	    	    }
	    	}
    	}
    }

    
    

    
    
    
}
