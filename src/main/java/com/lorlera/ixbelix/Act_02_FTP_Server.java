/*
 * An Android screen that starts and stops an FTP server service and edits its saved settings.
 * onCreate binds the views and listeners, and onStart and onResume call updateUi. updateUi fills
 * the status text from the last sticky server-info broadcast, sets the start/stop label from the
 * toggle state and reloads the settings form through updateSettingUI. While the screen is resumed,
 * a receiver for Wi-Fi state changes and server-info broadcasts runs updateUi again. The save
 * button stops the service, then validates the form and writes it into FTPSettings.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pb.android.AUI;
import com.pb.ftpserver.Defaults;
import com.pb.ftpserver.FTPServerService;
import com.pb.ftpserver.FTPSettings;
import com.pb.ftpserver.Globals;
import com.pb.ftpserver.MyLog;
import com.pb.objects.TogglesManager;
import com.pb.utilities.JavaUtils;

public class Act_02_FTP_Server extends Activity {
	protected MyLog myLog = new MyLog(getClass().getName());
	protected Context activityContext = this;
	private TextView ipText;
	private TextView wifiStatusText;
	private TextView serverStatusText;
	private TextView lastErrorText;
	private LinearLayout ll_lastError;
	private Button startStopButton;
	private Button saveButton;
	private CheckBox cb_anonymousLogin;
	private CheckBox cb_stay_awake;
	private CheckBox cb_useSdCard;
	private LinearLayout ll_credentials;
	private EditText et_username;
	private EditText et_password;
	private EditText et_portnum;
	
	AUI aui;

	/**
	 * Chooses the action by comparing the button's current label with the two string resources, so
	 * the label set in updateUi decides what a click does. A label matching neither does nothing,
	 * and a start click is ignored while the service is already running.
	 */
	View.OnClickListener startStopListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Context context = getApplicationContext();
			Intent serverService = new Intent(context, FTPServerService.class);

			String startString = getString(R.string.start_server);
			String stopString = getString(R.string.stop_server);

			String buttonText = startStopButton.getText().toString();

			if (buttonText.equals(startString)) {
				if (!FTPServerService.isRunning()) {
					// The storage check only shows a toast; the service is started either way.
					warnIfNoExternalStorage();
					context.startService(serverService);
				}
			} else 
			if (buttonText.equals(stopString)) {
				context.stopService(serverService);
			}

		}
	};

	/**
	 * Stops the service before writing settings and does not restart it, so the user must press
	 * start again after saving.
	 */
	View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Context context = getApplicationContext();
			Intent serverService = new Intent(context, FTPServerService.class);
			context.stopService(serverService);
			
			FTPSettings settings = new FTPSettings(Act_02_FTP_Server.this);
			
			settings.set_isAnonymous(cb_anonymousLogin.isChecked());
			
			if(!cb_anonymousLogin.isChecked()){
				// Username and password must each be one or more ASCII letters or digits. Input
				// like "bob smith" or an empty password fails, which reverts to anonymous login
				// and leaves the previously stored credentials unchanged.
				if(et_username.getText().toString().matches("[a-zA-Z0-9]+") && et_password.getText().toString().matches("[a-zA-Z0-9]+")){
					settings.set_username(et_username.getText().toString());
					settings.set_password(et_password.getText().toString());
				}							
				else{					
					cb_anonymousLogin.setChecked(true); // if the credentials are wrong, back to anonymous access
					ll_credentials.setVisibility(View.GONE);
					settings.set_isAnonymous(true);
					aui.toastLong(context.getResources().getString(R.string.credentials_validation_error));
				}
			}
			
			// Stores either the SD card directory or the root "/". updateSettingUI treats any
			// value other than "/" as the SD card choice.
			if(cb_useSdCard.isChecked()){
				settings.set_chrootDir(Defaults.sdCardDir);
			}
			else{				
				settings.set_chrootDir("/");				
			}
			
			settings.set_stayAwake(cb_stay_awake.isChecked());
			// Unparsable text falls back to 0, which fails the range check the same as "70000".
			// Both reset the field and the saved port to Defaults.portNumber; only 1 to 65535 is
			// kept.
			int portnum = JavaUtils.getIntegerValueOfString(et_portnum.getText().toString(), 0);
			if(portnum > 0 && portnum <= 65535)
			{
				settings.set_portNumber(portnum);
			}
			else			
			{
				et_portnum.setText(""+Defaults.portNumber);
				settings.set_portNumber(Defaults.portNumber);
				aui.toastLong(context.getResources().getString(R.string.port_validation_error));
			}			
		}
	};
	
	
	/**
	 * Only shows or hides the credential fields; nothing is stored until Save is pressed.
	 */
	View.OnClickListener cb_anonymousLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(cb_anonymousLogin.isChecked()){
				ll_credentials.setVisibility(View.GONE);
			}
			else{				
				ll_credentials.setVisibility(View.VISIBLE);
			}		
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_02_ftp_server);
		
		aui = new AUI(this);

		// Sets the shared Globals context once, using the application context when none has been
		// set yet.
		Context myContext = Globals.getContext();
		if (myContext == null) {
			myContext = getApplicationContext();
			if (myContext == null) {
				throw new NullPointerException("Null context!?!?!?");
			}
			Globals.setContext(myContext);
		}

		// main view
		ipText = (TextView) this.findViewById(R.id.ip_address);
		serverStatusText = (TextView) this.findViewById(R.id.server_status);
		wifiStatusText = (TextView) this.findViewById(R.id.wifi_status);
		lastErrorText = (TextView) this.findViewById(R.id.last_error);
		ll_lastError = (LinearLayout) findViewById(R.id.ll_last_error);

		// buttons
		startStopButton = (Button) this.findViewById(R.id.start_stop_button);
		startStopButton.setOnClickListener(startStopListener);
		saveButton = (Button) this.findViewById(R.id.save_button);
		saveButton.setOnClickListener(saveListener);
		cb_anonymousLogin = (CheckBox)  this.findViewById(R.id.cb_anonymousLogin);
		cb_stay_awake = (CheckBox)  this.findViewById(R.id.cb_stay_awake);
		cb_useSdCard = (CheckBox)  this.findViewById(R.id.cb_useSdCard);
		
		ll_credentials = (LinearLayout) findViewById(R.id.ll_credentials);
		cb_anonymousLogin.setOnClickListener(cb_anonymousLoginListener);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		
		et_portnum = (EditText) findViewById(R.id.et_portnum);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		updateUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUi();
		// Registered here and unregistered in onPause so each register has a matching unregister.
		IntentFilter filter = new IntentFilter(
				WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(FTPServerService.BROADCAST_FTP_SERVER_INFO);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Update the user interface
	public void updateUi() {

		// sticky broadcast with the last server info
		Intent i = activityContext.getApplicationContext().registerReceiver(
				null, new IntentFilter(FTPServerService.BROADCAST_FTP_SERVER_INFO));

		// Passing a null receiver returns the current sticky intent without registering anything.
		// If no server-info broadcast has been sent yet it is null, and the status views keep
		// their existing text.
		if (i != null && i.getExtras() != null) {

			String notiText = i
					.getStringExtra("notiText");
			String ipText = i.getStringExtra("ipText");
			String serverStatusText = i
					.getStringExtra("serverStatusText");
			String wifiStatusText = i
					.getStringExtra("wifiStatusText");
			String lastErrorText = i
					.getStringExtra("lastErrorText");
			String sessionMonitor = i
					.getStringExtra("sessionMonitor");
			String serverLog = i
					.getStringExtra("serverLog");

			// update the main view
			this.wifiStatusText.setText(wifiStatusText);
			this.serverStatusText.setText(serverStatusText);
			this.ipText.setText(ipText);

	
			// The error row is shown only when the broadcast carries a last-error string, and
			// hidden otherwise.
			if (lastErrorText != null) {
				this.ll_lastError.setVisibility(View.VISIBLE);
				this.lastErrorText.setText(lastErrorText);
			} else {
				this.ll_lastError.setVisibility(View.GONE);
			}

		}
		

		// The label follows TogglesManager rather than FTPServerService.isRunning(), and the
		// start/stop listener acts on this label.
		if (TogglesManager.isFTPServerEnabled(activityContext)) {
			startStopButton.setText(getString(R.string.stop_server));
		} else {
			startStopButton.setText(getString(R.string.start_server));
		}
		
		// The settings form is reloaded on every refresh, so a broadcast arriving while the screen
		// is resumed replaces any edits that have not been saved.
		updateSettingUI();
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	// updates the setting view UI
	public void updateSettingUI() {
		FTPSettings settings = new FTPSettings(this);
		if(settings.isAnonymous()){
			cb_anonymousLogin.setChecked(true);
			ll_credentials.setVisibility(View.GONE);
		}
		else{
			cb_anonymousLogin.setChecked(false);
			ll_credentials.setVisibility(View.VISIBLE);
			// A stored literal "null" is treated like a missing value, and the field keeps its
			// current text.
			if(settings.get_username() != null && !settings.get_username().equals("null"))
			{
				et_username.setText(settings.get_username());
			}
			if(settings.get_password() != null && !settings.get_password().equals("null"))
			{
				et_password.setText(settings.get_password());
			}
		}
		
		// Only an exact "/" unchecks the SD card option.
		if(settings.get_chrootDir().equals("/")){
			cb_useSdCard.setChecked(false);
		}
		else{
			cb_useSdCard.setChecked(true);
		}		
		cb_stay_awake.setChecked(settings.stayAwake());
		et_portnum.setText(""+settings.get_portNumber());
			
	}

	/**
	 * Refreshes the whole screen for either registered action without inspecting the intent.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			updateUi();
		}
	};

	/**
	 * Warns whenever the external storage state is anything other than MEDIA_MOUNTED, for example
	 * when it is mounted read-only. It logs the state and shows a long toast centered on screen.
	 */
	private void warnIfNoExternalStorage() {
		String storageState = Environment.getExternalStorageState();
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			myLog.i("Warning due to storage state " + storageState);
			Toast toast = Toast.makeText(this, R.string.storage_warning,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
