package com.lorlera.ixbelix;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelix.librarypb_android.R;
import com.pb.objects.TogglesManager;
import com.pb.taskmanager.DetailProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Running apps: the list of running applications, each of which can be switched to, closed,
 * looked up in the market or uninstalled, a button that closes them all, and the two settings
 * (pref_taskmanager) that close them all when the screen turns on or off.
 */
public class Act_01_TaskManager extends PreferenceActivity {
	Context c;
	ActivityManager am;
	ListView listbody;
	ArrayList<DetailProcess> listdp = new ArrayList<DetailProcess>();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_runningapps);
		addPreferencesFromResource(com.lorlera.ixbelix.R.xml.pref_taskmanager);
		setTitle(R.string.runningAppList);
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		listbody = (ListView) findViewById(R.id.listbody);
		listbody.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showOperations(listdp.get(position));
			}
		});

		Button bt_closeAll = (Button) findViewById(R.id.bt_closeAll);
		bt_closeAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAll();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Reads the running processes again, with the list closeAllApp closes (TogglesManager.getRunningApps).
	 */
	void refresh() {
		listdp = TogglesManager.getRunningApps(c);
		listbody.setAdapter(new ProcessAdapter(listdp));
		if (listdp.isEmpty())
			Toast.makeText(c, R.string.noRunningApps, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes every running app except this one (TogglesManager.closeAllApp), then lists again.
	 */
	void closeAll() {
		TogglesManager.closeAllApp(c);
		refresh();
	}

	/**
	 * The operations of menu_task_operation, in its order: switch, kill, detail, uninstall.
	 */
	@SuppressWarnings("deprecation")
	void showOperations(final DetailProcess dp) {
		new AlertDialog.Builder(c)
			.setTitle(dp.getTitle())
			.setItems(R.array.menu_task_operation, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String pkg = dp.getPackageName();
					if (which == 0) {
						Intent i = getPackageManager().getLaunchIntentForPackage(pkg);
						if (i == null)
							Toast.makeText(c, R.string.message_switch_fail, Toast.LENGTH_SHORT).show();
						else
							startActivity(i);
					} else if (which == 1) {
						am.restartPackage(pkg);
						refresh();
					} else if (which == 2) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(c, R.string.message_no_market, Toast.LENGTH_SHORT).show();
						}
					} else if (which == 3) {
						startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
					}
				}
			})
			.show();
	}

	/**
	 * One row per process: icon, title and memory.
	 */
	class ProcessAdapter extends ArrayAdapter<DetailProcess> {
		ProcessAdapter(List<DetailProcess> list) {
			super(c, R.layout.list_main, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null)
				row = LayoutInflater.from(c).inflate(R.layout.list_main, parent, false);
			DetailProcess dp = getItem(position);
			((ImageView) row.findViewById(R.id.list_icon)).setImageDrawable(dp.getIcon());
			((TextView) row.findViewById(R.id.list_name)).setText(dp.getTitle());
			((TextView) row.findViewById(R.id.list_size)).setText(dp.getMemInfo());
			return row;
		}
	}
}
