/*
 * Main screen. It builds a five-row option list whose taps call the same handlers as the buttons,
 * and it shows the app version from package info. On each resume a license check either animates
 * the header and rechecks the services, or closes the screen. A toggle image shows the
 * NotificationSettings showNBD flag and flips it, then shows or cancels NBD and rechecks the
 * services. The back key ends the whole process.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.android.LicenseCheck;
import com.pb.apputils.Utilities;
import com.pb.nbd.NBD;
import com.pb.nbd.NotificationSettings;

public class Act_00_Main extends Activity {

	Context c;
	AUI aui;
    /**
     * Shows the colour launcher icon while showNBD is true and the black-and-white one while it is
     * false; animations() and cb_notyOnOff both keep to this.
     */
    ImageView 	notyOnOff;
    TextView title_app, title_app_version;
    ListView lv_options;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        c = this;   
        aui = new AUI(this);  
        lv_options = (ListView)findViewById(R.id.lv_options);
        // Safe to run before the labels are looked up, because it needs only c and lv_options, and
        // both are already set.
        updateListView();
        notyOnOff = (ImageView)findViewById(R.id.notyOnOff);
    	title_app = (TextView)findViewById(R.id.title_app);
    	title_app_version = (TextView)findViewById(R.id.title_app_version);
    	
    	//show the app version
    	try {
			// The label becomes the version string resource, a space, then versionName. For a
			// versionName of 1.2 it reads as that resource text followed by " 1.2".
			String version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			title_app_version.setText(getResources().getString(R.string.version)+" "+version_name);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the label keeps its layout text and the screen carries
			// on.
			e.printStackTrace();
		}
    	
    	Typeface tf = Typeface.createFromAsset(c.getAssets(), "Roboto-Medium.ttf");
    	AUI.setTypefaceToTextView(c, title_app, "Roboto-Black.ttf");
	    AUI.setTypefaceToTextView(c, title_app_version, "Roboto-Light.ttf");
	}
    
    /**
     * Fills three parallel arrays: titles, subtitles and icons. The adapter pairs entries by
     * index, and the click switch below uses the same index, so adding, removing or reordering a
     * row means changing all three arrays and the switch together.
     */
    private void updateListView(){
    	//OPTIONS TEXT
        String options                  [] = {	
        		c.getResources().getString(R.string.toggles),
        		c.getResources().getString(R.string.themes),
        		c.getResources().getString(R.string.ledSettings),
        		c.getResources().getString(R.string.notificationWeather),
        		c.getResources().getString(R.string.notificationNote),
        		};
  
        String s_options                  [] = {	
        		c.getResources().getString(R.string.togglesSub),
        		c.getResources().getString(R.string.themesSub),
        		c.getResources().getString(R.string.ledSettingsSub),
        		c.getResources().getString(R.string.notificationWeatherSub),
        		c.getResources().getString(R.string.notificationNoteSub),
        		};
  
        //IMAGES
        Drawable dr_options                  [] = {
        		c.getResources().getDrawable(R.drawable.ic_settings),
        		c.getResources().getDrawable(R.drawable.ic_themes),
        		c.getResources().getDrawable(R.drawable.ic_leds),
        		c.getResources().getDrawable(R.drawable.ic_weathersettings),
        		c.getResources().getDrawable(R.drawable.ic_notes),             
	    		};
        
        //load info
        ListAdapterImageSimple adapter = new ListAdapterImageSimple(c,options,s_options, dr_options);
        lv_options.setAdapter(adapter);     
        lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// A tap at position 2 calls bt_leds(null), which opens Act_02_NLed_Settings. Null
				// is fine because the handlers ignore their View, and positions above 4 fall
				// through with no action.
				switch(pos){
				case 0:
						bt_settings(null);
				break;
				case 1:
						bt_themes(null);
				break;
				case 2:
						bt_leds(null);
				break;
				case 3:
						bt_weatherSettings(null);
				break;
				case 4:
					bt_note(null);
				break;
				}
			}
        });
    }
    
    @Override
    public void onResume() {
	    super.onResume();  
	    // If the license check fails, the screen finishes, and neither the animations nor the
	    // service check run.
	    if(LicenseCheck.isAllowedWithDialog(c, LCActivity.class, LCService.class)){
	    	animations();
	    	Utilities.checkStartStopServices(c);
	    }else{
	    	finish();
	    }
	}
	
    
    public void animations(){
    	Animation appear = AnimationUtils.loadAnimation(c, R.anim.appear);
    	Animation slide_right_in = AnimationUtils.loadAnimation(c, R.anim.slide_right_in);
    	
    	title_app.startAnimation(slide_right_in);  
    	title_app_version.startAnimation(appear);  
    	
    	// Reads the flag on each resume so the icon matches the setting even if it was changed
    	// elsewhere.
    	if(NotificationSettings.showNBD(c) == true){
        	Animation animation_push_up_out = AnimationUtils.loadAnimation(c, R.anim.push_up_out);
    		notyOnOff.startAnimation(animation_push_up_out);
			notyOnOff.setImageResource(R.drawable.ic_launcher);
		}else{
	    	Animation animation_disappear = AnimationUtils.loadAnimation(c, R.anim.disappear);
    		notyOnOff.startAnimation(animation_disappear);
			notyOnOff.setImageResource(R.drawable.ic_launcher_bw);
    	}
    }
    
    
    /**
     * Flips showNBD. It saves the new value first, then cancels or shows NBD, then calls
     * checkStartStopServices, and finally updates the icon to match.
     */
    public void cb_notyOnOff(View v){ 
    	if(NotificationSettings.showNBD(c) == true){
    		NotificationSettings.setShowNBD(c, false);
    		NBD.cancel(c);
			Utilities.checkStartStopServices(c);
        	Animation animation_disappear = AnimationUtils.loadAnimation(c, R.anim.disappear);
    		notyOnOff.startAnimation(animation_disappear);
			notyOnOff.setImageResource(R.drawable.ic_launcher_bw);
		}else{ 			
			NotificationSettings.setShowNBD(c, true);
			NBD.show(c, -1, "!", null, null);
			Utilities.checkStartStopServices(c);
        	Animation animation_push_up_out = AnimationUtils.loadAnimation(c, R.anim.push_up_out);
    		notyOnOff.startAnimation(animation_push_up_out);
			notyOnOff.setImageResource(R.drawable.ic_launcher);
		}
			
    }
    
    
	public void bt_settings(View v){
		Intent intent = new Intent(c,Act_01_NotificationBuilder.class);
		c.startActivity(intent);	
	}
	
	public void bt_themes(View v){
		Intent intent = new Intent(c,Act_02_Themes.class);
		c.startActivity(intent);	
	}
	
	public void bt_weatherSettings(View v){
		Intent intent = new Intent(c,Act_01_NotificationWeather.class);
		c.startActivity(intent);	
	}
	
	public void bt_note(View v){
		Intent intent = new Intent(c,Act_02_NoteSettings.class);
		c.startActivity(intent);	
	}
	
	public void bt_leds(View v){
		Intent intent = new Intent(c, Act_02_NLed_Settings.class);
		c.startActivity(intent);
	}
	
	public void bt_tools(View v){
    	Intent intent = new Intent(c,Act_00_1_Tools.class);
    	c.startActivity(intent); 
	}
	
	public void bt_help(View v){
    	Intent intent = new Intent(c,Act_00_1_Help.class);
    	c.startActivity(intent); 
	}
	
	public void bt_other(View v){
	    Intent intent = new Intent(c,Act_00_1_Other.class);
	    c.startActivity(intent); 
	}
	
	
	
	
	
	
	@Override
	/**
	 * On back or home key, finish and exit the process
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes the screen, then System.exit(0) ends the whole process, including any
	    // other activities and services running in it.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	((Activity) c).finish();
			System.exit(0);
	    }    
	    if (keyCode == KeyEvent.KEYCODE_HOME) {
	    	((Activity) c).finish();
			System.exit(0);
	    }
	    // Every other key, and back if exit were to return, goes to the default handling.
	    return super.onKeyDown(keyCode, event);
	}
	
}
