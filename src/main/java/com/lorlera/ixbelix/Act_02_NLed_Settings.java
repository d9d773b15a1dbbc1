/*
 * Shows the stored system and app notification LED entries in a reorderable list and lets the user add,
 * change, remove or clear them, with all storage done through LedsManager. onCreate builds the
 * menu, event, app and colour picker adapters on a worker thread while a loading dialog blocks input.
 * onResume runs the license check and then update, which reloads the entries off the UI thread and
 * installs the list adapter on the UI thread. Clicks and menu actions lead to ledr's two-step
 * event and appLedr's app dialogs, then ledColor's colour dialog, or to removal, and every change ends in update. The leds field is
 * set on the UI thread with each new adapter and read by row views, click handlers and the drop
 * listener.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pb.adapters.DialogListAdapterImageSimple;
import com.pb.adapters.DragListener;
import com.pb.adapters.DragNDropListView;
import com.pb.adapters.DropListener;
import com.pb.adapters.RemoveListener;
import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.AppManager;
import com.pb.android.LicenseCheck;
import com.pb.objects.Led;
import com.pb.objects.LedsManager;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.util.ArrayList;

public class Act_02_NLed_Settings extends Activity{

	Context c;
	AUI aui;
	RemoteViews remoteViews;
	ListView listView;

	StringFile SF=new StringFile();

	DialogListAdapterImageSimple allLedsAdapter;
	Drawable ledsImages[];

	DialogListAdapterImageSimple allColorsAdapter;
	Drawable colorsImages[];

	String ledSettings[],ledSettingsSub[],ledSettingsValues[];
	String ledColors[],ledColorsValues[];

	String stChange,stRemove;

	ProgressDialog pdLoading;

	/**
	 * Last list loaded by updateListView; list positions from clicks and drags index into it, so
	 * it must match the adapter's rows.
	 */
	ArrayList<Led> leds;
	
	int startPosition=0;
	int endPosition=0;
	
	ArrayList<App> apps;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		c=this;
		// On SDK above 11 the layout's own title and separator are hidden; otherwise the no-title
		// theme is set, and it must come before super.onCreate and setContentView to apply.
		if(AUI.get_OS_SDK_Version()>Build.VERSION_CODES.HONEYCOMB){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_02_nledsettings);
			TextView t=(TextView) findViewById(R.id.lv_tv_title);
			t.setVisibility(View.GONE);
			ImageView iv=(ImageView) findViewById(R.id.lv_iv_separator);
			iv.setVisibility(View.GONE);
		}else{
			setTheme(android.R.style.Theme_NoTitleBar);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_02_nledsettings);
		}

		aui=new AUI(c);

		stChange=getString(R.string.change);
		stRemove=getString(R.string.remove);



		listView=(ListView)findViewById(R.id.ledListView);

		ledSettings=c.getResources().getStringArray(R.array.ledSettings);
		ledSettingsSub=c.getResources().getStringArray(R.array.ledSettingsSub);
		ledSettingsValues=c.getResources().getStringArray(R.array.ledSettingsValues);

		ledColors=c.getResources().getStringArray(R.array.ledColors);
		ledColorsValues=c.getResources().getStringArray(R.array.ledColorsValues);




		// The indeterminate loading dialog covers the screen until the worker thread below has
		// built the picker adapters, so ledr cannot open with null adapters while it is shown.
		pdLoading=ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading),true);

		// Builds the dialog adapters in the background
		new Thread(){
			public void run(){
				// Looper.prepare throws if the thread already has a looper, which is why each task
				// starts a fresh Thread rather than reusing one.
				Looper.prepare();
				
				String titlesS[]={c.getResources().getString(R.string.systemLeds),c.getResources().getString(R.string.appsLeds)};
				String subTitlesS[]={c.getResources().getString(R.string.systemLedsSub),c.getResources().getString(R.string.appsLedsSub)};
				Drawable imagesS[]={c.getResources().getDrawable(R.drawable.ic_act_sys),c.getResources().getDrawable(R.drawable.ic_apps)};
				menuAdapter=new DialogListAdapterImageSimple(c,-1,titlesS,subTitlesS,imagesS);
				
				apps=AppManager.getAppsArray(c);
				allAppsAdapter=new AppManager.AppsAdapter(c,apps,Color.BLACK);
				
				// One image per event value; ledSettings, ledSettingsSub and ledSettingsValues are
				// parallel arrays, and ledr reads name and event from the same index.
				ledsImages=new Drawable[ledSettingsValues.length];
				for(int i=0;i<ledsImages.length;i++){
					ledsImages[i]=LedsManager.getLedTypeImage(c, "system", ledSettingsValues[i], null);
				}
				allLedsAdapter=new DialogListAdapterImageSimple(c,-1,ledSettings,ledSettingsSub,ledsImages);


				colorsImages=new Drawable[ledColorsValues.length];
				for(int i=0;i<colorsImages.length;i++){
					// Each colour string is parsed with Color.WHITE as the fallback, the same
					// parse ledr uses, so the swatch shown matches the colour saved.
					int color=JavaUtils.getIntegerValueOfString(ledColorsValues[i], Color.WHITE);
					colorsImages[i]=c.getResources().getDrawable(LedsManager.getLedColorImage(c, color));
				}
				allColorsAdapter=new DialogListAdapterImageSimple(c,-1,ledColors,null,colorsImages);
				
				pdLoading.dismiss();
			}
		}.start();




		remoteViews=new RemoteViews(c.getPackageName(), R.layout.notification);



		aui.toastLong(c.getResources().getString(R.string.clickOnLed));



		// Not cancelable, so it can only be closed with its OK button; it is shown on every
		// onCreate.
		AlertDialog.Builder bMessage=new AlertDialog.Builder(c);
		bMessage.setTitle(c.getResources().getString(R.string.ledSettings));
		bMessage.setMessage(c.getResources().getString(R.string.ledAlert))

		.setCancelable(false)

		.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = bMessage.create();
		alert.show();

	}

	@Override
	public void onResume(){
		super.onResume();
		// When the license check fails the activity finishes without loading, so the list is only
		// filled after a passing check on each resume.
		if(LicenseCheck.isAllowedWithDialog(c, LCActivity.class, LCService.class)){
			update();
		}else{
			finish();
		}

	}

	@Override
	public void onPause(){
		super.onPause();
		if(pdLoading!=null){
			pdLoading.dismiss();
		}
	}

	/**
	 * Every change path (change, remove, remove all, drop) calls this to reload from LedsManager
	 * instead of patching the list in place.
	 */
	public void update(){
		new Thread(){
			public void run(){
				Looper.prepare();
				updateListView();
			}
		}.start();
	}

	// System events go on to ledr, apps to appLedr
	public void addLed(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.ledSettings));
		builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0) ledr(-1);
				else appLedr(-1);
			}
		});
		builder.create().show();
	}

	/**
	 * position indexes leds as of the last reload; Remove hands the same index to
	 * LedsManager.removeLed before reloading.
	 */
	public void clickOnItem(final int position){

		aui.toastLong(c.getResources().getString(R.string.clickIconToDragNDrop));

		AlertDialog.Builder b=new AlertDialog.Builder(c);
		b.setTitle(leds.get(position).getName());

		b.setCancelable(true)
		.setPositiveButton(stChange, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Led led=leds.get(position);
				if(LedsManager.TYPE_APPLICATION.equals(led.getType())) ledColor(position, led);
				else ledr(position);
			}
		})
		.setNegativeButton(stRemove, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				LedsManager.removeLed(c, position);
				update();
			}
		});

		AlertDialog alert=b.create();
		alert.show();
	}

	public void updateListView(){



		// A null or empty result takes the else branch, which shows a single placeholder row. The
		// rows read leds, so it changes on the UI thread together with the adapter.
		final ArrayList<Led> loaded=LedsManager.loadLeds(c);
		if(loaded!=null&&loaded.size()>0){

			ArrayList<String> ledsExtNames=new ArrayList<String>();
			for(int i=0;i<loaded.size();i++){
				ledsExtNames.add(loaded.get(i).getName());
			}


			// The adapter is given a separate list of names, used for the row count and drag
			// reordering, while getView reads colour and name straight from leds.
			final DragNDropAdapter adapter = new DragNDropAdapter(this,new int[]{R.layout.rowbuttonlayout_layoutbuilder},ledsExtNames);



			// setAdapter and the drag listeners are applied on the UI thread; the listeners are
			// attached only when the layout's list is a DragNDropListView.
			runOnUiThread(new Runnable(){
				public void run(){
					leds=loaded;
					listView.setAdapter(adapter);

					if (listView instanceof DragNDropListView) {
						((DragNDropListView)listView).setDropListener(mDropListener);
						((DragNDropListView)listView).setRemoveListener(mRemoveListener);
						((DragNDropListView)listView).setDragListener(mDragListener);
					}
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					clickOnItem(position);
				}
			});

		}else{
			// One-row placeholder; tapping it starts the add flow through addLed(null), the same
			// as the menu item.
			String[] noLed={c.getResources().getString(R.string.noLed)};
			final ArrayAdapter<String> noLedAdp=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,noLed);
			runOnUiThread(new Runnable(){
				public void run(){
					leds=loaded;
					listView.setAdapter(noLedAdp);
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v,int pos, long id) {
					addLed(null);
				}
			});
		}
	}


	// Lets the user pick a system event and then a colour; ledPosition -1 adds a new led
	public void ledr(final int ledPosition){

		// First dialog picks the event row; ledColor then asks the colour and saves the Led.
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.allLedsList));
		builder.setAdapter(allLedsAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int whichSysEvent) {
				// Example: event index 1 gives name ledSettings[1] and event
				// ledSettingsValues[1], with type "system".
				Led l=new Led();
				l.setName(ledSettings[whichSysEvent]);
				l.setSysEvent(ledSettingsValues[whichSysEvent]);
				l.setType("system");
				ledColor(ledPosition, l);
			}
		});
		AlertDialog allLeds = builder.create();
		allLeds.show();

	}

	// Lets the user pick an app and then a colour; ledPosition -1 adds a new led
	public void appLedr(final int ledPosition){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.appsLeds));
		builder.setAdapter(allAppsAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichApp) {
				Led l=new Led();
				l.setName(apps.get(whichApp).getName());
				l.setPackageName(apps.get(whichApp).getPackageName());
				l.setType(LedsManager.TYPE_APPLICATION);
				ledColor(ledPosition, l);
			}
		});
		builder.create().show();
	}

	// Asks the led's colour and saves the led; ledPosition -1 adds a new led
	void ledColor(final int ledPosition, final Led l){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.color));
		builder.setAdapter(allColorsAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichColor) {

				// Colour index 3 gives the colour parsed from ledColorsValues[3].
				int color=JavaUtils.getIntegerValueOfString(ledColorsValues[whichColor], Color.WHITE);
				l.setColor(color);

				// For a new entry LedsManager first looks for a matching stored led; if
				// one is found at, say, index 2, editLed(2) overwrites it instead of
				// adding a second entry.
				if(ledPosition==-1){
					Integer posExists=LedsManager.getLedIndexIfExists(c, l);
					if(posExists==null){
						LedsManager.addLed(c,l);
					}else{
						LedsManager.editLed(c, posExists, l);
					}
				}else{
					LedsManager.editLed(c,ledPosition, l);
				}

				update();
			}
		});
		AlertDialog allColors = builder.create();
		allColors.show();
	}

	// The installed app of an app led, or null
	App appOf(Led led){
		for(App a : apps!=null ? apps : AppManager.getAppsArray(c)){
			if(a.getPackageName().equals(led.getPackageName())) return a;
		}
		return null;
	}



	DialogListAdapterImageSimple menuAdapter;

	AppManager.AppsAdapter allAppsAdapter;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_act_0_list, menu);
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder b;
		switch (item.getItemId()) {

		// addLed ignores its View argument, so null is passed here.
		case R.id.addToggle:

			addLed(null);
			break;
		// Asks for confirmation; only Yes clears all stored entries and reloads.
		case R.id.removeAll:
			b=new AlertDialog.Builder(this);
			b.setMessage(c.getResources().getString(R.string.removeAllLeds))
			.setCancelable(true)
			.setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					LedsManager.removeAllLeds(c);
					update();
				}
			})
			.setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) { 
					dialog.cancel(); 
				}
			});

			AlertDialog alert = b.create();
			alert.show();
			break;
		}
		return true;
	}




	/***********************/
	/*DragNDropAdapter CODE*/



	class DragNDropAdapter extends BaseAdapter implements RemoveListener,DropListener {
		private LayoutInflater mInflater;
		/**
		 * Row labels in display order; onDrop and onRemove edit this list directly.
		 */
		private ArrayList<String> mContent;

		public DragNDropAdapter(Context context, ArrayList<String> content) {
			init(context, new int[]{ R.layout.rowbuttonlayout_layoutbuilder }, content);
		}

		public DragNDropAdapter(Context context, int[] itemLayouts, ArrayList<String> content) {
			init(context, itemLayouts, content);
		}

		private void init(Context context, int[] layouts, ArrayList<String> content) {
			mInflater = LayoutInflater.from(context);
			mContent = content;
		}
		public int getCount() {
			// Row count comes from mContent, while getView indexes leds, so both lists must have
			// the same length.
			return mContent.size();
		}
		public String getItem(int position) {
			return mContent.get(position);
		}
		public long getItemId(int position) {
			return position;
		}


		public class ViewHolder{
			protected ImageView icon;
			protected TextView text_title,text_sub;
			protected Button moveUP,moveDown;
			protected LinearLayout ll;
		}

		/**
		 * A new row is inflated on every call and convertView is not reused; the title and
		 * subtitle both open clickOnItem for this position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=((Activity) c).getLayoutInflater().inflate(R.layout.rowbuttonlayout_layoutbuilder,null);
			DragNDropAdapter.ViewHolder viewHolder= new DragNDropAdapter.ViewHolder();

			viewHolder.icon=(ImageView) view.findViewById(R.id.lb_icon);
			Led led=leds.get(position);
			Drawable icon=LedsManager.TYPE_APPLICATION.equals(led.getType()) ? LedsManager.getLedTypeImage(c, led.getType(), null, appOf(led))
					: c.getResources().getDrawable(LedsManager.getLedColorImage(c, led.getColor()));
			viewHolder.icon.setImageDrawable(icon);

			viewHolder.text_title=(TextView) view.findViewById(R.id.lb_title);
			viewHolder.text_title.setText(leds.get(position).getName());
			viewHolder.text_title.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					clickOnItem(position);
				}
			});

			viewHolder.text_sub=(TextView) view.findViewById(R.id.lb_title_sub);
			viewHolder.text_sub.setText("");
			viewHolder.text_sub.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					clickOnItem(position);
				}
			});		
			viewHolder.ll=(LinearLayout) view.findViewById(R.id.lb_ll);

			return view;
		}

		public void onRemove(int which) {
			// Out-of-range indexes are ignored, leaving the list unchanged.
			if (which < 0 || which >= mContent.size()) return;
			mContent.remove(which);
		}
		/**
		 * Example: [A,B,C] with from 0 and to 2: removing A gives [B,C], then inserting at 2 gives
		 * [B,C,A].
		 */
		public void onDrop(int from, int to) {
			String temp = mContent.get(from);
			mContent.remove(from);
			mContent.add(to, temp);
		}
	}

	/**
	 * The on-screen rows are reordered first for immediate feedback, then the order is saved
	 * through dragDropLed using the current leds list, and update reloads from storage.
	 */
	private DropListener mDropListener = 
			new DropListener() {
		public void onDrop(int from, int to) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter)adapter).onDrop(from, to);
				listView.invalidateViews();
			}

			LedsManager.dragDropLed(c, leds, from, to);
			update();
		}
	};

	/**
	 * The adapter's row goes first, then the stored LED, and the list is reloaded.
	 */
	private RemoveListener mRemoveListener =
			new RemoveListener() {
		public void onRemove(int which) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter)adapter).onRemove(which);
				listView.invalidateViews();
			}
			LedsManager.removeLed(c, which);
			update();
		}
	};

	private DragListener mDragListener =
			new DragListener() {

		// Background colour saved by onStartDrag and put back by onStopDrag on the same row.
		int defaultBackgroundColor;

		public void onDrag(int x, int y, ListView listView) {
		}

		// Vibrates for 50 ms when a vibrator service exists, hides the picked-up row and saves its
		// drawing-cache background before painting it gray, so onStopDrag restores the original.
		public void onStartDrag(View itemView) {
			if (c.getSystemService(Context.VIBRATOR_SERVICE) != null){
				Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(50);
			}

			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(c.getResources().getColor(R.color.gray_jb));
		}

		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
		}

	};



}
