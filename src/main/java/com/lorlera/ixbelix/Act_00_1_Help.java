/*
 * Help screen: on creation it shows a welcome dialog, and on every resume it slides the version
 * label in again. Each handler takes the clicked View and ignores it. The handlers open the FAQ
 * dialog, manage device-admin status, back up or restore settings through BackupSettingsManager,
 * or move to another menu screen. The device-admin handler asks whether Receiver_03_DeviceAdmin is
 * active. If it is not, the system is asked to enable it. If it is, the user confirms removal, and
 * the handler then reports success or opens the security settings.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pb.activities.Receiver_03_DeviceAdmin;
import com.pb.android.AUI;
import com.pb.apputils.BackupSettingsManager;

public class Act_00_1_Help extends Activity{
	
	
	/**
	 * Holds this activity and is set first in onCreate. Every handler and dialog below uses it as
	 * the Context, so none of them can run before onCreate.
	 */
	Context c;
	AUI aui;
	TextView title_app, title_app_version;
	/**
	 * Request code given to startActivityForResult when asking for admin rights; onActivityResult
	 * checks the returned code against it.
	 */
	protected static final int REQUEST_ENABLE = 0;
	protected static final int REQUEST_DISABLE = 1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        c = this;
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.act_00_1_help);
        aui = new AUI(c);
        title_app = (TextView)findViewById(R.id.title_app);
    	title_app_version = (TextView)findViewById(R.id.title_app_version);

        // Runs on every onCreate, so the welcome dialog appears again whenever the activity is
        // recreated, not only on first launch.
        AUI.oneButtonDialog(c,
		c.getResources().getString(R.string.help),
		c.getResources().getString(R.string.welcomeMessage));
	}

    @Override
    public void onResume() {
	    super.onResume();  
	    
	    // Called on each resume, so coming back from any other screen replays the slide-in.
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
	
	
	
	
	public void faq(View v){
		AUI.oneButtonDialog(c, c.getResources().getString(R.string.faq), c.getResources().getString(R.string.faqText));
	}
	
	
	public void bt_admin(View v){
		   ComponentName devAdminReceiver = new ComponentName(c, Receiver_03_DeviceAdmin.class);
 
	        DevicePolicyManager devicePolicyManager=(DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
	         
	        // Chooses the branch: not yet an admin leads to the enable request, already an admin
	        // leads to the removal prompt.
	        if (!devicePolicyManager.isAdminActive(devAdminReceiver)) {
	                                         
	                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
	 
	                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, devAdminReceiver);
	 
	                // The system's admin prompt returns here through onActivityResult with
	                // REQUEST_ENABLE.
	                startActivityForResult(intent, REQUEST_ENABLE);
	         
	        } else {
        		AlertDialog.Builder adb = new AlertDialog.Builder(this);   
	        	// setCancelable(false) keeps the back key from dismissing the prompt, so the user
	        	// must answer yes or no.
	        	adb.	setTitle(c.getResources().getString(R.string.admin)).
        		setMessage(c.getResources().getString(R.string.removeAdmin)).
        		setCancelable(false).
        		setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
        			
        			@Override
        			public void onClick(DialogInterface dialog, int id) {
		        		ComponentName devAdminReceiver = new ComponentName(c, Receiver_03_DeviceAdmin.class);
	        			DevicePolicyManager dpm = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
	        			dpm.removeActiveAdmin(devAdminReceiver);
			        
	        			ComponentName adminComponent = new ComponentName(c, Receiver_03_DeviceAdmin.class);
	        			DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
	        			// Admin status is read again after removal. If it is still reported
	        			// active, the security settings screen opens so the user can revoke it
	        			// there.
	        			if (!devicePolicyManager.isAdminActive(adminComponent)) {
	        				aui.toastLong(c.getResources().getString(R.string.adminRemoved));
	        			} else {
	        				Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
	        				c.startActivity(intent);
	        			}
        			}
        		}).
        		setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int id) {
        			dialog.cancel();
        			}
        		});
		        AlertDialog alert = adb.create();
		        alert.show();                       
	        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed to the superclass only for REQUEST_ENABLE; any other request code is
		// dropped here.
		if (requestCode == REQUEST_ENABLE) {
		   super.onActivityResult(requestCode, resultCode, data);
		}
	 }
	
	
	public void backup(View v){
		// Backup and restore hand this activity to BackupSettingsManager as the Context and show
		// nothing themselves.
		BackupSettingsManager.backup_InternalFile(c);
	}
	
	
	
	public void restore(View v){
		BackupSettingsManager.restore_FileToInternalData(c);
	}
	
	
	public void bt_tools(View v){
    	// Navigation starts the target without finishing this screen, so each tap adds another
    	// activity to the back stack.
    	Intent intent = new Intent(c,Act_00_1_Tools.class);
    	c.startActivity(intent); 
	}
	
	public void bt_main(View v){
    	Intent intent = new Intent(c,Act_00_Main.class);
    	c.startActivity(intent); 
	}
	
	public void bt_other(View v){
	    Intent intent = new Intent(c,Act_00_1_Other.class);
	    c.startActivity(intent); 
	}
	
}
