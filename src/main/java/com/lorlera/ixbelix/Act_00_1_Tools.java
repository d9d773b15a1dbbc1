/*
 * Tools menu screen: each handler opens one tool activity or one of the other menu screens through
 * an explicit intent. It uses the same view setup as the sibling menu screens, and the version
 * label slides in again on every resume.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pb.android.AUI;

public class Act_00_1_Tools extends Activity{
	
	
	/**
	 * Set to this activity in onCreate and used as the Context for every intent below.
	 */
	Context c;
	AUI aui;
	TextView title_app, title_app_version;
	protected static final int REQUEST_ENABLE = 0;
	protected static final int REQUEST_DISABLE = 1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        c = this;
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.act_00_1_tools);
        aui = new AUI(c);
        title_app = (TextView)findViewById(R.id.title_app);
    	title_app_version = (TextView)findViewById(R.id.title_app_version);
 
	}

    @Override
    public void onResume() {
	    super.onResume();  
	    
	    // Resume, not create, starts the animation, so returning from a tool replays it.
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
	
	
	/**
	 * Each tool handler creates an explicit intent for its class and starts it without finishing
	 * this screen, so back returns here.
	 */
	public void bt_ftpServer(View v){
	    Intent intent = new Intent(c,Act_02_FTP_Server.class);
	    c.startActivity(intent); 
	}
			
	
	public void bt_quickSettings(View v){
    	Intent intent = new Intent(c,Act_01_QuickSettings.class);
    	c.startActivity(intent); 
	}
	
	public void bt_taskManager(View v){
    	Intent intent = new Intent(c,Act_01_TaskManager.class);
    	c.startActivity(intent); 
	}
	
	public void bt_weather(View v){
    	Intent intent = new Intent(c,Act_01_Weather.class);
    	c.startActivity(intent); 
	}

	
	public void bt_powerControls(View v){
    	Intent intent = new Intent(c,Act_01_PowerControls.class);
    	c.startActivity(intent); 
	}
	
	
	/**
	 * The navigation handlers also stack a new instance of the target rather than reusing an
	 * existing one.
	 */
	public void bt_main(View v){
    	Intent intent = new Intent(c,Act_00_Main.class);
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
	
}
