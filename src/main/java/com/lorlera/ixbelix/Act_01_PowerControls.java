/*
 * Shows a dialog of three power actions, each drawn with its icon, and runs the picked one as
 * root. Picking a row first looks for an su binary; if one is found, the matching reboot command
 * goes to su, otherwise a toast says the device is not rooted. The activity has no layout of its
 * own, and it ends whenever the dialog is dismissed.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Power controls: a list of power off, reboot and reboot to recovery. Each runs "reboot" through
 * su, so it needs a rooted device; without su the choice only says devicenotrooted.
 */
public class Act_01_PowerControls extends Activity {
	Context c;
	static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
	static final String[] COMMANDS = {"reboot -p", "reboot", "reboot recovery"};
	/**
	 * titles, icons and COMMANDS are parallel by index: the dialog row position selects all three,
	 * so they must keep the same length and order (row 2 is recovery and runs "reboot recovery").
	 */
	final int[] titles = {R.string.poweroff, R.string.reboot, R.string.recovery};
	final int[] icons = {R.drawable.ic_poweroff, R.drawable.ic_reboot, R.drawable.ic_recovery};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);

		String[] items = new String[titles.length];
		for (int i = 0; i < titles.length; i++) items[i] = getString(titles[i]);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.select_dialog_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row view of select_dialog_item is a TextView, so the cast holds and the icon
				// can sit left of the label.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
				tv.setCompoundDrawablePadding(10);
				return tv;
			}
		};

		new AlertDialog.Builder(c)
			.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!isRooted()) {
						Toast.makeText(c, R.string.devicenotrooted, Toast.LENGTH_LONG).show();
					} else {
						// which is the clicked row position, so it indexes COMMANDS directly.
						runAsRoot(COMMANDS[which]);
					}
				}
			})
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// An item click also dismisses the dialog, so the activity ends after a choice
					// as well as on cancel or back.
					finish();
				}
			})
			.show();
	}

	/**
	 * A device is taken as rooted when an su binary is there.
	 */
	static boolean isRooted() {
		for (String path : SU_PATHS) {
			// The first path that exists ends the search; an su binary anywhere outside SU_PATHS
			// is not seen.
			if (new File(path).exists()) return true;
		}
		return false;
	}

	static void runAsRoot(String command) {
		try {
			// exec starts the process and returns without waiting or reading its exit status; only
			// a failure to start the process is caught, and it is printed.
			Runtime.getRuntime().exec(new String[] {"su", "-c", command});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
