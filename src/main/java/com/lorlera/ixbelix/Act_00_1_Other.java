/*
 * Screen of links to other apps and pages, with the same view setup and resume animation as the
 * other menu screens. Two handlers build an App from a display name, package name and activity
 * class. When App reports the app installed, it is run; otherwise its store intent is started. One
 * handler opens a store search and shows a toast if no app can handle the market scheme. Another
 * opens a web profile in whatever handles an https view intent.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pb.android.AUI;
import com.pb.android.App;

public class Act_00_1_Other extends Activity{
	
	
	Context c;
	AUI aui;
	/**
	 * Both labels are looked up, but only title_app_version is animated by animations().
	 */
	TextView title_app, title_app_version;
	protected static final int REQUEST_ENABLE = 0;
	protected static final int REQUEST_DISABLE = 1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        c = this;
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.act_00_1_other);
        aui = new AUI(c);
        title_app = (TextView)findViewById(R.id.title_app);
    	title_app_version = (TextView)findViewById(R.id.title_app_version);
	}

    @Override
    public void onResume() {
	    super.onResume();  
	    
	    animations();
	}
	
    public void animations(){
    	Animation slide_left_in = AnimationUtils.loadAnimation(c, R.anim.slide_left_in);
    	title_app_version.startAnimation(slide_left_in);
	}
	
	@Override
	public void onPause() {
		super.onPause();            
	}
	
	public void searchOnMarketByDeveloper(View v){
		// The market scheme is handled only by a store app; without one installed, this says so.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Developer\""));
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			aui.toastLong(getString(R.string.message_no_market));
		}
	}
	
	public void eventsSettings(View v){
		// The third argument names the activity to launch, so it must match a class inside the
		// given package.
		App app = new App("Events Settings", "com.eventssettings.ixbelix", "com.eventssettings.ixbelix.Act_01_Main");
		// isInstalled decides the path: true launches the app through run, false opens its store
		// page instead.
		if(app.isInstalled(c)==true){
			app.run(c);
		}else{
			startActivity(app.getPlayStoreIntent());
		}
	}
	
	
	public void widgetsNow(View v){
		App app = new App("Widgets Now", "com.widgetsnow.ixbelix", "com.widgetsnow.ixbelix.Act_00_Main");
		if(app.isInstalled(c)==true){
			app.run(c);
		}else{
			startActivity(app.getPlayStoreIntent());
		}
	}
	
	
	public void twitter(View v){
		// An https URL is viewed by whatever app claims it, usually a browser.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Example_Developer"));
		startActivity(goToMarket);
	}
	
	
	public void bt_tools(View v){
    	Intent intent = new Intent(c,Act_00_1_Tools.class);
    	c.startActivity(intent); 
	}
	
	/**
	 * Like the other navigation handlers, this leaves the current screen on the back stack.
	 */
	public void bt_help(View v){
    	Intent intent = new Intent(c,Act_00_1_Help.class);
    	c.startActivity(intent); 
	}
	
	public void bt_main(View v){
    	Intent intent = new Intent(c,Act_00_Main.class);
    	c.startActivity(intent); 
	}
	
}
