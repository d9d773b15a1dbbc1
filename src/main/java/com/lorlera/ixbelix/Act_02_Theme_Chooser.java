/*
 * Lets the user pick a look for the notification bar toggles, from six built-in themes in asset
 * folders and from zip files in the external themes directory. Each theme needs a desc XML with a
 * name and a description, and supplies icon images named after the entries of icons. onCreate
 * starts a worker that calls updateListView, which moves to the UI thread and refills seven
 * parallel lists that share one index per listed theme. It then sets a ListAdp to show them, and a
 * tap on a row opens themeDialog to apply or delete that theme. newTheme offers a store search or
 * e-mails a template zip for making a new theme.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pb.adapters.DialogListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.TogglesManager;
import com.pb.utilities.JavaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Act_02_Theme_Chooser extends Activity {

	/**
	 * Holds this activity as the Context used inside the anonymous listeners and threads.
	 */
	Context activity;
	/**
	 * The progress dialog shown by onCreate and by a delete; onPause and the worker threads
	 * dismiss whatever dialog it holds.
	 */
	ProgressDialog loading;
	ListView lv;
	/**
	 * Entry names looked up in every theme; their order fixes the order of each bitmap list, and
	 * ListAdp shows entries 0 to 5 (settings through rotation).
	 */
	String[] icons = {
			"nbd_toggle_settings.png",
			"nbd_toggle_wifi_on.png",
			"nbd_toggle_data_connection_on.png",
			"nbd_toggle_bluetooth_on.png",
			"nbd_toggle_gps_on.png",
			"nbd_toggle_rotation_on.png",
			"nbd_toggle_ring_on.png",
			"nbd_toggle_brightness_on.png",
			"nbd_toggle_screen_timeout_on.png",
			"nbd_toggle_airplane_on.png",
			"nbd_toggle_sync_on.png",
			"nbd_toggle_flashlight_on.png",
			"nbd_toggle_lock_screen_on.png",
			"nbd_toggle_wifi_ap_on.png",
			"nbd_toggle_clear.png",
			"nbd_toggle_apps.png",
			"nbd_toggle_input.png"
	};
	/**
	 * Built-in theme folder names under assets, filled by updateAssetsNamesAndImages.
	 */
	ArrayList<String> assetsFiles = new ArrayList<String>();
	/**
	 * Names of files in the themes directory that contain ".zip", some of which may be dropped as
	 * non-themes.
	 */
	ArrayList<String> extFiles = new ArrayList<String>();
	/**
	 * Per listed theme, the asset folder or zip name that themeDialog and ListAdp compare with the
	 * stored theme file name.
	 */
	ArrayList<String> totFiles = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> descriptions = new ArrayList<String>();
	/**
	 * True for a built-in folder and false for a zip; themeDialog offers delete only where this is
	 * false.
	 */
	ArrayList<Boolean> isAsset = new ArrayList<Boolean>();
	/**
	 * One list of decoded icons per theme, in icons order; entries are null where a zip lacks an
	 * icon.
	 */
	ArrayList<ArrayList<Bitmap>> bitmapslists = new ArrayList<ArrayList<Bitmap>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.activity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_02_theme_chooser);
		this.lv = (ListView) findViewById(R.id.act_02_lv_themes);
		
			this.loading = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.app_name),
					this.activity.getResources().getString(R.string.loading), true);
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Gives this worker a Looper; because it is not the main looper,
					// updateListView still reposts itself to the UI thread.
					Looper.prepare();
					updateListView();
					// updateListView returns once it has posted itself, so this runs as soon as
					// the rebuild is queued.
					loading.dismiss();
				}
			};
			thread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any progress dialog still showing when the activity leaves the foreground.
		if (loading != null) {
			loading.dismiss();
		}
	}

	/**
	 * Shows a two-item list dialog whose which index chooses the action, so items, images and the
	 * branches in onClick must keep the same order.
	 */
	public void newTheme(View v) {
		String[] items = new String[] {
				this.activity.getResources().getString(R.string.findTheme),
				this.activity.getResources().getString(R.string.createTheme)
		};
		Drawable[] images = new Drawable[2];
		images[0] = this.activity.getResources().getDrawable(R.drawable.ic_play);
		images[1] = this.activity.getResources().getDrawable(R.drawable.ic_themes);
		DialogListAdapterImageSimple adapter =
				new DialogListAdapterImageSimple(
						this.activity, -1, items, null, images);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(this.activity.getResources().getString(R.string.newThemeTitle))
		.setCancelable(true)
		.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0)
					findThemes();
				else if (which == 1)
					createNewTheme();
			}
		});

		builder.create();
		builder.show();
	}
	
	private void findThemes() {
		// Opens the store app's search for more themes; without a store app, this says so.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=Notification Bar Deluxe"));
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.message_no_market, Toast.LENGTH_LONG).show();
		}
	}
	
	private void createNewTheme() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(this.activity.getResources().getString(R.string.newThemeTitle))
		.setMessage(this.activity.getResources().getString(R.string.createThemeMessage))
		.setCancelable(false)
		.setPositiveButton(this.activity.getResources().getString(R.string.instructions), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String fileName = "template.zip";
				// Copies the template zip from assets to the app folder on external storage so it
				// can be attached.
				AUI.copyAssetsToSdCard(activity, fileName, "/Notification Bar Deluxe/");
				File tmpFile = new File(Environment.getExternalStorageDirectory().toString() + "/Notification Bar Deluxe/" + fileName);
				// Sends only when the file is there after the copy attempt; otherwise the button
				// does nothing more.
				if (tmpFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.newThemeTitle));
					intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getString(R.string.themeHelp));
					intent.setType("application/zip");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + tmpFile.toString()));
					startActivity(Intent.createChooser(intent, "E-mail"));
				}
			}
		})
		.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Rebuilds every parallel list from scratch on the UI thread, where the adapter and the theme
	 * dialog read them; a worker thread hands the call over. Index i in names, descriptions,
	 * totFiles, isAsset and bitmapslists must describe the same theme, so built-in themes always
	 * come first and external zips second.
	 */
	public void updateListView() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() { public void run() { updateListView(); } });
			return;
		}
		// This runs again after every apply and delete, so without clearing, every theme would be
		// listed again on each rebuild.
		this.assetsFiles.clear();
		this.extFiles.clear();
		this.totFiles.clear();
		this.names.clear();
		this.descriptions.clear();
		this.isAsset.clear();
		this.bitmapslists.clear();
		updateAssetsNamesAndImages();
		updateExtFilesNamesAndImages();
		// The adapter keeps references to names and bitmapslists, and getView also reads totFiles
		// from this activity, so all three must stay aligned.
		final ListAdp adapter = new ListAdp(this.activity, this.names, this.bitmapslists);

		// Already on the UI thread here, so runOnUiThread runs this at once.
		runOnUiThread(new Runnable() {
			public void run() {
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// pos indexes the parallel lists, so row order must match the order in
						// which the themes were added.
						themeDialog(pos);
					}
				});
			}
		});
	}

	public void updateAssetsNamesAndImages() {
		this.assetsFiles.add("jb");
		this.assetsFiles.add("ics");
		this.assetsFiles.add("miui");
		this.assetsFiles.add("sense");
		this.assetsFiles.add("galaxy");
		this.assetsFiles.add("optimus");
		// totFiles gets the built-in folder names first, and updateExtFilesNamesAndImages appends
		// the names of the zips it reads after them, in the order in which themes are read.
		this.totFiles.addAll(this.assetsFiles);
		// Each asset theme gets its isAsset and bitmap entries even when its desc cannot be read.
		for (int i=0; i< this.assetsFiles.size(); i++) {
			this.isAsset.add(true);
			AssetManager am = this.activity.getAssets();
			try {
				// For example, "jb" reads "jb/desc"; a read failure is only printed, and nothing
				// is added to names or descriptions.
				InputStream is_desc = am.open(this.assetsFiles.get(i) +"/"+ "desc");
				readDesc(is_desc);
				is_desc.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			try {
				// An IOException on any icon ends this loop, so that theme keeps only the icons
				// decoded before the failure.
				for (int j=0; j<this.icons.length; j++) {
					InputStream is = am.open(this.assetsFiles.get(i) +"/"+ this.icons[j]);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					bitmaps.add(bitmap);
				}
			} catch (IOException e) {
			}
			this.bitmapslists.add(bitmaps);
		}
	}
	
	public void updateExtFilesNamesAndImages() {
		getExtThemesFileLists();
		for (int i=0; i< this.extFiles.size(); i++) {
			try {
				// Any failure opening the zip or reading desc or icons skips the whole theme, file
				// name included, before any list is touched.
				ZipFile zip = new ZipFile(TogglesManager.EXTERNAL_STORAGE_THEMES_DIRECTORY + this.extFiles.get(i));
				ZipEntry desc =	zip.getEntry("desc");
				if (desc == null) {
					zip.close();
					continue;
				}
				// The desc stream is opened now but is parsed only after the icons, while the zip
				// is still open.
				InputStream sourceIS = zip.getInputStream(desc);
				ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
				// A missing icon is stored as null, so each icon keeps its place in the list.
				for (int j=0; j<this.icons.length; j++) {
					ZipEntry ze = zip.getEntry(this.icons[j]);
					if (ze != null) {
						Bitmap bitmap = BitmapFactory.decodeStream(zip.getInputStream(ze));
						bitmaps.add(bitmap);
					} else bitmaps.add(null);
				}
				// Records the list sizes before parsing; for example, with 6 names, a good desc
				// leaves 7 names and 7 descriptions, while one with two names leaves 8, and
				// subList(6, 8) removes them.
				int read = this.names.size();
				readDesc(sourceIS);
				zip.close();
				// A desc without exactly one name and one description is no theme: its entries are
				// taken back out.
				if (this.names.size() != read + 1 || this.descriptions.size() != read + 1) {
					this.names.subList(read, this.names.size()).clear();
					this.descriptions.subList(read, this.descriptions.size()).clear();
					continue;
				}
				// These are appended only after the desc check passes, so a skipped zip adds
				// nothing here.
				this.totFiles.add(this.extFiles.get(i));
				this.isAsset.add(false);
				this.bitmapslists.add(bitmaps);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Adds one entry to names and one to descriptions for each matching child element found;
	 * updateExtFilesNamesAndImages drops a zip whose desc has none, or more than one, of either.
	 */
	public void readDesc(InputStream sourceIS) {
		// A null stream adds nothing.
		if (sourceIS != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Theme files come from external storage: refuse DTDs where the parser supports it
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			// A parse failure leaves dom null, so nothing is added for this stream.
			Document dom = null;
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				dom = builder.parse(sourceIS);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}

			if (dom != null) {
				// Only children of top-level nodes are checked, so in
				// <theme><name>X</name><description>Y</description></theme> X and Y are matched,
				// but deeper elements are not.
				NodeList items = dom.getChildNodes();
				for (int i = 0; i < items.getLength(); i++) {
					Node item = items.item(i);
					NodeList properties = item.getChildNodes();
					for (int j = 0; j < properties.getLength(); j++) {
						Node property = properties.item(j);
						String name = property.getNodeName();
						// Tag names match without regard to case, so <Name> counts as well.
						if (name.equalsIgnoreCase("name")) {
							this.names.add(JavaUtils.getNodeValue(property.getFirstChild()));
						} else if (name.equalsIgnoreCase("description")) {
							this.descriptions.add(JavaUtils.getNodeValue(property.getFirstChild()));
						} 
					}
				}
			}
			return;
		}
	}

	private void themeDialog(final int position) {
		// Loaded once per dialog; apply changes this object and saves it.
		final NBDThemeSettings TS = NBDThemeSettingsManager.loadThemeSettings(this.activity);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(this.names.get(position))
		.setMessage(this.descriptions.get(position))
		.setCancelable(true)
		.setPositiveButton(this.activity.getResources().getString(R.string.apply), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//Apply
				Thread thread = new Thread() {
					@Override
					public void run() {						
						Looper.prepare();
						TS.setTheme(totFiles.get(position), isAsset.get(position), names.get(position));
						NBDThemeSettingsManager.saveThemesSettings(activity, TS);
						TogglesManager.sendNBDUpdate(activity);
						updateListView();
						loading.dismiss();
						dialog.cancel();
					}
				};
				thread.start();
			}
		});

		// A theme counts as applied only when both its name and its file name match the stored
		// settings, the same test getView uses for highlighting.
		boolean sameName = this.names.get(position).equals(TS.getThemeName());
		boolean sameFile = this.totFiles.get(position).equals(TS.getThemeFileName());
		boolean isApplied = (sameName && sameFile);

		// Delete is offered only for zip themes that are not applied; built-in folders are never
		// deleted.
		if (!this.isAsset.get(position) && !isApplied) {
			//you can't delete the theme if it's applied
			builder.setNegativeButton(this.activity.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					loading = ProgressDialog.show(activity, activity.getResources().getString(R.string.app_name),
							activity.getResources().getString(R.string.loading), true);
					Thread thread = new Thread() {
						@Override
						public void run() {
							Looper.prepare();
							// Deletes the zip by its name from totFiles; the rebuild that follows
							// lists the themes without it.
							File file = new File(TogglesManager.EXTERNAL_STORAGE_THEMES_DIRECTORY + totFiles.get(position));
							if (file.exists()) {
								file.delete();
							}
							updateListView();
							loading.dismiss();
						}
					};
					thread.start();
				};
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void getExtThemesFileLists() {
		File f = new File(TogglesManager.EXTERNAL_STORAGE_THEMES_DIRECTORY);
		// listFiles returns null when the directory is missing or unreadable, leaving extFiles
		// empty; its order is not guaranteed.
		File[] files = f.listFiles();
		if (files != null)
			if (files.length <= 0) {
			} else {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (!file.isDirectory()) {
						// Matches ".zip" anywhere in the name, so "x.zip.bak" is taken as well;
						// non-themes are dropped later.
						if (file.getName().contains(".zip"))
							this.extFiles.add(file.getName());
					}
				}
			}
	}

	/**
	 * Row adapter over theme names that draws each row with its icons and highlights the applied
	 * theme.
	 */
	public class ListAdp extends ArrayAdapter<String> {
		private final Context context;
		private final ArrayList<String> titles;
		private final ArrayList<ArrayList<Bitmap>> bitmapslists;

		public ListAdp(Context context, ArrayList<String> titles, ArrayList<ArrayList<Bitmap>> bitmapslists) {
			super(context, R.layout.lv_item_toggle_preview, titles);
			this.context = context;
			this.titles = titles;
			// Holds the activity's own list, so a later clear and refill in updateListView changes
			// what this adapter reads.
			this.bitmapslists = bitmapslists;
		}

		/**
		 * Reads icons 0 through 5 of each theme; an icon missing from a zip is null and shows
		 * empty. A row is inflated fresh on every call, and the stored settings are reloaded
		 * each time to highlight the applied theme.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.lv_item_toggle_preview, parent, false);
			TextView tv_title = (TextView) rowView.findViewById(R.id.tv_toggle_preview_title);
			tv_title.setText(this.titles.get(position));
			LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.ll_toggle_preview);

			NBDThemeSettings TS = NBDThemeSettingsManager.loadThemeSettings(activity);
			boolean sameName = this.titles.get(position).equals(TS.getThemeName());
			// Compares the stored file name with the same index of the activity's totFiles.
			boolean sameFile = totFiles.get(position).equals(TS.getThemeFileName());
			if (sameName && sameFile) {
				tv_title.setTextColor(Color.GREEN);
				tv_title.setTypeface(null, Typeface.BOLD);
				ll.setBackgroundColor(Color.DKGRAY);
			}
			ImageView iv1 = (ImageView) rowView.findViewById(R.id.iv_toggle_preview_icon_1);
			iv1.setImageBitmap(this.bitmapslists.get(position).get(0));
			ImageView iv2 = (ImageView) rowView.findViewById(R.id.iv_toggle_preview_icon_2);
			iv2.setImageBitmap(this.bitmapslists.get(position).get(1));
			ImageView iv3 = (ImageView) rowView.findViewById(R.id.iv_toggle_preview_icon_3);
			iv3.setImageBitmap(this.bitmapslists.get(position).get(2));
			ImageView iv4 = (ImageView) rowView.findViewById(R.id.iv_toggle_preview_icon_4);
			iv4.setImageBitmap(this.bitmapslists.get(position).get(3));
			ImageView iv5 = (ImageView) rowView.findViewById(R.id.iv_toggle_preview_icon_5);
			iv5.setImageBitmap(this.bitmapslists.get(position).get(4));
			ImageView iv6 = (ImageView) rowView.findViewById(R.id.iv_toggle_preview_icon_6);
			iv6.setImageBitmap(this.bitmapslists.get(position).get(5));
			return rowView;
		}
	}

}
