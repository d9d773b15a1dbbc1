/*
 * Looks up a typed place name with the Geocoder on a background thread while a progress dialog
 * blocks the screen, then lists one line per result. Tapping a row returns that Address as
 * RESULT_OK and closes the activity. The addresses field always holds the list the rows were built
 * from, so a row position indexes it directly.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.location.LocationDataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * City search: the geocoder looks up the typed name, and the picked place goes back to the caller
 * as an android.location.Address under LocationDataManager.EXTRA_ADDRESS.
 */
public class Act_AddressSearch extends Activity {

	/**
	 * Upper bound passed to the geocoder; it may return fewer places or none.
	 */
	private static final int MAX_RESULTS = 10;

	Context c;
	EditText et_search;
	TextView tv_title;
	ListView lv_results;
	ProgressDialog loading;

	/**
	 * Starts empty, so no rows exist and no tap is possible before the first search.
	 */
	List<Address> addresses = new ArrayList<Address>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;
		setContentView(R.layout.address_search);
		setTitle(R.string.searchCity);

		et_search = (EditText) findViewById(R.id.address_search_et);
		tv_title = (TextView) findViewById(R.id.address_search_tv_title);
		lv_results = (ListView) findViewById(R.id.address_search_lv);

		((Button) findViewById(R.id.address_search_bt)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(et_search.getText().toString());
			}
		});

		lv_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Address is Parcelable, so it can travel as an extra as is.
				data.putExtra(LocationDataManager.EXTRA_ADDRESS, addresses.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * The lookup runs off the main thread; the list then shows one row per place found.
	 */
	private void search(final String name) {
		// Indeterminate, and it stays up until the worker thread posts back to the UI thread.
		loading = ProgressDialog.show(c, getString(R.string.app_name), getString(R.string.searchInProgress), true);
		new Thread() {
			public void run() {
				List<Address> found = null;
				boolean failed = false;
				try {
					// getFromLocationName blocks on a network or service lookup, which is why it
					// runs off the main thread; an IOException leaves found null.
					found = new Geocoder(c).getFromLocationName(name, MAX_RESULTS);
				} catch (IOException e) {
					failed = true;
				}
				// A null list turns into an empty list, so showResults never gets null; after an
				// IOException this gives zero rows with error true.
				final List<Address> results = found == null ? new ArrayList<Address>() : found;
				final boolean error = failed;
				// The views and the dialog may only be touched on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						loading.dismiss();
						showResults(results, error);
					}
				});
			}
		}.start();
	}

	private void showResults(List<Address> results, boolean error) {
		// Replaced before the adapter is set, so row positions and list indexes always match.
		addresses = results;
		String[] names = new String[results.size()];
		for (int i = 0; i < names.length; i++) {
			// The long form may span several lines; a value such as "Street\nCity" becomes
			// "Street, City" so each place fits on one row.
			names[i] = new com.pb.location.Address(results.get(i)).getLongAddress().replace("\n", ", ");
		}
		lv_results.setAdapter(new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, names));

		// The error case is checked first because a failed lookup also has zero names, and it
		// should not read as "no city".
		if (error) {
			tv_title.setText(R.string.noAddressError);
		} else if (names.length == 0) {
			tv_title.setText(R.string.noCity);
		} else {
			tv_title.setText(R.string.selectCity);
		}
	}
}
