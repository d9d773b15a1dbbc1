/*
 * Locks the screen through the device policy API. If the app's admin receiver is already active,
 * it locks at once and finishes. Otherwise it opens the system screen that adds a device admin,
 * and locks on return only if admin was granted.
 */
package com.pb.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.ixbelix.librarypb_android.R;

/**
 * Asks the user to make Receiver_03_DeviceAdmin a device admin, then locks the screen once it
 * is one.
 */
public class Act_Setting_LockScreen extends Activity {
	static final int REQUEST_DEVICE_ADMIN = 1;
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, Receiver_03_DeviceAdmin.class);

		if (devicePolicyManager.isAdminActive(adminComponent)) {
			devicePolicyManager.lockNow();
			finish();
			return;
		}
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.deviceAdmin));
		startActivityForResult(intent, REQUEST_DEVICE_ADMIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Admin state is checked again instead of reading resultCode, so only a real grant leads
		// to a lock.
		if (requestCode == REQUEST_DEVICE_ADMIN && devicePolicyManager.isAdminActive(adminComponent)) {
			devicePolicyManager.lockNow();
		}
		// Finishes on every outcome, refusal included, so no empty activity is left.
		finish();
	}
}
