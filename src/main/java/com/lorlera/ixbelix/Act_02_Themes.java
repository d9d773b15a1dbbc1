/*
 * Builds a settings screen for the notification theme and shows a live preview of the toggle bar.
 * Each dialog writes one choice into the shared settings object TS, saves it and sends the
 * settingsChanged broadcast. onSettingsChanged answers that broadcast: it applies a picked colour
 * if there is one, saves again, rebuilds the preview and rebuilds the settings list. TS must be
 * loaded in onResume before update() and updateSettingView() read it. update() builds the preview
 * views on a worker thread and hands every view change to the UI thread.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.adapters.ListAdapterSimple;
import com.pb.android.AUI;
import com.pb.nbd.NotificationSettings;
import com.pb.nbd.Theme_NBD;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.SettingsActivity;

/**
 * The settings dialogs are opened from the list rows that updateSettingView wires up.
 * settingsChanged, BROADCAST_SETTINGS_CHANGED, EXTRA_COLOR, colorP and pickColor are not declared
 * here, so they come from SettingsActivity.
 */
public class Act_02_Themes extends SettingsActivity {
	
	/**
	 * Holds this activity. It is used as the Context everywhere, and textSize casts it back to
	 * Activity to get a LayoutInflater.
	 */
	Context c;
	NotificationManager nm;
	Notification notification;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// c is set before anything else so that every later step that uses it sees a non-null
		// value.
		c = this;
        
		super.onCreate(savedInstanceState);
		
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.act_02_themes);
       
        nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        
        listView = (ListView) findViewById(R.id.act_02_lv_settings);
        ll_notification_preview_bg_a = (LinearLayout) findViewById(R.id.ll_notification_preview_bg_a);
        previewHSV = (HorizontalScrollView) findViewById(R.id.hsv_notification_preview);
    	previewLayout = (LinearLayout) findViewById(R.id.ll_notification_preview);
    	
    	// width and height of images
    	widthIcon = c.getResources().getDisplayMetrics().widthPixels / 10;
    	heightBg = c.getResources().getDisplayMetrics().heightPixels / 12;       
    	
	    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The receiver is registered here and unregistered in onPause, so settings broadcasts only
		// refresh the screen while it is in the foreground.
		registerReceiver(onSettingsChanged, new IntentFilter(BROADCAST_SETTINGS_CHANGED));
		
		// load Settings
		TS = NBDThemeSettingsManager.loadThemeSettings(c);
		
		// Both calls read TS, so it must be loaded first. update() returns at once and the preview
		// fills in later from its worker thread.
		update();
		updateSettingView();		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so that case is caught and ignored.
		try {
			unregisterReceiver(onSettingsChanged);
		} catch  (IllegalArgumentException iae) {
			// receiver was not registered
		}
	}
	
	// variables
	String[] statusIcons, viewTypes, themes, vibrations;
	LinearLayout ll_notification_preview_bg_a, previewLayout;
	HorizontalScrollView previewHSV;
	/**
	 * Written by updatePreview on the worker thread and read by the UI runnables it posts.
	 */
	Toggle[] toggles;
	/**
	 * The one mutable settings object. Dialogs change it, save it and broadcast, and onResume
	 * replaces it with a freshly loaded copy.
	 */
	NBDThemeSettings TS;
	int widthIcon, heightBg;
	ListView listView;
	
	
	/////////////////  ----  BEGIN SETTINGS DIALOGS ----  //////////////////
	
	
	public void statusIcon() {
		
		// The clicked position is stored as it is. It is not mapped through statusBarIconValues,
		// which updateSettingView uses to find the current label.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(c.getResources().getString(R.string.selectStatusBarIcon));
		
			builder.setItems(statusIcons, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
					
				TS.setStatusIcon(item);
				// Saving before the broadcast means other receivers of settingsChanged read the
				// new value. onSettingsChanged then saves again and redraws.
				NBDThemeSettingsManager.saveThemesSettings(c, TS);
				c.sendBroadcast(settingsChanged);
					
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	
	}
		

public void viewType() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(c.getResources().getString(R.string.selectToggleType));
		
			builder.setItems(viewTypes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
					
				// As with the status icon, the raw list position becomes the view type. 0 shows
				// the icon only, 1 the icon and name, and 2 the name only.
				TS.setViewType(item);
				NBDThemeSettingsManager.saveThemesSettings(c, TS);
				c.sendBroadcast(settingsChanged);
					
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	

public void textSize() {
	
	// dialog with custom layout
	AlertDialog.Builder builder = new AlertDialog.Builder(c);
	
	LinearLayout dialogbuilderll;		
	LayoutInflater factory ;
		factory = ((Activity) c).getLayoutInflater();
		dialogbuilderll = (LinearLayout) factory.inflate(R.layout.dialog_int_picker, null);
		
	final TextView tv_title = (TextView) dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
	final SeekBar sb = (SeekBar) dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);
			
			// The bar runs from 0 to 14, and 14 is shown as 100%.
			sb.setMax(14);
			
			// get px size in sp
			int prog = (int) (TS.getTextSize()/AUI.getDisplayDensity(c));
			
			sb.setProgress(prog);
			
			// Integer arithmetic truncates. For example, position 7 gives 700 / 14 = 50, shown as
			// "50%".
			int x = prog*100/14;
			tv_title.setText(x + "%");
	
		// seekBar listener to update textSize in dialog
			SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Only the label follows the thumb. TS changes only when OK is pressed.
			public void onProgressChanged(SeekBar seekBark, int progress, boolean fromUser) {
				int x = progress*100/14;
				tv_title.setText(x + "%");
			}
		};

			sb.setOnSeekBarChangeListener(yourSeekBarListener);

			builder.setView(dialogbuilderll)

			.setPositiveButton("OK", new DialogInterface.OnClickListener () {
	    		
				@Override
				public void onClick(DialogInterface dialog, int id) {
						
					// Passes the raw bar position. Any conversion to the stored size is done by
					// setTextSize with the context.
					TS.setTextSize(c, sb.getProgress());
		    		NBDThemeSettingsManager.saveThemesSettings(c, TS);
		    		c.sendBroadcast(settingsChanged);
					
				}
	    	})
	    	
	    	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	
	            	// dismissed
	            	
	            }
	        });

		builder.create();
			builder.show();

}

/**
 * Read by onSettingsChanged to decide which theme color gets a chosen colorP. 0 means neither.
 */
int colorOfSetting = 0; // 1 bg color; 2 text color

public void backgroundColor() {
	
	// Set before the picker opens, so that onSettingsChanged knows the picked colour belongs to
	// the background. The value stays at 1 until textColor changes it.
	colorOfSetting = 1;
	pickColor(c);
	
}

public void backgroundType() {
	
	// The bgTypes labels are read fresh each time, and the chosen position is stored directly as
	// the background type.
	String[] items = c.getResources().getStringArray(R.array.bgTypes);

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setTitle(c.getResources().getString(R.string.backgroundType));
		
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					
				TS.setBackgroundType(item);
				NBDThemeSettingsManager.saveThemesSettings(c, TS);
				c.sendBroadcast(settingsChanged);
				}
					
			});
		
	AlertDialog alert = builder.create();
		alert.show();
	
}

public void textColor() {
	
	// Marks the text colour as the target of the next picked colour. See onSettingsChanged.
	colorOfSetting = 2;
	pickColor(c);
	
}

public void vibration() {
	
	// The labels (vibrations) and itemsValues are matched by index. Item 2 stores
	// Integer.valueOf(itemsValues[2]), so both arrays must list the same entries in the same
	// order, and each value must be numeric or valueOf throws.
	final String[] itemsValues = c.getResources().getStringArray(R.array.vibrationOnClickValues);

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setTitle(c.getResources().getString(R.string.vibrationOnClick));
		
			builder.setItems(vibrations , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					
				TS.setVibration(Integer.valueOf(itemsValues[item]));
				NBDThemeSettingsManager.saveThemesSettings(c, TS);
				c.sendBroadcast(settingsChanged);
					
				}
			});
		
	AlertDialog alert = builder.create();
		alert.show();
		
}


public void notiSize() {
	
	// Position 0 is standard and 1 is large, and setBarSize receives that index.
	String[] items = new String[] {c.getResources().getString(R.string.standardNotification), c.getResources().getString(R.string.largeNotification)};

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setTitle(c.getResources().getString(R.string.toggleBar));
		
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					
				TS.setBarSize(item);
				NBDThemeSettingsManager.saveThemesSettings(c, TS);
				c.sendBroadcast(settingsChanged);
					
				}
			});
		
	AlertDialog alert = builder.create();
		alert.show();
	
}

public void slide() {
	
	// Sliding can only be switched on when there is more than one part. It flips the current flag.
	// With one part or none it forces sliding off and shows an error toast. The broadcast below
	// goes out in both cases.
	if(TogglesManager.getTotalPartsNumber(c)>1) {
			
		boolean slide = NotificationSettings.isNBDslide(c);
		
		if(slide) {NotificationSettings.setSlideNBD(c, false);
		} else {NotificationSettings.setSlideNBD(c, true);}
	
	} else {NotificationSettings.setSlideNBD(c, false);
		AUI aui = new AUI(c); 
		aui.toastLong(c.getResources().getString(R.string.slideEffectError));
	}	
	
	c.sendBroadcast(settingsChanged);
	
}

/////////////////////////////////////
///////////  ----  BEGIN SETUP VIEW AND LISTENER ----  //////////////////
/////////////////////////////////////
	
	public void updateSettingView() {
		
		// TITLES
		String[] settingsTitles = new String[] {
				c.getResources().getString(R.string.theme),//0
				c.getResources().getString(R.string.selectStatusBarIcon),//1
				c.getResources().getString(R.string.selectToggleViewType),//2
				c.getResources().getString(R.string.backgroundColor),//3
				c.getResources().getString(R.string.backgroundType),//4
				c.getResources().getString(R.string.textColor),//5
				c.getResources().getString(R.string.textSize),//6
				c.getResources().getString(R.string.vibrationOnClick)};//7
		
		// SUBTITLES
		String[] settingsSubTitles = new String[] {
				c.getResources().getString(R.string.selectTheme),//0
				c.getResources().getString(R.string.selectStatusBarIcon),//1
				c.getResources().getString(R.string.selectToggleViewType),//2
				c.getResources().getString(R.string.backgroundColorSub),//3
				c.getResources().getString(R.string.backgroundTypeSub),//4
				c.getResources().getString(R.string.textColorSub),//5
				c.getResources().getString(R.string.textSizeSub),//6
				c.getResources().getString(R.string.vibrationOnClickSub)};//7
		
		// themes Titles
		themes = c.getResources().getStringArray(R.array.generalThemes);
		// Row 0's title shows the current theme's name instead of the generic "theme" label. The
		// subtitle still prompts for a choice.
		settingsTitles[0] = TS.getThemeName();
		
		// statusIcons[] Titles
		statusIcons = c.getResources().getStringArray(R.array.statusBarIcon);
		String[] statusIconsValues = c.getResources().getStringArray(R.array.statusBarIconValues);
		// Finds the label whose value equals the stored status icon. If none matches, the row
		// keeps its default title, and if several match, the last one wins.
		for(int i=0;i<statusIcons.length;i++) {
			if(TS.getStatusIcon()==Integer.valueOf(statusIconsValues[i])) {
				settingsTitles[1] = statusIcons[i];
			}
		}
		
		// ICON TYPE Titles
		viewTypes = c.getResources().getStringArray(R.array.toggleViewTypes);
		// This follows the same lookup as the status icon, for the toggle view type, and fills row
		// 2.
		String[] viewTypesValues = c.getResources().getStringArray(R.array.toggleViewTypesValues);
		for(int i=0;i<viewTypes.length;i++) {
			if(TS.getViewType()==Integer.valueOf(viewTypesValues[i])) {
				settingsTitles[2] = viewTypes[i];
			}
		}         
		
		// Vibration Strength Titles
		vibrations = c.getResources().getStringArray(R.array.vibrationOnClick);
		// This uses the same lookup for vibration strength. Its result goes to row 7, not row 3,
		// because the array index follows the row order.
		String[] vibrationsValues = c.getResources().getStringArray(R.array.vibrationOnClickValues);
		for(int i=0;i<vibrations.length;i++) {
			if(TS.getVibration()==Integer.valueOf(vibrationsValues[i])) {
				settingsTitles[7] = vibrations[i];
			}
		}
		
		//ADAPTER
		ListAdapterSimple adapter = new ListAdapterSimple(Act_02_Themes.this, settingsTitles, settingsSubTitles);

		// A new adapter is built on every call, so each settings change redraws the whole list.
		listView.setAdapter(adapter);  
				
		// A row's position matches its index in settingsTitles, 0 to 7. Each row opens its own
		// dialog, and no row opens notiSize or slide.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id){ 		
				
				if(position==0){
					
					// The theme chooser is a separate activity. When it returns, onResume reloads
					// TS and rebuilds both views.
					Intent i = new Intent (c, Act_02_Theme_Chooser.class);
					c.startActivity(i);
					
				} else if(position==1){statusIcon();
	        	} else if(position==2){viewType();
	        	} else if(position==3){backgroundColor();
	        	} else if(position==4){backgroundType();
	        	} else if(position==5){textColor();
	        	} else if(position==6){textSize();
	        	} else if(position==7){vibration();
	        	}
							
			} }); 
		
	}
		
	// applies the picked color, saves the settings and refreshes the views
	public BroadcastReceiver onSettingsChanged =  new BroadcastReceiver() {
			    // Any settingsChanged broadcast triggers a full save-and-refresh, even when
			    // nothing here changed.
			    @Override
			    public void onReceive(Context context, Intent intent) {
			    	// Update preview
			    	// Only a colour chosen in the colour list or the picker is written
			    	if(intent.hasExtra(EXTRA_COLOR)) {
			    	// colorOfSetting picks which colour colorP goes to. Since it is set by
			    	// backgroundColor or textColor, a 0 means the colour is dropped.
			    	if(colorOfSetting==1) {TS.setBackgroundColor(colorP);}
			    	if(colorOfSetting==2) {TS.setTextColor(colorP);}
			    	}
			    	NBDThemeSettingsManager.saveThemesSettings(c, TS);
			    	update();
			    	updateSettingView();
			    }
			};
		
			/**
			 * Update the preview in a background thread
			 */
	public void update() {
		// make Looper thread
		Thread loopThread = new Thread(){
			public void run() {
				
				// Looper.prepare gives the worker thread a message queue, so objects made here
				// that create a Handler do not throw. loop() is never called, so the thread ends
				// when run returns.
				Looper.prepare();
		        
		        updatePreview();
		        // The notification update is sent only after the preview has been built, on the
		        // same worker thread.
		        TogglesManager.sendNBDUpdate(c);
		       
		    } };
		    loopThread.start();    
		}
		
	/**
	 * Runs on the worker thread. Bitmaps and views are built here, and every change to the
	 * on-screen layout is posted with runOnUiThread. Those runnables run in the order they were
	 * posted, so the clearing of old views happens before any new toggle is added.
	 */
	public void updatePreview() {
		
		// get toggles
		toggles = TogglesManager.getAllTogglesArray(c, TogglesManager.TOGGLE_FILE);
		
		// load settings
		final int viewType = TS.getViewType();
		final int textColor = TS.getTextColor();
		final int textSize = TS.getTextSize();
		
		// Modify Toggle Icons to resize
		Theme_NBD.setTogglesIcons(c, toggles, TS);
		
		// SET BACKGROUND
    	Bitmap bg0 = BitmapFactory.decodeResource(c.getResources(), TS.getBackgroundTypeResource());
    	
    	// scale background to preview height
    	Bitmap bg1 = Bitmap.createScaledBitmap(bg0,bg0.getWidth(),heightBg,true);
    	// bg1 keeps the original width and is stretched or squeezed to heightBg. For example, a
    	// 400 x 80 resource at heightBg 160 becomes 400 x 160.
    	final Drawable bg = ImageUtils.bitmapToDrawable(c, bg1);
    	 
		runOnUiThread(new Runnable() { public void run() {
        	
			ll_notification_preview_bg_a.setBackgroundColor(TS.getBackgroundColor());
			previewHSV.setBackgroundDrawable(bg);
        	
			previewLayout.removeAllViews();
        	
		}});
		    
        // The toggle count picks the layout. One toggle gets the large horizontal layout, more
        // than one get a small layout each in list order (three toggles give three views), and
        // none get a hint text.
        if(toggles.length == 1) {// large Toggle    
        	runOnUiThread(new Runnable() { public void run() {
        	// get the layout and set the icon/name to the layout (for HSV scroll to position)
        	previewLayout.addView(largeToggleLayout(c, 0, toggles[0], viewType, textColor, "NBD"));
        	}});
        } else if(toggles.length > 1) {// small toggles
        	
        	for(int i = 0; i<toggles.length; i++) {

            	// get the layout and set the icon/name to the layout (for HSV scroll to position)
        		final LinearLayout toggleLayout = smallToggleLayout(c, i, toggles[i], viewType, textColor, textSize, "NBD");
        		// toggleLayout is a new final local for each pass, so each runnable adds its own
        		// view.
        		runOnUiThread(new Runnable() { public void run() {
        			
                	previewLayout.addView(toggleLayout);       		
                	
                }});
        		
        	}
        } else if(toggles.length < 1) {
        	
        	runOnUiThread(new Runnable() { public void run() {
        	        	
            // This hint is shown only when there are no toggles. It uses the theme's text colour
            // and size.
            TextView tv = new TextView(c);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.setMargins(10, 5, 5, 10);
            tv.setLayoutParams(params);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.setTextAppearance(c,android.R.style.TextAppearance_Large);
            tv.setText(c.getResources().getString(R.string.addToggle));
            previewLayout.addView(tv);
        	
        	}});
        	
        }
        
        // The scroll is posted to the scroll view from inside a UI runnable, so it runs after the
        // added views are queued for layout. fullScroll(FOCUS_RIGHT) then shows the last toggle.
        runOnUiThread(new Runnable() { public void run() {
        // scroll to last toggle position
        previewHSV.post(new Runnable() {
            public void run() {
                previewHSV.fullScroll(View.FOCUS_RIGHT);
            }
        });
        }});
        
	}
	
	
	/**
	 * Returns an outer layout holding a vertical icon/name column. Its id is the position and its
	 * tag is notiType. viewType 0 adds only the icon, 2 only the name, and 1 both, split 70/30 of
	 * a weight sum of 100. A type outside 0 to 2 gives an empty column.
	 */
	public LinearLayout smallToggleLayout(Context c, int togglePosition, Toggle toggle, int viewType, int textColor, int textSize, String notiType) {
		
		// one toggle layout
		LinearLayout l1 = new LinearLayout(c);
		l1.setId(togglePosition);
		l1.setTag(notiType);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
				params1.topMargin = 1;
				params1.bottomMargin = 1;
				// "next" toggles get widthIcon of space on both sides, while every other type gets
				// 1 px.
				if(toggle.getType().equals("next")) {
					params1.rightMargin = widthIcon;
					params1.leftMargin = widthIcon;
				}else {
					params1.rightMargin = 1;
					params1.leftMargin = 1;
				}			
			l1.setLayoutParams(params1);	
		
		// icon (ImageView) & name (TextView) layout
		LinearLayout ll = new LinearLayout(c);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);
			
			ll.setWeightSum(100);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setLayoutParams(params);		
			
		if(viewType==0||viewType==1) {	
		ImageView iv = new ImageView(c); 
		Bitmap b = toggle.getIcon();
		// The height keeps the icon's aspect ratio at width widthIcon. For example, a 200 x 100
		// icon with widthIcon 108 becomes 108 x 54, with integer division truncating.
		int heightIcon = (b.getHeight() * widthIcon)/ b.getWidth();
		iv.setImageBitmap(Bitmap.createScaledBitmap(toggle.getIcon(), widthIcon, heightIcon, false));
			
		if(viewType==1){
		LinearLayout.LayoutParams paramsIV = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,0);
				paramsIV.weight = 70;
			iv.setLayoutParams(paramsIV);	
		}
			ll.addView(iv);
		}
		
		if(viewType==1||viewType==2) {
			
		TextView tv = new TextView(c);
			tv.setText(toggle.getShortName());
			tv.setTextColor(textColor);
			tv.setTextSize(textSize);
			tv.setGravity(Gravity.CENTER);
			
		if(viewType==1){				
		LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,0);
				paramsTV.weight = 30;
			tv.setLayoutParams(paramsTV);	
		}
			// One line keeps long short names from growing the toggle's height.
			tv.setMaxLines(1);
			ll.addView(tv);
		}
			
		l1.addView(ll);

		return l1;
		
	}
	
	/**
	 * Lays the name and icon side by side, name first, in a single row. The text keeps its default
	 * size, since no size is passed in. viewType chooses which parts appear, as in
	 * smallToggleLayout.
	 */
	public LinearLayout largeToggleLayout(Context c, int togglePosition, Toggle toggle, int viewType, int textColor, String notiType) {
		
		// LinearLayout for icon (ImageView) & text (TextView)
		LinearLayout ll = new LinearLayout(c);
			ll.setId(togglePosition);
			ll.setTag(notiType);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(5, 0, 5, 2);
			ll.setLayoutParams(params);	
		
		if(viewType==1||viewType==2) {	
			// name 
			TextView tv = new TextView(c);
			tv.setText(toggle.getShortName());
			tv.setTextColor(textColor);
			
			LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(paramsTV);
			ll.addView(tv);
			
		}
			
		if(viewType==0||viewType==1) {
			// icon
			ImageView iv = new ImageView(c);
			Bitmap b = toggle.getIcon();
			// This uses the same aspect-preserving scale as the small layout, giving widthIcon
			// wide and proportional height.
			int heightIcon = (b.getHeight() * widthIcon)/ b.getWidth();
			iv.setImageBitmap(Bitmap.createScaledBitmap(toggle.getIcon(), widthIcon, heightIcon, false));
			
			LinearLayout.LayoutParams paramsIV = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsIV.rightMargin = 1;
			// The 10 px left margin separates the icon from the name before it.
			paramsIV.leftMargin = 10;
			paramsIV.topMargin = 1;
			paramsIV.bottomMargin = 1;
			iv.setLayoutParams(paramsIV);
			ll.addView(iv);
		}
		
		return ll;
		
	}

	
	
	
}
