/*
 * Lets the user build the notification bar's row of toggles and the contents of folder toggles. A
 * horizontal preview shows the saved toggles, or the elements of one folder file on the folder
 * screen, and a list below offers toggle types to add. Choosing a type goes through toggler, which
 * may open more dialogs, the installed-app list or the system contact picker, then stores a Toggle
 * through TogglesManager or FolderManager and calls update to redraw on a worker thread.
 * Long-press starts a drag whose drop reorders items or moves them between the bar and the open
 * folder. The fields layout, this_notiType, THIS_FOLDER_FILE and the position fields record which
 * screen and slot the next choice applies to, because a contact choice arrives later through
 * onActivityResult.
 */
package com.lorlera.ixbelix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.DialogListAdapterImageSimple;
import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.AppManager;
import com.pb.android.Contact;
import com.pb.nbd.Theme_NBD;
import com.pb.objects.FolderManager;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;
import com.pb.views.EditTextPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods run on short-lived worker threads and post view changes back with runOnUiThread, so
 * the fields below are written and read from both those threads and the UI thread.
 */
public class Act_01_NotificationBuilder extends Activity{
	
	/**
	 * The activity itself, used as the Context for resources, managers and every AlertDialog;
	 * dialogs need an activity context, which is why this is not the application context.
	 */
	Context c;
	
	TextView lv_tv_title;
	ImageView iv_sectionIcon1, iv_sectionIcon2;
	ImageView iv_hard_yellow_separator, iv_hard_yellow_separator_top;
	Button bt_back;
	ListView listView;
	HorizontalScrollView previewHSV, previewHSV2;
	AUI aui;
	LinearLayout ll_notification_preview_bg_a, previewLayout, previewLayout2;
	
	Animation slide_left_in, slide_right_in, push_up_in;
	
	/**
	 * Both adapters are built once by the worker thread in onCreate and reused: the list adapter
	 * fills the main screen's list, the dialog adapter fills the "change" dialog from
	 * allTogglesDialog.
	 */
	ListAdapterImageSimple lv_allTogglesAdapter;
	DialogListAdapterImageSimple dialog_allTogglesAdapter;

	/**
	 * layout holds the code of the screen now shown; bt_back and the remove-all menu choose their
	 * action from it, and only the layout methods assign it.
	 */
	int layout = 0, NBD_LAYOUT = 0, APP_LAYOUT = 2, CONTACTS_LAYOUT = 2, FOLDER_LAYOUT = 10, FOLDER_APP_LAYOUT = 11, FOLDER_CONTACTS_LAYOUT = 12;
	
	/**
	 * Parallel arrays indexed by toggle-type position: togglesTypes holds the labels,
	 * togglesTypesValues the type keys handed to toggler, and togglesAllFunctions and
	 * togglesImages are filled from those keys in onCreate.
	 */
	String[] togglesAllFunctions, togglesTypes, togglesTypesValues;
	Drawable[] togglesImages;
	/**
	 * Last array loaded by updatePreview from the stored bar list; drag-and-drop, folder() and
	 * toggler's folder branch index it, so it reflects the bar as of the most recent main-preview
	 * redraw.
	 */
	Toggle[] toggles;
	
	/**
	 * this_notiType is "NBD" or "folder" and decides where a contact from the picker is stored;
	 * THIS_FOLDER_FILE names the folder file currently open and is set only by folder().
	 */
	String this_notiType, THIS_FOLDER_FILE;
	/**
	 * this_toggle_position is the bar slot a pending contact replaces (-1 adds) and, on folder
	 * screens, the folder toggle's slot that bt_back reopens; this_folder_file_toggle_position is
	 * the slot inside the folder a contact replaces, -1 adding.
	 */
	int this_toggle_position, this_folder_file_toggle_position;
	
	String stChange, stRemove;
	
	/**
	 * Request code passed to startActivityForResult by contactPicker and matched in
	 * onActivityResult.
	 */
	private static final int CONTACT_PICKER_RESULT = 1;
	
	/**
	 * Progress dialog shown by folder() and appList() while their worker threads build lists; each
	 * worker dismisses it, and onPause dismisses any still showing.
	 */
	ProgressDialog loading;
	
	List<ResolveInfo> appList;
	
	/**
	 * Source and target of the current drag: the start fields are set on long press from the
	 * dragged item's container, the end fields on drop; update resets both positions to 0 and both
	 * tags to the preview it redraws.
	 */
	int startPosition = 0, endPosition = 0;
	String startViewTag = "NBD", endViewTag = "NBD";
	
	/**
	 * Set false when a drag starts and true when a drop is handled; on DRAG_ENDED the hidden
	 * dragged view is shown again only while this is still false.
	 */
	boolean isCorrectDrop = false;
	
	/**
	 * Text typed here is saved as the open folder's name by the watcher that folder() attaches.
	 */
	EditTextPlus et_folderName;
	
	/**
	 * 50 is only the starting value; onCreate replaces widthIcon with a tenth of the screen width
	 * and sets heightBg, the preview background height, to a twelfth of the screen height.
	 */
	int widthIcon = 50, heightBg;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.act_01_notificationbuilder);
        
        c = this;
        aui = new AUI(c);
        
        slide_left_in = AnimationUtils.loadAnimation(c, R.anim.slide_left_in);
        slide_right_in = AnimationUtils.loadAnimation(c, R.anim.slide_right_in);
        push_up_in = AnimationUtils.loadAnimation(c, R.anim.push_up_in);
        
        int screenWidth = c.getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 by 1920 screen widthIcon becomes 108 and heightBg 1920 / 12 = 160;
        // integer division drops any remainder.
        widthIcon = screenWidth / 10;
        heightBg = c.getResources().getDisplayMetrics().heightPixels / 12;
        
        ll_notification_preview_bg_a = (LinearLayout) findViewById(R.id.ll_notification_preview_bg_a);
        previewHSV = (HorizontalScrollView)findViewById(R.id.hsv_notification_preview);
        previewLayout = (LinearLayout) findViewById(R.id.ll_notification_preview);
        previewHSV2 = (HorizontalScrollView)findViewById(R.id.hsv_notification_preview2);
        previewLayout2 = (LinearLayout) findViewById(R.id.ll_notification_preview2);
        
        // Button labels cached once for the change/remove dialogs of clickOnItem and
        // clickOnFolderItem.
        stChange = c.getResources().getString(R.string.change);
        stRemove = c.getResources().getString(R.string.remove);
        
        listView = (ListView)findViewById(R.id.toggleListView);
        
		// The two arrays must have the same length and order: loops run over togglesTypes' length
		// while indexing togglesTypesValues, and list or dialog click positions index
		// togglesTypesValues directly.
		togglesTypes = c.getResources().getStringArray(R.array.toggles);
		togglesTypesValues = c.getResources().getStringArray(R.array.togglesValues);
        
        lv_tv_title = (TextView)findViewById(R.id.lv_tv_title);
        bt_back = (Button)findViewById(R.id.bt_back);
        
        et_folderName = (EditTextPlus)findViewById(R.id.et_folderName);
        
        iv_hard_yellow_separator = (ImageView)findViewById(R.id.iv_hard_yellow_separator);
        iv_hard_yellow_separator_top = (ImageView)findViewById(R.id.iv_hard_yellow_separator_top);
        
        iv_sectionIcon1 = (ImageView)findViewById(R.id.iv_sectionIcon1);
        iv_sectionIcon2 = (ImageView)findViewById(R.id.iv_sectionIcon2);
        
		// Resource lookups for every toggle type run off the UI thread; nbdLayout is called at the
		// end so that lv_allTogglesAdapter already exists when allTogglesListView sets it on the
		// list.
		new Thread() { @Override public void run() {
			
			// Looper.prepare attaches a message queue to this worker thread, which Android
			// requires before any Handler is created on it; the other worker threads in this class
			// repeat the same two calls.
			Looper.prepare();
			
			// Sized from togglesTypes so index i means the same toggle type in all four parallel
			// arrays.
			togglesAllFunctions = new String[togglesTypes.length];
			togglesImages = new Drawable[togglesTypes.length];
			
			for(int i=0; i<togglesTypes.length; i++) {
				togglesAllFunctions[i] = TogglesManager.getAllFunctionsNamesToggleType(c, togglesTypesValues[i]);
				togglesImages[i] = TogglesManager.getDefaultTogglesImagesByToggleType(c, togglesTypesValues[i]);
			}
			
			dialog_allTogglesAdapter = new DialogListAdapterImageSimple(c, -1, togglesTypes, togglesAllFunctions, togglesImages);
			lv_allTogglesAdapter = new ListAdapterImageSimple(c, togglesTypes, togglesAllFunctions, togglesImages);
			
			// false skips the preview refresh here because onResume already calls update for the
			// main preview.
			nbdLayout(false);
			
			}}.start();
    }
	
	/**
	 * Every return to the activity, including coming back from the contact picker or another app,
	 * shows the drag hint and redraws the main preview.
	 */
	protected void onResume() {
		super.onResume();
		
		aui.toastLong(c.getResources().getString(R.string.clickIconToDragNDrop));
				
		update("NBD", null);
	}
	
	public void onPause() {
		super.onPause();
		
		// The progress dialog may still be up if folder() or appList() was interrupted; dismissing
		// it here keeps it from outliving the paused activity.
		if(loading != null) loading.dismiss();
	}
	
	/**
	 * Each call starts its own thread, so two calls in a row, as after a drop between bar and
	 * folder, run their redraws concurrently and may finish in either order.
	 */
	public void update(final String notiType, final String FOLDER_FILE) {
		new Thread() { @Override public void run() {

			Looper.prepare();
			
			// Positions are cleared so a later drag cannot reuse stale start or end slots from a
			// drag that ended earlier.
			startPosition = 0;
			endPosition = 0;
			
			TogglesManager.soundsCancel(c);
			
			// Only "NBD" and "folder" redraw anything; any other value skips both branches but
			// still reaches sendNBDUpdate.
			if(notiType.equals("NBD")) {
				startViewTag = "NBD";
				endViewTag = "NBD";
				updatePreview();
			} else if(notiType.equals("folder")) {
				startViewTag = "folder";
				endViewTag = "folder";
				updatePreview2(FOLDER_FILE);
			}
			
			TogglesManager.sendNBDUpdate(c);
			
		}}.start();
	}
	
	/**
	 * Runs on a worker thread: reads the stored bar toggles, applies the theme's icons, then posts
	 * view changes to the UI thread in order, choosing a wide layout for one toggle, compact tiles
	 * for several, and a prompt text for none.
	 */
	public void updatePreview() {
		
		// Stored in the field rather than a local because drops and toggler later index toggles by
		// the positions shown in this preview.
		toggles = TogglesManager.getAllTogglesArray(c, TogglesManager.TOGGLE_FILE);
		
		final NBDThemeSettings TS = NBDThemeSettingsManager.loadThemeSettings(c);
		final int viewType = TS.getViewType(), textColor = TS.getTextColor(), textSize = TS.getTextSize();
		
		// Icons are assigned before any tile is built because both layout builders scale
		// toggle.getIcon().
		Theme_NBD.setTogglesIcons(c, toggles, TS);
		
		Bitmap bg0 = BitmapFactory.decodeResource(c.getResources(), TS.getBackgroundTypeResource());
		// Only the height changes: a 400 by 100 background with heightBg 160 becomes 400 by 160,
		// stretched with filtering.
		Bitmap bg1 = Bitmap.createScaledBitmap(bg0, bg0.getWidth(), heightBg, true);
		final Drawable bg = ImageUtils.bitmapToDrawable(c, bg1);
		
		// Posts from a worker thread run in the order posted, so this clear always runs before the
		// additions queued after it.
		runOnUiThread(new Runnable() { public void run() {
			ll_notification_preview_bg_a.setBackgroundColor(TS.getBackgroundColor());
			previewHSV.setBackgroundDrawable(bg);
			previewLayout.removeAllViews();
		}});

		// The three branches cover every count: exactly one, more than one, and zero, where zero
		// shows the "add toggle" prompt instead of tiles.
		if(toggles.length == 1) {
			
			runOnUiThread(new Runnable() { public void run() {
				previewLayout.addView(largeToggleLayout(c, 0, toggles[0], viewType, textColor, "NBD"));
			}});
			
		} else if (toggles.length > 1) {
			
			for(int i=0; i<toggles.length; i++) {
				// Each tile is built on the worker thread and only the addView call is posted to
				// the UI thread.
				final LinearLayout toggleLayout = smallToggleLayout(c, i, toggles[i], viewType, textColor, textSize, "NBD");
				runOnUiThread(new Runnable() { public void run() {
					previewLayout.addView(toggleLayout);
				}});
			}
			
		} else if (toggles.length < 1) {
			
			runOnUiThread(new Runnable() { public void run() {
				TextView tv = new TextView(c);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				params.setMargins(10, 5, 5, 10);
				tv.setLayoutParams(params);
				tv.setTextColor(textColor);
				tv.setTextSize(textSize);
				tv.setTextAppearance(c, android.R.style.TextAppearance_Large);
				tv.setText(c.getResources().getString(R.string.addToggle));
				previewLayout.addView(tv);
			}});
		}
		
		// fullScroll is posted to the scroll view so it runs after the new children are laid out;
		// called earlier, the scroll range would not yet include them and the row would not reach
		// its right end.
		runOnUiThread(new Runnable() { public void run() {
			previewHSV.post(new Runnable() {
			        public void run() {
			        	previewHSV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			        }
			    });
		}});
	}
	
	/**
	 * Same flow as updatePreview but for the elements of one folder file; the result stays local
	 * and never replaces the toggles field, the background is a plain theme colour, and the empty
	 * prompt has no margins.
	 */
	public void updatePreview2(final String FOLDER_FILE) {
		
		final Toggle[] elements = FolderManager.getAllElementsArray(c, FOLDER_FILE);
		
		final NBDThemeSettings TS = NBDThemeSettingsManager.loadThemeSettings(c);
		final int viewType = TS.getViewType(), textColor = TS.getTextColor(), textSize = TS.getTextSize();
		
		Theme_NBD.setTogglesIcons(c, elements, TS);
		
		runOnUiThread(new Runnable() { public void run() {
			previewHSV2.setBackgroundColor(TS.getBackgroundColor());
			previewLayout2.removeAllViews();
		}});

		if(elements.length == 1) {
			
			runOnUiThread(new Runnable() { public void run() {
				previewLayout2.addView(largeToggleLayout(c, 0, elements[0], viewType, textColor, "folder"));
			}});
			
		} else if (elements.length > 1) {
			
			for(int i=0; i<elements.length; i++) { final int fi = i;
				final LinearLayout toggleLayout = smallToggleLayout(c, fi, elements[fi], viewType, textColor, textSize, "folder");
				runOnUiThread(new Runnable() { public void run() {
					previewLayout2.addView(toggleLayout);
				}});
			}
			
		} else if (elements.length < 1) {
			
			runOnUiThread(new Runnable() { public void run() {
				TextView tv = new TextView(c);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				tv.setLayoutParams(params);
				tv.setTextColor(textColor);
				tv.setTextSize(textSize);
				tv.setTextAppearance(c, android.R.style.TextAppearance_Large);
				tv.setText(c.getResources().getString(R.string.addToggle));
				previewLayout2.addView(tv);
			}});
		}
		
		runOnUiThread(new Runnable() { public void run() {
			previewHSV2.post(new Runnable() {
			        public void run() {
			        	previewHSV2.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			        }
			    });
		}});
	}
	
	/**
	 * Returns an outer container l1, which is the drop target and carries the position as its id
	 * and the preview kind as its tag, wrapping an inner layout that takes clicks and long presses
	 * and is the view actually dragged. viewType 0 shows only the icon, 1 icon over label, 2 only
	 * the label.
	 */
	public LinearLayout smallToggleLayout(Context c, final int togglePosition, final Toggle toggle, final int viewType, final int textColor, final int textSize, final String notiType) {
		final LinearLayout l1 = new LinearLayout(c);
		l1.setOnDragListener(new MyDragListener());
		l1.setId(togglePosition);
		l1.setTag(notiType);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		params1.topMargin = 1;
		params1.bottomMargin = 1;
		// A "next" toggle gets margins of a full icon width on both sides, 108 px each with
		// widthIcon 108, while every other tile gets 1 px.
		if(toggle.getType().equals("next")) {
			params1.rightMargin = widthIcon;
			params1.leftMargin = widthIcon;
		} else {
			params1.rightMargin = 1;
			params1.leftMargin = 1;
		}
		l1.setLayoutParams(params1);
		
		LinearLayout ll = new LinearLayout(c);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// With weightSum 100, viewType 1 gives the icon weight 70 and the label 30, splitting the
		// tile's height 70 to 30 percent.
		ll.setWeightSum(100);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		ll.setLayoutParams(params);
		
		if(viewType == 0 || viewType == 1) {
			ImageView iv = new ImageView(c);
			final Bitmap bm = toggle.getIcon();
			// Keeps the icon's aspect at the fixed width: a 96 by 128 icon with widthIcon 108 gets
			// height 128 * 108 / 96 = 144, truncated by integer division.
			int heightIcon = bm.getHeight() * widthIcon / bm.getWidth();
			iv.setImageBitmap(Bitmap.createScaledBitmap(toggle.getIcon(), widthIcon, heightIcon, false));
			
			if(viewType == 1) {
				LinearLayout.LayoutParams paramsIV = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
				paramsIV.weight = 70;
				iv.setLayoutParams(paramsIV);
			}
			
			ll.addView(iv);
		}
		
		if(viewType == 1 || viewType == 2) {
			TextView tv = new TextView(c);
			tv.setText(toggle.getShortName());
			tv.setTextColor(textColor);
			tv.setTextSize(textSize);
			tv.setGravity(Gravity.CENTER);
			
			if(viewType == 1) {
				LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
				paramsTV.weight = 30;
				tv.setLayoutParams(paramsTV);
			}
			
			// Keeps long names to one line so every tile in the row has the same height layout.
			tv.setMaxLines(1);
			ll.addView(tv);
		}
		
		// The tag passed in decides the handler: bar tiles open clickOnItem, folder tiles open
		// clickOnFolderItem, both with the tile's position.
		ll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if(notiType.equals("NBD")) {
					clickOnItem(togglePosition, toggle);
				} else if(notiType.equals("folder")) {
					clickOnFolderItem(togglePosition, toggle);
				}
			} });
		
		ll.setOnLongClickListener(new OnLongClickListener() {
			 @Override
			 public boolean onLongClick(View v) {
				 // The clip carries nothing; the drop handler reads the dragged view from the
				 // local state passed to startDrag.
				 ClipData data = ClipData.newPlainText("", "");
				 DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
				 // v goes in as local state so ACTION_DROP and DRAG_ENDED can reach it; it is
				 // hidden so only the drag shadow shows until a drop re-shows it or DRAG_ENDED
				 // restores it.
				 v.startDrag(data, shadowBuilder, v, 0);
				 v.setVisibility(View.INVISIBLE);
				 
				 // Position and kind are read from the outer container l1, not from v, because the
				 // id and tag were set on l1.
				 startPosition = l1.getId();
				 startViewTag = (String) l1.getTag();
				 
				 isCorrectDrop = false;
				 return true;
			} });
		
		l1.addView(ll);
		
		return l1;
	}
	
	/**
	 * Used when a preview holds a single toggle: one horizontal layout serves as drop target,
	 * click target and dragged view, with the label placed before the icon and no text size
	 * applied to the label.
	 */
	public LinearLayout largeToggleLayout(Context c, final int togglePosition, final Toggle toggle, final int viewType, final int textColor, final String notiType) {
		final LinearLayout ll = new LinearLayout(c);
		ll.setOnDragListener(new MyDragListener());
		ll.setId(togglePosition);
		ll.setTag(notiType);
		
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		params.setMargins(5, 0, 5, 2);
		ll.setLayoutParams(params);
		
		if(viewType == 1 || viewType == 2) {
			TextView tv = new TextView(c);
			tv.setText(toggle.getShortName());
			tv.setTextColor(textColor);
			LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(paramsTV);
			
			ll.addView(tv);
		}
		
		if(viewType == 0 || viewType == 1) {
			ImageView iv = new ImageView(c);
			final Bitmap bm = toggle.getIcon();
			int heightIcon = bm.getHeight() * widthIcon / bm.getWidth();
			iv.setImageBitmap(Bitmap.createScaledBitmap(toggle.getIcon(), widthIcon, heightIcon, false));
			LinearLayout.LayoutParams paramsIV = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsIV.rightMargin = 1;
			paramsIV.leftMargin = 10;
			paramsIV.topMargin = 1;
			paramsIV.bottomMargin = 1;
			iv.setLayoutParams(paramsIV);
			
			ll.addView(iv);
		}
		
		ll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if(notiType.equals("NBD")) {
					clickOnItem(togglePosition, toggle);
				} else if(notiType.equals("folder")) {
					clickOnFolderItem(togglePosition, toggle);
				}
			} });
		
		ll.setOnLongClickListener(new OnLongClickListener() {
			 @Override
			 public boolean onLongClick(View v) {
				 ClipData data = ClipData.newPlainText("", "");
				 DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
				 v.startDrag(data, shadowBuilder, v, 0);
				 v.setVisibility(View.INVISIBLE);
				 
				 startPosition = ll.getId();
				 startViewTag = (String) ll.getTag();
				 
				 isCorrectDrop = false;
				 return true;
			}
			});
		
		return ll;
	}
	
	/**
	 * Each preview item gets its own instance; it highlights the container while a drag hovers
	 * and, on drop, branches on the start and end preview kinds to reorder or move the toggle in
	 * storage.
	 */
	class MyDragListener implements OnDragListener {
		/**
		 * Both shapes are loaded per listener instance, once for every preview item built.
		 */
		Drawable enterShape = getResources().getDrawable(R.drawable.shape_droptarget);
		Drawable normalShape = getResources().getDrawable(R.drawable.shape);

		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			switch (action) {
				case DragEvent.ACTION_DRAG_ENTERED:
					v.setBackgroundDrawable(enterShape);
					
					break;
					
				case DragEvent.ACTION_DRAG_EXITED:        
					v.setBackgroundDrawable(normalShape);
					
					break;
					
				case DragEvent.ACTION_DROP:
					
					// view is the dragged view from startDrag, startContainer its current parent,
					// and v the container that received the drop; the view is moved at once so the
					// row changes before the redraw from update replaces it.
					View view = (View) event.getLocalState();
					ViewGroup startContainer = (ViewGroup) view.getParent();
					LinearLayout endContainer = (LinearLayout) v;
					
					// The container id holds the toggle position, the tag the preview it belongs to
					endPosition = endContainer.getId();
					endViewTag = (String) endContainer.getTag();
					
					String startNotiType = startViewTag;
					String endNotiType = endViewTag;
					
					// Four source/target pairs are handled: bar to bar and folder to folder
					// reorder in place, folder to bar moves an element out, bar to folder moves
					// only app or contact toggles in.
					if(startNotiType.equals("NBD") && endNotiType.equals("NBD")) {
						isCorrectDrop = true;
						
						startContainer.removeView(view);
						endContainer.addView(view);
						view.setVisibility(View.VISIBLE);
						
						// Storage is reordered by index, then update rebuilds the preview from
						// storage so view ids match the new order.
						TogglesManager.dragDropToggle(c, startPosition, endPosition);
						update("NBD", null);
						
					} else if(startNotiType.equals("folder") && endNotiType.equals("folder")) {
						// Same reordering inside the open folder file, using THIS_FOLDER_FILE set
						// by folder().
						isCorrectDrop = true;
						
						startContainer.removeView(view);
						endContainer.addView(view);
						view.setVisibility(View.VISIBLE);
						
						FolderManager.dragDropElement(c, THIS_FOLDER_FILE, startPosition, endPosition);
						update("folder", THIS_FOLDER_FILE);
						
					} else if(startNotiType.equals("folder") && endNotiType.equals("NBD")) {
						// The element is read from the folder by its start index, appended to the
						// bar, moved from the end to the drop slot, then removed from the folder;
						// both previews are redrawn afterwards.
						isCorrectDrop = true;
						
						startContainer.removeView(view);
						endContainer.addView(view);
						view.setVisibility(View.VISIBLE);
						
						Toggle[] allFolderElements = FolderManager.getAllElementsArray(c, THIS_FOLDER_FILE);
						Toggle element = allFolderElements[startPosition];
						
						TogglesManager.addToggle(c, element);
						// toggles still holds the array loaded before addToggle, so its length is
						// the index the new toggle takes when appended: with 5 toggles the new one
						// sits at 5 and is moved to endPosition.
						TogglesManager.dragDropToggle(c, toggles.length, endPosition);
						
						FolderManager.removeElement(c, THIS_FOLDER_FILE, startPosition);
						
						update("NBD", null);
						update("folder", THIS_FOLDER_FILE);
						
					} else if(startNotiType.equals("NBD") && endNotiType.equals("folder")) {
						
						// Only "runApp" and "contact" toggles may go into a folder; any other type
						// leaves isCorrectDrop false, so DRAG_ENDED shows the hidden view again in
						// its old place and nothing is stored.
						Toggle draggedToggle = toggles[startPosition];
						
						if(draggedToggle.getType().equals("runApp") == true || draggedToggle.getType().equals("contact") == true) {
							
							FolderManager.addElement(c, THIS_FOLDER_FILE, draggedToggle);
							TogglesManager.removeToggle(c, startPosition);
							
							// After addElement the new element is last, at count - 1: a folder
							// that had 3 elements now has 4, so index 3 is moved to the drop slot.
							FolderManager.dragDropElement(c, THIS_FOLDER_FILE, FolderManager.getAllElementsArray(c, THIS_FOLDER_FILE).length-1, endPosition);
							
							update("NBD", null);
							update("folder", THIS_FOLDER_FILE);
							
						} else isCorrectDrop = false;
						
					}
					
					break;
				
				case DragEvent.ACTION_DRAG_ENDED:       
					// DRAG_ENDED reaches every registered listener, so each container resets its
					// own background, and the dragged view is re-shown whenever no branch accepted
					// the drop.
					if(!isCorrectDrop) ((View) event.getLocalState()).setVisibility(View.VISIBLE);
					v.setBackgroundDrawable(normalShape);  
					break;
					
				default: break;
			}
			// Returning true for every event, including ACTION_DRAG_STARTED, keeps each container
			// registered to receive the later events of the same drag.
			return true;
		} }
	
	/**
	 * Shows the bar toggle's action in a dialog; "change" either opens the folder editor or offers
	 * every toggle type for this slot, and "remove" deletes it from storage.
	 */
	public void clickOnItem(final int togglePosition, final Toggle toggle) {
		aui.toastLong(c.getResources().getString(R.string.clickIconToDragNDrop));
		
		String info = c.getResources().getString(R.string.action)+":" + "\n" + toggle.getFunctionName(); 
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(toggle.getExtendedName());
		builder.setMessage(info)
			.setCancelable(true)
			.setPositiveButton(stChange, new DialogInterface.OnClickListener()
			{ public void onClick(DialogInterface dialog, int id) {
				// A folder toggle keeps its folder file name in params[0], so changing it opens
				// that folder rather than replacing the toggle.
				if(toggle.getType().equals("folder")) {
					folder(togglePosition, toggle.getParams()[0]);
				} else allTogglesDialog(togglePosition);
				} })
			.setNegativeButton(stRemove, new DialogInterface.OnClickListener()
			{ public void onClick(DialogInterface dialog, int id) {
				// The toggle leaves storage first; for a folder its file is then deleted as well,
				// and the screen is refreshed by the branch below.
				TogglesManager.removeToggle(c, togglePosition);
				if(toggle.getType().equals("folder")) {
					
					StringFile.deleteFile(c, toggle.getParams()[0]);
					
					// On any folder screen bt_back steps back one screen as the back key would; on
					// other screens only the main preview is redrawn.
					if(layout == FOLDER_LAYOUT || layout == FOLDER_APP_LAYOUT || layout == FOLDER_CONTACTS_LAYOUT) {
						bt_back(null);
					} else update("NBD", toggle.getParams()[0]);
				} else update("NBD", null);
				} });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Bar-independent counterpart of clickOnItem for elements of the open folder; "change" offers
	 * only app and contact elements, "remove" deletes the element by position.
	 */
	public void clickOnFolderItem(final int togglePosition, final Toggle toggle) {
		aui.toastLong(c.getResources().getString(R.string.clickIconToDragNDrop));
		
		String info = c.getResources().getString(R.string.action)+":" + "\n" + toggle.getFunctionName(); 
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(toggle.getExtendedName());
		builder.setMessage(info)
			.setCancelable(true)
			.setPositiveButton(stChange, new DialogInterface.OnClickListener()
			{ public void onClick(DialogInterface dialog, int id) {
				folderTogglesDialog(togglePosition, THIS_FOLDER_FILE);
				} })
			.setNegativeButton(stRemove, new DialogInterface.OnClickListener()
			{ public void onClick(DialogInterface dialog, int id) {
				FolderManager.removeElement(c, THIS_FOLDER_FILE, togglePosition);
				update("folder", THIS_FOLDER_FILE);
				} });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Also called with null from the back key; the main screen finishes the activity, the app,
	 * contact and folder screens return to the main screen, and the folder app/contact screens
	 * reopen the folder editor from the stored slot and file.
	 */
	public void bt_back(View v) {
		if(layout == NBD_LAYOUT) finish();
		else if(layout == APP_LAYOUT)  nbdLayout(true);
		else if(layout == CONTACTS_LAYOUT)  nbdLayout(true);
		else if(layout == FOLDER_LAYOUT)  nbdLayout(true);
		else if(layout == FOLDER_APP_LAYOUT)  folder(this_toggle_position, THIS_FOLDER_FILE);
		else if(layout == FOLDER_CONTACTS_LAYOUT)  folder(this_toggle_position, THIS_FOLDER_FILE);
	}
	
	public void allTogglesListView(final int togglePosition) {
		
		// Clicks map list positions straight into togglesTypesValues, and togglePosition -1 from
		// nbdLayout makes toggler add a new toggle rather than replace one.
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int item, long arg3) {
				toggler(togglePosition, togglesTypesValues[item], "NBD", null);
			}
		});
		
		// Only the adapter assignment touches the view hierarchy, so only it is posted to the UI
		// thread.
		runOnUiThread(new Runnable() { public void run() {
			listView.setAdapter(lv_allTogglesAdapter);
		}});
	}
	
	/**
	 * Same type list as a dialog; the chosen type replaces the toggle at togglePosition through
	 * toggler.
	 */
	public void allTogglesDialog(final int togglePosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.togglesList));
		builder.setAdapter(dialog_allTogglesAdapter, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) {
				toggler(togglePosition, togglesTypesValues[item], "NBD", null);
			} });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void folderTogglesDialog(final int folderTogglePosition, final String FOLDER_FILE) {
		
		// Stored before the dialog so that, if the user picks a contact, the later result in
		// onActivityResult still knows which folder slot to replace.
		this_folder_file_toggle_position = folderTogglePosition;
		
		// types holds labels and values the matching type keys; a dialog position indexes both.
		final String[] types = {c.getResources().getString(R.string.runApp), c.getResources().getString(R.string.contact)};
		final String[] values = {"runApp", "contact"};
		String[] elemetsFunctions = new String[types.length];
		Drawable[] elementsImages = new Drawable[types.length];
		
		for(int i=0; i<types.length; i++) {
			elemetsFunctions[i] = TogglesManager.getAllFunctionsNamesToggleType(c, values[i]);
			elementsImages[i] = TogglesManager.getDefaultTogglesImagesByToggleType(c, values[i]);
		}
		
		DialogListAdapterImageSimple adapter = new DialogListAdapterImageSimple(c, -1, types, elemetsFunctions, elementsImages);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.togglesList));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) {
				toggler(folderTogglePosition, values[item], "folder", FOLDER_FILE);
			} });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Opens the folder editing screen for the folder toggle at folderPosition in the bar whose
	 * elements live in FOLDER_FILE, building the folder preview and element-type list on a worker
	 * thread.
	 */
	public void folder(final int folderPosition, final String FOLDER_FILE) {
		// Both fields outlive this call: bt_back, clickOnFolderItem, drops and contact results all
		// read them while the folder screen is open.
		this_toggle_position = folderPosition;
		THIS_FOLDER_FILE = FOLDER_FILE;
		
		// The dialog stays until the worker thread below finishes building the preview and list.
		loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
		new Thread() { @Override public void run() {
			
			Looper.prepare();
			
			updatePreview2(FOLDER_FILE);
			
			final String[] types = {c.getResources().getString(R.string.runApp), c.getResources().getString(R.string.contact)};
			final String[] values = {"runApp", "contact"};
			String[] elemetsFunctions = new String[types.length];
			Drawable[] elementsImages = new Drawable[types.length];
			
			for(int i=0; i<types.length; i++) {
				elemetsFunctions[i] = TogglesManager.getAllFunctionsNamesToggleType(c, values[i]);
				elementsImages[i] = TogglesManager.getDefaultTogglesImagesByToggleType(c, values[i]);
			}
			
			// Only app and contact elements are offered in folders, built the same way as the
			// dialog in folderTogglesDialog.
			final ListAdapterImageSimple adapter = new ListAdapterImageSimple(c, types, elemetsFunctions, elementsImages);
			
			runOnUiThread(new Runnable() { public void run() {
				listView.setAdapter(adapter);
				
				// The field shows the stored name only when folderPosition exists in toggles, the
				// toggle is present, its name is not empty and does not equal, ignoring case, the
				// default folder string; otherwise it is cleared and shows the hint.
				if(folderPosition < toggles.length && toggles[folderPosition] != null && JavaUtils.isNotEmpty(toggles[folderPosition].getExtendedName()) == true && toggles[folderPosition].getExtendedName().equalsIgnoreCase(c.getResources().getString(R.string.folder)) == false) et_folderName.setText(toggles[folderPosition].getExtendedName());
				else {
					et_folderName.setText("");
					et_folderName.setHint(c.getResources().getString(R.string.folderName));
				}
			}});
			
			// Every edit rewrites the whole folder toggle at folderPosition, keeping params
			// pointing at FOLDER_FILE so the toggle still opens the same folder; empty text stores
			// the default folder string as the name.
			TextWatcher watcher = new TextWatcher() {
			    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			    @Override public void afterTextChanged(Editable s) {
			    	
			        String fName = et_folderName.getText().toString();
			        if(JavaUtils.isEmpty(fName)) fName = c.getResources().getString(R.string.folder);
			        
			        final String folderName = fName;
			        final Toggle togTemp = new Toggle();
					togTemp.setType("folder");
					togTemp.setFunction(1);
					togTemp.setExtendedName(folderName);
					togTemp.setShortName(folderName);
					togTemp.setFunctionName(c.getResources().getString(R.string.folder));
					togTemp.setImgDir("!");
					
					final String[] params = {FOLDER_FILE};
					togTemp.setParams(params);
					TogglesManager.changeToggle(c, folderPosition, togTemp);
			    }
			};
			
			et_folderName.clearTextChangedListeners();
			et_folderName.addTextChangedListener(watcher);
			
			// App picks add a new element (-1) to this folder; contact picks first set the folder
			// slot to -1 so the result is appended, and folderLayout has already set this_notiType
			// to "folder" so contact() stores into the folder.
			listView.setOnItemClickListener(new OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
					
					if(TogglesManager.isToggleAvailable(c, values[item]) == true) {
						if(values[item].equals("runApp")) appList(-1, "folder", FOLDER_FILE);
						else if(values[item].equals("contact")) {
							this_folder_file_toggle_position = -1;
							contactPicker();
						}
					} else AUI.oneButtonDialog(c, "", c.getString(R.string.yourDeviceNoFeature));
					
					// Runs after every list click, whichever branch ran.
					update("NBD", null);
				} });
			
			loading.dismiss();
			
			// Called last so the screen switches only after adapter, name field and listeners are
			// ready.
			folderLayout();
			
		}}.start();
	}
	
	/**
	 * Loads installed apps on a worker thread and turns a tapped app into a "runApp" toggle;
	 * appPosition -1 adds and any other value replaces, in the bar for "NBD" or in FOLDER_FILE for
	 * "folder".
	 */
	public void appList(int appPosition, String notiType, String FOLDER_FILE) {
		
		loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
		new Thread() { @Override public void run() {
			
			Looper.prepare();
			
			final ArrayList<App> apps = AppManager.getAppsArray(c);
			final AppManager.AppsAdapter adapter = new AppManager.AppsAdapter(c, apps, -1);
			
			runOnUiThread(new Runnable() { public void run() {
				listView.setAdapter(adapter);
			}});

			// appNum indexes apps in the same order the adapter shows them.
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int appNum, long id) {
					
					String appName = apps.get(appNum).getName();
					String appPackageName = apps.get(appNum).getPackageName();
					String appFirstActivity = apps.get(appNum).getFirstActivity();
					
					Toggle togTemp = new Toggle();
					togTemp.setType("runApp");
					togTemp.setFunction(1);
					
					// A runApp toggle's params are, in order, the app name, its package name and
					// its first activity.
					String[] params = {appName, appPackageName, appFirstActivity};
					togTemp.setParams(params);
					togTemp.setExtendedName(appName);
					togTemp.setShortName(appName);
					togTemp.setFunctionName(c.getResources().getString(R.string.runApp));
					togTemp.setImgDir("!");
					
					// Any notiType other than "NBD" or "folder" builds the toggle but stores
					// nothing.
					if(notiType.equals("NBD")) {
						if(appPosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, appPosition, togTemp);
						
					} else if(notiType.equals("folder")) {
						if(appPosition == -1) FolderManager.addElement(c, FOLDER_FILE, togTemp);
						else FolderManager.changeElement(c, FOLDER_FILE, appPosition, togTemp);
					}
					
					// Redraws the preview that changed; for "NBD" the folder file argument is
					// ignored.
					update(notiType, FOLDER_FILE);
				} });
			
			loading.dismiss();
			// The screen switches to the app list only after the adapter and click handler are
			// set.
			if(notiType.equals("NBD")) appLayout();
			else if(notiType.equals("folder")) folderAppLayout();
			
		}}.start();
	}
	
	/**
	 * The chosen contact returns through onActivityResult with CONTACT_PICKER_RESULT and is
	 * handled by contact().
	 */
	public void contactPicker() {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);	
	}
	
	/**
	 * Turns the picked contact row into a "contact" toggle after the user chooses an action and,
	 * when needed, one phone number or address; a null or empty cursor does nothing.
	 */
	public void contact(Cursor contactsCursor) {
		if (contactsCursor != null && contactsCursor.moveToFirst()) {
			
			String id = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			String name = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			
			ArrayList<String> telephone_numbers = new ArrayList<String>();
			
			try {
				// HAS_PHONE_NUMBER comes back as a string and is parsed; phones are queried by
				// contact id only when it is above 0, and a NullPointerException from the query
				// leaves the list as filled so far.
				if (Integer.parseInt(contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor phoneCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
					while (phoneCur.moveToNext()) {
						String tel = phoneCur.getString(phoneCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
						telephone_numbers.add(tel);
					}
					phoneCur.close();
				}
			} catch (NullPointerException e) {}
			
			ArrayList<String> emails = new ArrayList<String>();
			
			// Addresses are gathered the same way, by contact id; a NullPointerException leaves
			// the list as filled so far.
			Cursor emailCur = getContentResolver().query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
			try {
			while (emailCur.moveToNext()) {
				String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
				emails.add(email);
				}
			emailCur.close();
			} catch (NullPointerException e) {}
			
			final Contact objContact = new Contact(c, name, telephone_numbers, emails);
			final String call = c.getResources().getString(R.string.call);
			final String sendSMS = c.getResources().getString(R.string.sendSMS);
			final String sendEmail = c.getResources().getString(R.string.sendEmail);
			final String showContactInfo = c.getResources().getString(R.string.showContactInfo);
			
			// Labels and action codes are kept in step: 1 call, 2 SMS, 3 email, 4 contact info,
			// which is always offered last. A contact with phones but no email gets call, SMS,
			// info with codes 1, 2, 4.
			final ArrayList<String> reduced = new ArrayList<String>();
			final ArrayList<Integer> reducedValues = new ArrayList<Integer>();
			
			if(objContact.getPhoneNumbers().size() > 0 && objContact.getEmails().size() > 0) {
				reduced.add(call); reducedValues.add(1);
				reduced.add(sendSMS); reducedValues.add(2);
				reduced.add(sendEmail); reducedValues.add(3);
				reduced.add(showContactInfo); reducedValues.add(4);
			} else if(objContact.getPhoneNumbers().size() > 0) {
				reduced.add(call); reducedValues.add(1);
				reduced.add(sendSMS); reducedValues.add(2);
				reduced.add(showContactInfo); reducedValues.add(4);
			} else if(objContact.getEmails().size() > 0) {
				reduced.add(sendEmail); reducedValues.add(3);
				reduced.add(showContactInfo); reducedValues.add(4);
			} else {
				reduced.add(showContactInfo); reducedValues.add(4);
			}
			
			final String[] commands = new String[reduced.size()];
			final Integer[] values = new Integer[reducedValues.size()];
			reduced.toArray(commands);
			reducedValues.toArray(values);
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
			builder2.setTitle(objContact.getName());
			builder2.setItems(commands, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, final int item) {
			        
			    	// The code comes from the clicked position: for an email-only contact the
			    	// items are email and info with codes 3 and 4, so position 1 gives 4.
			    	final int value = values[item];
			    	
			    	String[] infos = {};
			    	String lastDialogTitle = "";
			    	// Call and SMS choose among phone numbers, email among addresses, and info
			    	// needs no choice, so its list is empty.
			    	if(value == 1 || value == 2) {
			    		lastDialogTitle = c.getResources().getString(R.string.selTelOf);
			    		infos = new String[objContact.getPhoneNumbers().size()];
			    		objContact.getPhoneNumbers().toArray(infos);
			    	} else if(value == 3) {
			    		lastDialogTitle = c.getResources().getString(R.string.selEmailOf);
			    		infos = new String[objContact.getEmails().size()];
			    		objContact.getEmails().toArray(infos);
			    	} else if(value == 4) {
			    		infos = new String[0];
			    	}
			    	
			    	final String[] lastDialogItems = infos;
			    	
			    	// A second dialog appears only when there is more than one candidate; with one
			    	// or none the contact's defaults fill the toggle directly.
			    	if(lastDialogItems.length > 1) {
			    		AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
						builder2.setTitle(lastDialogTitle+" "+objContact.getName());
						builder2.setItems(lastDialogItems, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item2) {
								
								Toggle togTemp = new Toggle();
								togTemp.setType("contact");
								togTemp.setFunction(value);
								// A contact toggle's params are [name, phone, email]; the picked
								// candidate fills its own slot and the other slot takes the
								// contact's default.
								final String[] params = new String[3];
								params[0] = objContact.getName();
								if(value == 1 || value == 2) {
						    		params[1] = objContact.getPhoneNumbers().get(item2);
						    		params[2] = objContact.getDefaultEmail();
						    	} else if(value == 3) {
						    		params[1] = objContact.getDefaultPhoneNumber();
						    		params[2] = objContact.getEmails().get(item2);
						    	} else if(value == 4) {
						    		params[1] = objContact.getDefaultPhoneNumber();
						    		params[2] = objContact.getDefaultEmail();
						    	}
								togTemp.setParams(params);
								togTemp.setExtendedName(objContact.getName());
								togTemp.setShortName(objContact.getName());
								// The function name is the label chosen in the first dialog,
								// commands[item], not the second dialog's choice.
								togTemp.setFunctionName(commands[item]);
								togTemp.setImgDir("!");
								
								// The destination comes from fields set before the picker was
								// opened: the bar slot this_toggle_position, or the folder slot
								// this_folder_file_toggle_position in THIS_FOLDER_FILE; -1 appends
								// in either case.
								if(this_notiType.equals("NBD")) {
									if(this_toggle_position == -1) TogglesManager.addToggle(c, togTemp);
									else TogglesManager.changeToggle(c, this_toggle_position, togTemp);
									update("NBD", null);
								} else if(this_notiType.equals("folder")) {
									if(this_folder_file_toggle_position == -1) FolderManager.addElement(c, THIS_FOLDER_FILE, togTemp);
									else FolderManager.changeElement(c, THIS_FOLDER_FILE, this_folder_file_toggle_position, togTemp);
									update(this_notiType, THIS_FOLDER_FILE);
								}
							} });
						AlertDialog alert2 = builder2.create();
						alert2.show();
			    	} else {
			    		Toggle togTemp = new Toggle();
						togTemp.setType("contact");
						togTemp.setFunction(value);
						String[] params = new String[3];
						params[0] = objContact.getName();
						params[1] = objContact.getDefaultPhoneNumber();
						params[2] = objContact.getDefaultEmail();
						togTemp.setParams(params);
						togTemp.setExtendedName(objContact.getName());
						togTemp.setShortName(objContact.getName());
						togTemp.setFunctionName(commands[item]);
						togTemp.setImgDir("!");
						
						if(this_notiType.equals("NBD")) {
							if(this_toggle_position == -1) TogglesManager.addToggle(c, togTemp);
							else TogglesManager.changeToggle(c, this_toggle_position, togTemp);
							update("NBD", null);
						} else if(this_notiType.equals("folder")) {
							if(this_folder_file_toggle_position == -1) FolderManager.addElement(c, THIS_FOLDER_FILE, togTemp);
							else FolderManager.changeElement(c, THIS_FOLDER_FILE, this_folder_file_toggle_position, togTemp);
							update(this_notiType, THIS_FOLDER_FILE);
						}
			    	}
			    }
			});
			
			AlertDialog alert2 = builder2.create();
			alert2.show();
		}
	}
	
	/**
	 * Returns to the main screen: records the layout code, makes list clicks add new toggles (-1),
	 * optionally redraws the main preview, then restores the main screen's views on the UI thread.
	 */
	private void nbdLayout(final boolean update) {
		new Thread() { public void run() {
			
			layout = NBD_LAYOUT;
			
			allTogglesListView(-1);
			if(update) update("NBD", null);
			
			runOnUiThread(new Runnable() { public void run() {
				
				// Reset so that a contact picked from now on is stored in the bar.
				this_notiType = "NBD";
				lv_tv_title.setText(c.getResources().getString(R.string.selectToggle));
				listView.startAnimation(slide_left_in);
				listView.setVisibility(View.VISIBLE);
				previewHSV.startAnimation(slide_right_in);
				previewHSV2.setVisibility(View.GONE);
				et_folderName.setVisibility(View.GONE);
				bt_back.setVisibility(View.GONE);
				iv_sectionIcon1.setVisibility(View.VISIBLE);
				iv_sectionIcon1.setImageResource(R.drawable.ic_settings);
				iv_sectionIcon1.startAnimation(slide_left_in);
				iv_sectionIcon2.setVisibility(View.GONE);
				iv_hard_yellow_separator.setVisibility(View.GONE);
				iv_hard_yellow_separator_top.setVisibility(View.GONE);
				
			}});
			
		}}.start();
	}
	
	/**
	 * The layout code is set on the calling thread before the views change, so bt_back already
	 * sees the app-list screen while the UI update is pending.
	 */
	private void appLayout() {
		layout = APP_LAYOUT;
		runOnUiThread(new Runnable() { public void run() {
			
			this_notiType = "NBD";
			lv_tv_title.setText(c.getResources().getString(R.string.installedAppList));
			listView.startAnimation(slide_left_in);
			listView.setVisibility(View.VISIBLE);
			previewHSV2.setVisibility(View.GONE);
			et_folderName.setVisibility(View.GONE);
			bt_back.setVisibility(View.VISIBLE);
			bt_back.startAnimation(push_up_in);
			iv_sectionIcon1.setVisibility(View.VISIBLE);
			iv_sectionIcon1.setImageResource(R.drawable.ic_apps);
			iv_sectionIcon1.startAnimation(slide_left_in);
			iv_sectionIcon2.setVisibility(View.GONE);
			iv_hard_yellow_separator.setVisibility(View.GONE);
			iv_hard_yellow_separator_top.setVisibility(View.GONE);
			
		}});
	}
	
	/**
	 * Folder editing screen: this_notiType becomes "folder", and the folder preview and the
	 * enabled name field are shown.
	 */
	private void folderLayout() {
		layout = FOLDER_LAYOUT;
		runOnUiThread(new Runnable() { public void run() {
			
			this_notiType = "folder";
			lv_tv_title.setText(c.getResources().getString(R.string.selectToggle));
			listView.startAnimation(slide_left_in);
			listView.setVisibility(View.VISIBLE);
			previewHSV2.setVisibility(View.VISIBLE);
			previewHSV2.startAnimation(slide_right_in);
			et_folderName.setVisibility(View.VISIBLE);
			et_folderName.setEnabled(true);
			bt_back.setVisibility(View.VISIBLE);
			bt_back.startAnimation(push_up_in);
			iv_sectionIcon1.setVisibility(View.VISIBLE);
			iv_sectionIcon1.setImageResource(R.drawable.ic_folder);
			iv_sectionIcon1.startAnimation(slide_left_in);
			iv_sectionIcon2.setVisibility(View.GONE);
			iv_hard_yellow_separator.setVisibility(View.VISIBLE);
			iv_hard_yellow_separator_top.setVisibility(View.VISIBLE);
			
		}});
	}
	
	/**
	 * App list inside a folder: the folder preview stays visible, the name field is disabled, and
	 * a second section icon marks the app list.
	 */
	private void folderAppLayout() {
		layout = FOLDER_APP_LAYOUT;
		runOnUiThread(new Runnable() { public void run() {
		
			this_notiType = "folder";
			lv_tv_title.setText(c.getResources().getString(R.string.installedAppList));
			listView.startAnimation(slide_left_in);
			listView.setVisibility(View.VISIBLE);
			previewHSV2.setVisibility(View.VISIBLE);
			et_folderName.setEnabled(false);
			bt_back.setVisibility(View.VISIBLE);
			bt_back.startAnimation(push_up_in);
			iv_sectionIcon1.setVisibility(View.VISIBLE);
			iv_sectionIcon1.setImageResource(R.drawable.ic_folder);
			iv_sectionIcon1.startAnimation(slide_left_in);
			iv_sectionIcon2.setVisibility(View.VISIBLE);
			iv_sectionIcon2.setImageResource(R.drawable.ic_apps);
			iv_sectionIcon2.startAnimation(slide_left_in);
			iv_hard_yellow_separator.setVisibility(View.VISIBLE);
			iv_hard_yellow_separator_top.setVisibility(View.VISIBLE);
			
		}});
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_act_0_list, menu);
		return true;
	}
	
	/**
	 * Remove-all empties the bar on the main screen or the open folder file on a folder screen; on
	 * the app-list screen confirming does nothing.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			
			case R.id.removeAll:
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(c.getResources().getString(R.string.removeAllToggles))
				       .setCancelable(true)
				       .setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   
				        	   if(layout == NBD_LAYOUT) {
				        		   TogglesManager.removeAllToggles(c);
				        		   nbdLayout(true);
				        	   } else if(layout == FOLDER_LAYOUT || layout == FOLDER_APP_LAYOUT || layout == FOLDER_CONTACTS_LAYOUT) {
				        		   FolderManager.removeAllElements(c, THIS_FOLDER_FILE);
				        		   folderLayout();
				        		   update("folder", THIS_FOLDER_FILE);
				        	   }
				           	} })
				       .setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           	} });
				final AlertDialog alert = builder.create();
				alert.show();
				break;
		}
		return true;
	}
	
	/**
	 * Back runs bt_back and is consumed there; other keys go on to the default handling.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) { bt_back(null); return true; }
		
		return super.onKeyDown(keyCode, keyEvent);
	}
	
	/**
	 * A cancelled picker does nothing, so the pending position fields stay as they were;
	 * managedQuery ties the returned cursor to the activity's lifecycle.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) { case CONTACT_PICKER_RESULT:
				Uri contactData = data.getData();
				Cursor contactsCursor = managedQuery(contactData, null, null, null, null);
				contact(contactsCursor);
				break; } }
	}
	
	/**
	 * Central dispatch from a toggle type to a stored Toggle: togglePosition -1 adds, any other
	 * value replaces. Folders reach it only with "runApp" or "contact"; every other branch stores
	 * into the bar through TogglesManager and then redraws with update.
	 */
	public void toggler(final int togglePosition, final String toggleType, final String notiType, final String FOLDER_FILE) {
		
		// An unavailable type only shows the one-button message and stores nothing.
		if(TogglesManager.isToggleAvailable(c, toggleType) == true) {
			if(toggleType.equals("runApp")) {
				appList(togglePosition, notiType, FOLDER_FILE);
			
			} else if(toggleType.equals("contact")) {
				this_notiType = notiType;
				// In a folder the element slot is already in this_folder_file_toggle_position and
				// this_toggle_position keeps the folder's bar slot.
				if(notiType.equals("NBD")) this_toggle_position = togglePosition;
				contactPicker();

			} else if(toggleType.equals("quicksettings") || toggleType.equals("gps") || toggleType.equals("flash") || toggleType.equals("lock") || toggleType.equals("installedApps") || toggleType.equals("input") || toggleType.equals("powercontrols") || toggleType.equals("nfc") || toggleType.equals("ftpServer") || toggleType.equals("alarms") || toggleType.equals("usbTethering") || toggleType.equals("fontScale")) {
				// These types have a single action, so they are stored at once with function 1 and
				// no params.
				Toggle togTemp = new Toggle();
				togTemp.setType(toggleType);
				togTemp.setFunction(1);
				togTemp.setParams(new String[0]);
				togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
				togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
				togTemp.setFunctionName(TogglesManager.getSingleFunctionNamesByToggleType(c, toggleType));
				togTemp.setImgDir("!");
				
				if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
				else TogglesManager.changeToggle(c, togglePosition, togTemp);
				
				update(notiType, FOLDER_FILE);

			} else if(toggleType.equals("airplane") && AUI.get_OS_SDK_Version() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Airplane gets a fixed toggle only on SDK 17 and later, with function 2 and the
				// label commands[1], which is what picking the second entry in the generic dialog
				// gives; on older versions it falls through to that generic dialog at the end.
				Toggle togTemp = new Toggle();
				togTemp.setType(toggleType);
				togTemp.setFunction(2);
				togTemp.setParams(new String[0]);
				togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
				togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
				togTemp.setFunctionName(c.getResources().getStringArray(R.array.commands)[1]);
				togTemp.setImgDir("!");
				
				if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
				else TogglesManager.changeToggle(c, togglePosition, togTemp);
				
				update(notiType, FOLDER_FILE);
				
			} else if(toggleType.equals("folder")) {
				// A folder toggle gets a new file name from TogglesManager in params[0] and is
				// then opened for editing.
				Toggle togTemp = new Toggle();
				togTemp.setType(toggleType);
				togTemp.setFunction(1);
				togTemp.setParams(new String[0]);
				togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
				togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
				togTemp.setFunctionName(c.getResources().getStringArray(R.array.commands)[1]);
				togTemp.setImgDir("!");
				
				String NEW_FOLDER_FILE = TogglesManager.getNewFolderName(c);
				
				final String[] params = {NEW_FOLDER_FILE};
				togTemp.setParams(params);
				
				if(togglePosition == -1) {
					TogglesManager.addToggle(c, togTemp);
					// toggles holds the array from before addToggle, so its length is the slot the
					// appended folder takes: with 4 toggles the folder opens as position 4.
					folder(toggles.length, togTemp.getParams()[0]);
					update(notiType, FOLDER_FILE);
				} else {
					TogglesManager.changeToggle(c, togglePosition, togTemp);
					folder(togglePosition, togTemp.getParams()[0]);
					update(notiType, FOLDER_FILE);
				}

			} else if(toggleType.equals("next")) {
				// "next" needs SDK 13 or later; older versions show a message and store nothing.
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
					AUI.oneButtonDialog(c, "", c.getResources().getString(R.string.oldAndroidVersion2));
				} else {
					AUI.oneButtonDialog(c, "", c.getResources().getString(R.string.nextInfo));
					
					Toggle togTemp = new Toggle();
					togTemp.setType(toggleType);
					// Unlike most types, "next" is stored with function 0.
					togTemp.setFunction(0);
					togTemp.setParams(new String[0]);
					togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
					togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
					togTemp.setFunctionName(TogglesManager.getSingleFunctionNamesByToggleType(c, toggleType));
					togTemp.setImgDir("!");
					
					if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
					else TogglesManager.changeToggle(c, togglePosition, togTemp);
					
					update(notiType, FOLDER_FILE);
				} 
				
			} else if(toggleType.equals("softkeys")) {
				// Labels and values are parallel: the chosen label becomes the short and function
				// name, its value is stored as the only param, and the function is the position
				// plus 1.
				final String[] items = c.getResources().getStringArray(R.array.softkeys);
				final String[] itemsValues = c.getResources().getStringArray(R.array.softkeysValues);
				
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.softkeys));
				builder2.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	final String[] params = new String[1];
				    	
						Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						// The empty params set here are replaced a few lines down by the
						// one-element array holding the chosen value.
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(items[item]);
						togTemp.setFunctionName(items[item]);
						togTemp.setImgDir("!");
						
						params[0] = itemsValues[item];
						togTemp.setParams(params);
						
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
			
			} else if(toggleType.equals("notes")) {
				// Two fixed choices: position 0 stores function 1 with the first short name,
				// position 1 function 2 with the second.
				final String[] items = {c.getResources().getString(R.string.notesList), c.getResources().getString(R.string.newNote)};
				final String[] shortNames = {c.getResources().getString(R.string.notes), c.getResources().getString(R.string.neww)};
				
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.notes));
				builder2.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	
				    	Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(shortNames[item]);
						togTemp.setFunctionName(items[item]);
						togTemp.setImgDir("!");
					
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
			
			} else if(toggleType.equals("brightness")) {
				// Same pattern as the generic branch: the function is the chosen position plus 1,
				// so the third command stores 3, with that command's label as the function name.
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.command));
				builder2.setItems(c.getResources().getStringArray(R.array.brightnessCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	
						Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
						togTemp.setFunctionName(c.getResources().getStringArray(R.array.brightnessCommands)[item]);
						togTemp.setImgDir("!");
					
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
			} else if(toggleType.equals("screenTimeout")) {
				// Stores the timeout option with the current system screen-off timeout, read when
				// the toggle is created, as params[0] and the chosen delay value as params[1].
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.command));
				builder2.setItems(c.getResources().getStringArray(R.array.screenTimeoutCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	String delay = c.getResources().getStringArray(R.array.screenTimeoutCommandsValues)[item];
				    	
				    	try {
				    		// If the system setting is missing, SettingNotFoundException skips
				    		// storing the toggle, but update below still runs.
				    		int defTimeOut = Settings.System.getInt(c.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
				    		
							Toggle togTemp = new Toggle();
							togTemp.setType(toggleType);
							togTemp.setFunction(value);
							final String[] params = {""+defTimeOut, delay};
							togTemp.setParams(params);
							togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
							togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
							togTemp.setFunctionName(c.getResources().getStringArray(R.array.screenTimeoutCommands)[item]);
							togTemp.setImgDir("!");
						
							if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
							else TogglesManager.changeToggle(c, togglePosition, togTemp);
							
				    	} catch (SettingNotFoundException e) {}
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
			} else if(toggleType.equals("weather")) {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.weather));
				builder2.setItems(c.getResources().getStringArray(R.array.weatherCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	
						Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
						togTemp.setFunctionName(c.getResources().getStringArray(R.array.weatherCommands)[item]);
						togTemp.setImgDir("!");
					
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
			} else if(toggleType.equals("storage")) {
				// Storage commands use the chosen label as extended, short and function name;
				// choice 2 first checks that external storage is mounted.
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.storage));
				builder2.setItems(c.getResources().getStringArray(R.array.storageCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, final int item) {
				        
				    	final int value = item+1;
				    	
				    	// When the card is not mounted the user is asked to confirm; "yes" stores
				    	// function 1 with this choice's label, "no" stores nothing. When mounted
				    	// it stores function 2.
				    	if(value == 2) {
				    		String state = Environment.getExternalStorageState();
				    		if(!state.equals(Environment.MEDIA_MOUNTED)) {
				    			final AlertDialog.Builder builder = new AlertDialog.Builder(c);
								builder.setTitle(c.getResources().getString(R.string.storage))
									.setMessage(c.getResources().getString(R.string.sdNotMounted))
									.setCancelable(false)
									.setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										   Toggle togTemp = new Toggle();
											togTemp.setType(toggleType);
											togTemp.setFunction(1);
											togTemp.setParams(new String[0]);
											togTemp.setExtendedName(c.getResources().getStringArray(R.array.storageCommands)[item]);
											togTemp.setShortName(c.getResources().getStringArray(R.array.storageCommands)[item]);
											togTemp.setFunctionName(c.getResources().getStringArray(R.array.storageCommands)[item]);
											togTemp.setImgDir("!");
										
											if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
											else TogglesManager.changeToggle(c, togglePosition, togTemp);
											
											update(notiType, FOLDER_FILE);
										} })
									.setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										} });
								AlertDialog alert = builder.create();
								alert.show();
				    		} else {
				    			Toggle togTemp = new Toggle();
								togTemp.setType(toggleType);
								togTemp.setFunction(value);
								togTemp.setParams(new String[0]);
								togTemp.setExtendedName(c.getResources().getStringArray(R.array.storageCommands)[item]);
								togTemp.setShortName(c.getResources().getStringArray(R.array.storageCommands)[item]);
								togTemp.setFunctionName(c.getResources().getStringArray(R.array.storageCommands)[item]);
								togTemp.setImgDir("!");
								
								if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
								else TogglesManager.changeToggle(c, togglePosition, togTemp);
								
								update(notiType, FOLDER_FILE);
				    		}
				    		
				    	} else {
				    		Toggle togTemp = new Toggle();
							togTemp.setType(toggleType);
							togTemp.setFunction(value);
							togTemp.setParams(new String[0]);
							togTemp.setExtendedName(c.getResources().getStringArray(R.array.storageCommands)[item]);
							togTemp.setShortName(c.getResources().getStringArray(R.array.storageCommands)[item]);
							togTemp.setFunctionName(c.getResources().getStringArray(R.array.storageCommands)[item]);
							togTemp.setImgDir("!");
							
							if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
							else TogglesManager.changeToggle(c, togglePosition, togTemp);
							
							update(notiType, FOLDER_FILE);
				    	}
				    	
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
			} else if(toggleType.equals("taskManager")) {
				// Same numbering as the generic branch: function = position + 1, label from the
				// task-manager commands.
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.command));
				builder2.setItems(c.getResources().getStringArray(R.array.taskManagerCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	
						Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
						togTemp.setFunctionName(c.getResources().getStringArray(R.array.taskManagerCommands)[item]);
						togTemp.setImgDir("!");
					
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
			} else if(toggleType.equals("wifiAP")) {
				// Same numbering as the generic branch: function = position + 1, label from the
				// hotspot commands.
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.command));
				builder2.setItems(c.getResources().getStringArray(R.array.wifiAPCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	
						Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
						togTemp.setFunctionName(c.getResources().getStringArray(R.array.wifiAPCommands)[item]);
						togTemp.setImgDir("!");
					
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
			} else if(toggleType.equals("battery")) {
				// Same numbering as the generic branch: function = position + 1, label from the
				// battery commands.
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.command));
				builder2.setItems(c.getResources().getStringArray(R.array.batteryCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	
						Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
						togTemp.setFunctionName(c.getResources().getStringArray(R.array.batteryCommands)[item]);
						togTemp.setImgDir("!");
					
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
			} else if(toggleType.equals("eventsSettings")) {
				// These commands need the companion app described here; when isInstalled is false
				// nothing is stored and the intent from getPlayStoreIntent is started instead.
				App app = new App("Events Settings", "com.eventssettings.sampledev", "com.eventssettings.sampledev.Act_01_Main");
				
				if(app.isInstalled(c) == true) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
					builder2.setTitle(c.getResources().getString(R.string.command));
					builder2.setItems(c.getResources().getStringArray(R.array.eventsSettingsCommands), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					        
					    	int value = item+1;
					    	
							Toggle togTemp = new Toggle();
							togTemp.setType(toggleType);
							togTemp.setFunction(value);
							togTemp.setParams(new String[0]);
							togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
							togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
							togTemp.setFunctionName(c.getResources().getStringArray(R.array.eventsSettingsCommands)[item]);
							togTemp.setImgDir("!");
						
							if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
							else TogglesManager.changeToggle(c, togglePosition, togTemp);
							
							update(notiType, FOLDER_FILE);
					    }
					});
					
					AlertDialog alert2 = builder2.create();
					alert2.show();
					
				} else startActivity(app.getPlayStoreIntent());
				
			} else if(toggleType.equals("sync")) {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.sync));
				builder2.setItems(c.getResources().getStringArray(R.array.syncCommands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, final int item) {
				        
				    	final int value = item+1;
				    	
				    	// The first two sync commands need no extra choice and are stored at once
				    	// with function 1 or 2.
				    	if(value == 1 || value == 2) {
							Toggle togTemp = new Toggle();
							togTemp.setType(toggleType);
							togTemp.setFunction(value);
							togTemp.setParams(new String[0]);
							togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
							togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
							togTemp.setFunctionName(c.getResources().getStringArray(R.array.syncCommands)[item]);
							togTemp.setImgDir("!");
						
							if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
							else TogglesManager.changeToggle(c, togglePosition, togTemp);
							
							update(notiType, FOLDER_FILE);
				    	} else if(value == 3) { // ACCOUNT
				    		
				    		// Account sync lists every account through AccountManager, with names
				    		// and types in parallel arrays indexed by the dialog position.
				    		AccountManager am = AccountManager.get(c); 
				    		Account[] accounts = am.getAccounts();
				    		String[] accNames = new String[accounts.length];
				    		String[] accTypes = new String[accounts.length];
				    		for(int i=0; i<accounts.length; i++) { accNames[i] = accounts[i].name; accTypes[i] = accounts[i].type; }
				    		
				    		final ArrayList<String> mSelectedItems = new ArrayList<String>();
				    		AlertDialog.Builder builder = new AlertDialog.Builder(c);
				    		builder.setTitle(R.string.sync).setMultiChoiceItems(accNames, null, new DialogInterface.OnMultiChoiceClickListener() {
				    			@Override public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				    				// Each checked account is kept as name + "-,-" + type, for
				    				// example "work-,-t"; unchecking removes the equal string.
				    				if(isChecked) mSelectedItems.add(accNames[which]+"-,-"+accTypes[which]);
				    				else mSelectedItems.remove(accNames[which]+"-,-"+accTypes[which]);
				    			} }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
				    				public void onClick(DialogInterface dialog, int id) {
				    					
				    					// Pressing OK with no account checked stores nothing;
				    					// otherwise the toggle gets function 3, label
				    					// syncCommands[2], and one param per checked account.
				    					if(mSelectedItems.size() > 0) {
				    						Toggle togTemp = new Toggle();
							    			togTemp.setType(toggleType);
							    			togTemp.setFunction(value);
							    			togTemp.setParams(new String[0]);
							    			togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
							    			togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
							    			togTemp.setFunctionName(c.getResources().getStringArray(R.array.syncCommands)[value-1]);
							    			togTemp.setImgDir("!");
							    			
							    			final String[] params = new String[mSelectedItems.size()];
							    			mSelectedItems.toArray(params);
							    			togTemp.setParams(params);
							    			
							    			if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
							    			else TogglesManager.changeToggle(c, togglePosition, togTemp);
							    			
							    			update(notiType, FOLDER_FILE);
				    					}
			    			
				    				} }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					    			public void onClick(DialogInterface dialog, int id) {}
					    		} );
				    		builder.show();
				    	}
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
			
			} else {
				// Every other type takes its command from the generic list: position i stores
				// function i + 1 with commands[i] as the function name.
				AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
				builder2.setTitle(c.getResources().getString(R.string.command));
				builder2.setItems(c.getResources().getStringArray(R.array.commands), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        
				    	int value = item+1;
				    	
						Toggle togTemp = new Toggle();
						togTemp.setType(toggleType);
						togTemp.setFunction(value);
						togTemp.setParams(new String[0]);
						togTemp.setExtendedName(TogglesManager.getExtendedTogglesNamesByToggleType(c, toggleType));
						togTemp.setShortName(TogglesManager.getShortTogglesNamesByToggleType(c, togTemp));
						togTemp.setFunctionName(c.getResources().getStringArray(R.array.commands)[item]);
						togTemp.setImgDir("!");
					
						if(togglePosition == -1) TogglesManager.addToggle(c, togTemp);
						else TogglesManager.changeToggle(c, togglePosition, togTemp);
						
						update(notiType, FOLDER_FILE);
				    }
				});
				
				AlertDialog alert2 = builder2.create();
				alert2.show();
			}
			
		} else AUI.oneButtonDialog(c, "", c.getString(R.string.yourDeviceNoFeature));
		
	}
	
}
