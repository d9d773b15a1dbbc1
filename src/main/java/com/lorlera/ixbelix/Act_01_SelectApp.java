/*
 * Lists installed apps and returns the one the user confirms to the activity that started this
 * one. Each resume loads the apps through AppManager on a worker thread behind a progress dialog.
 * The worker sets the adapter on the UI thread and wires item taps to a confirmation dialog.
 * Confirming puts the name, package name, first activity and the caller's "change" value into the
 * result with RESULT_OK and finishes; cancelling leaves the list open.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.AppManager;

import java.util.ArrayList;

/**
 * App Selector
 * 
 */
public class Act_01_SelectApp extends Activity {

	Context c;
	ProgressDialog loading;
	ListView listView;
	AUI aui;

	/**
	 * Echoed back unchanged in the result; it stays -1 when the starting intent has no extras.
	 */
	int change = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_01_selectapp);
		aui = new AUI(c);
		listView = (ListView) findViewById(R.id.installedAppListView);
	}

	@Override
	public void onResume() {
		super.onResume();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If extras exist but have no "change" key, Bundle.getInt returns 0.
			change = extras.getInt("change");
		}

		loading = ProgressDialog.show(c,
				c.getResources().getString(R.string.app_name),
				c.getResources().getString(R.string.loading), true);
		new Thread() {
			public void run() {
				Looper.prepare();

				// Apps are reloaded on every resume; apps keeps the same order as the adapter
				// rows, which the click handler relies on.
				final ArrayList<App> apps = AppManager.getAppsArray(c);
				final AppManager.AppsAdapter adapter = new AppManager.AppsAdapter(c, apps, -1);

				// Update ListView
				runOnUiThread(new Runnable() {
					public void run() {
						listView.setAdapter(adapter);
					}
				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int appNum, long id) {
						// appNum is the tapped row, used as an index into apps.
						final String appName = apps.get(appNum).getName();
						final String appPackageName = apps.get(appNum).getPackageName();
						final String appFirstActivity = apps.get(appNum).getFirstActivity();
						AlertDialog.Builder builder = new AlertDialog.Builder(c);
						// Not cancelable, so the dialog closes only through the Select or Cancel
						// button.
						builder.setTitle(appName)
								.setMessage(appPackageName)
								.setCancelable(false)
								.setPositiveButton(
										c.getResources().getString(
												R.string.select),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// Put the extras to the Intent
												Intent intent = new Intent();
												intent.putExtra("name", appName);
												intent.putExtra(
														"packageName",
														appPackageName);
												intent.putExtra("firstActivity",appFirstActivity);
												intent.putExtra("change",
														change);
												// setResult is called before finish so the caller
												// receives the result.
												setResult(RESULT_OK, intent);
												dialog.dismiss();
												finish();
											}
										})
								.setNegativeButton(
										c.getResources().getString(
												R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}

				});
				loading.dismiss();
			}
		}.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the dialog when the screen is left while the list is still loading.
		if (loading != null)
			loading.dismiss();
	}

}// Fin Activity
