package com.lorlera.ixbelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;
import com.pb.android.App;
import com.pb.android.LicenseCheck;

/**
 * Tells the user that the licence check refused the app: buy it, check again, or cancel.
 */
public class LCActivity extends Activity {

	TextView message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lc_activity);
		message = (TextView) findViewById(R.id.lc_act_message);

		findViewById(R.id.lc_act_bt_buy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new App(null, getPackageName(), null).getPlayStoreIntent());
				finish();
			}
		});

		findViewById(R.id.lc_act_bt_retry).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				retry();
			}
		});

		findViewById(R.id.lc_act_bt_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Asks the licence server again; closes when it allows, else says so. */
	private void retry() {
		new Thread() {
			@Override
			public void run() {
				final boolean allowed = LicenseCheck.check(LCActivity.this);
				runOnUiThread(new Runnable() {
					public void run() {
						if (allowed)
							finish();
						else
							message.setText(R.string.unlicensed_dialog_retry_body);
					}
				});
			}
		}.start();
	}

}
