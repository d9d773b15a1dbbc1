/*
 * An Android screen that edits the elements of one toggle folder, kept in a file whose name
 * arrives in the launching intent under "folder". onResume reads that file name and the folder's
 * slot in the main "FILE_TOGGLES" list, then update loads the folder's elements on a worker thread
 * and attaches a drag-and-drop adapter to the list on the UI thread. Tapping an element offers
 * change or remove; changes go through the app or contact picker activities, whose results come
 * back in onActivityResult and are written into the folder file before the list is reloaded. On
 * pause or back, save rewrites the folder's own entry in the main list with its name and a summary
 * of element short names, then calls NBD.show.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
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
import android.widget.EditText;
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
import com.pb.android.Contact;
import com.pb.android.LicenseCheck;
import com.pb.nbd.NBD;
import com.pb.nbd.Theme_NBD;
import com.pb.objects.FolderManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.util.ArrayList;

/**
 * This class lets the user build the list of elements of a toggle folder
 */
public class Act_02_FolderBuilder extends Activity {

	/**
	 * Request code for the app picker; onActivityResult uses it to tell an app result from a
	 * contact result.
	 */
	private static final int APP_CODE = 2;
	private static final int CONTACT_CODE = 3;
	
	/**
	 * Dialog adapter shown by toggler, built once in onCreate from the parallel arrays
	 * togglesTypes, togglesAllFunctions and togglesImages.
	 */
	DialogListAdapterImageSimple allTogglesAdapter;
	
	Context context;
	AUI aui;
	ListView listView;
	RemoteViews remoteViews;

	/**
	 * Current folder contents as loaded by updateListView, read by getView, clickOnItem and save;
	 * it stays null until the first load, so an early save ends in its NullPointerException catch.
	 */
	Toggle[] elements;
	ProgressDialog loading;
	StringFile SF = new StringFile();
	String stChange;
	String stRemove;
	int startPosition = 0;
	int endPosition = 0;
	/**
	 * Name of the folder file, taken from the "folder" extra in onResume and passed to every
	 * FolderManager call.
	 */
	String FOLDER_FILE = null;

	/**
	 * Index of this folder's own entry in "FILE_TOGGLES", which save overwrites; an incoming -1 is
	 * replaced in onResume by the last index.
	 */
	int changePosition = -1;
	
	/**
	 * Parallel arrays indexed by dialog item position: index 0 is the app type, index 1 the
	 * contact type.
	 */
	String[] togglesTypes, togglesTypesValues, togglesAllFunctions;
	Drawable[] togglesImages;
	Toggle[] toggles1;
	

	/**
	 * Row count comes from mContent, a list of extended names, but getView draws each row from the
	 * outer elements array by position, so the two must hold the same order and length; onDrop and
	 * onRemove reorder or shrink only mContent.
	 */
	class DragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {
		private ArrayList<String> mContent;
		private LayoutInflater mInflater;

		public DragNDropAdapter(Context context, ArrayList<String> content) {
			init(context, new int[]{R.layout.rowbuttonlayout_layoutbuilder}, content);
		}
		
		/**
		 * The itemLayouts argument reaches init, but getView always inflates
		 * R.layout.rowbuttonlayout_layoutbuilder.
		 */
		public DragNDropAdapter(Context context,  int[] itemLayouts, ArrayList<String> content) {
			init(context, itemLayouts, content);
		}
		
		private void init(Context context, int[] layouts, ArrayList<String> content) {
			mInflater = LayoutInflater.from(context);
			mContent = content;
		}
		
		@Override
		public int getCount() {
			return mContent.size();
		}
		
		@Override
		public String getItem(int position) {
			return mContent.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the row positions, so they change whenever rows move.
			return position;
		}
		
		public class ViewHolder{
			protected ImageView icon;
			protected TextView text_title, text_sub;
			protected Button moveUP, moveDown;
			protected LinearLayout ll;
		}
		
		/**
		 * Inflates a new row on every call. Icon, title and subtitle come from elements[position];
		 * tapping the title or the subtitle opens the same change-or-remove dialog as an item
		 * click.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
	    	// Inflate the view
	    	LayoutInflater mInflater;
	    	Activity act = (Activity) context;
	    	mInflater = act.getLayoutInflater();
	    	View v = mInflater.inflate(R.layout.rowbuttonlayout_layoutbuilder, null);
			final ViewHolder viewHolder = new ViewHolder();
				    	
			// Icon
			viewHolder.icon = (ImageView) v.findViewById(R.id.lb_icon);
			// set the icon			
			viewHolder.icon.setImageBitmap(elements[position].getIcon());
			
			// Name
			viewHolder.text_title = (TextView) v.findViewById(R.id.lb_title);
			viewHolder.text_title.setText(elements[position].getExtendedName());
			viewHolder.text_title.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		clickOnItem(position, elements);
	        	}
	        });
			// Function Name
			viewHolder.text_sub = (TextView) v.findViewById(R.id.lb_title_sub);
			viewHolder.text_sub.setText(elements[position].getFunctionName());
			viewHolder.text_sub.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		clickOnItem(position, elements);
	        	}
	        });
			// Highlight "next" elements
			viewHolder.ll = (LinearLayout) v.findViewById(R.id.lb_ll);
			// Rows of type "next" get the dark gray background; all other rows keep the layout's
			// own color.
			if(elements[position].getType().equals("next"))
				viewHolder.ll.setBackgroundColor(context.getResources().getColor(R.color.gray_dark_jb));
			
			return v;

		}
		
		@Override
		public void onRemove(int which) {
			// Indices outside the list are ignored, so a remove from a stale position leaves the
			// list as it is.
			if (which < 0 || which >= mContent.size()) return;
			mContent.remove(which);
		}

		@Override
		public void onDrop(int from, int to) {
			// The target index counts positions after the removal: with [A, B, C], from 0 to 2
			// first gives [B, C], then inserting at 2 gives [B, C, A].
			String temp = mContent.get(from);
			mContent.remove(from);
			mContent.add(to, temp);
		}
	}
	
	/**
	 * Reorders the visible names first, then stores the same move in the folder file, and finally
	 * reloads everything from the file, so that elements ends up in the new order that getView
	 * reads.
	 */
	private DropListener mDropListener =
		new DropListener() {

			/**
			 * It's called when an object was dropped
			 * 
			 * @param from it's the starting position
			 * @param to it's the final position
			 */
			public void onDrop(int from, int to) {
				ListAdapter adapter = listView.getAdapter();
				if (adapter instanceof DragNDropAdapter) {
					((DragNDropAdapter)adapter).onDrop(from, to);
			        listView.invalidateViews();
		        }
				
				// update the folder file
				FolderManager.dragDropElement(context, FOLDER_FILE, from, to);
		        
		        // update the listView
		        update();
			}
		};

	/**
	 * Removes the row from the adapter's name list, then from the folder file, and reloads.
	 */
	private RemoveListener mRemoveListener =
		new RemoveListener() {
		    public void onRemove(int which) {
		        ListAdapter adapter = listView.getAdapter();
		        if (adapter instanceof DragNDropAdapter){
		            ((DragNDropAdapter)adapter).onRemove(which);
		            listView.invalidateViews();
		        }
		        FolderManager.removeElement(context, FOLDER_FILE, which);
		        update();
		    }
		};
		
	private DragListener mDragListener =
		new DragListener() {
			// Color saved by onStartDrag and put back by onStopDrag; it is shared by both
			// callbacks of this single listener.
			int defaultBackgroundColor;
			
		    public void onDrag(int x, int y, ListView listView) {
		    }
			
			public void onStopDrag(View itemView) {
		    	itemView.setVisibility(View.VISIBLE);
		        itemView.setBackgroundColor(defaultBackgroundColor);
			}
			
			public void onStartDrag(View itemView) {
		    	// Vibrates for 50 ms only when the device returns a vibrator service.
		    	if (context.getSystemService(Context.VIBRATOR_SERVICE) != null) {
		    		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		    		vib.vibrate(50L);
		    	}
		        itemView.setVisibility(View.INVISIBLE);
		        defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
		        itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_jb));
			}
		};
		
	 /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		context = this;

        // Above SDK 11 the default theme is kept and the in-layout title and separator are hidden;
        // otherwise the no-title theme is applied before super.onCreate and setContentView,
        // because a theme must be set before views are created.
        if(AUI.get_OS_SDK_Version() > Build.VERSION_CODES.HONEYCOMB) {
        	super.onCreate(savedInstanceState);
	        setContentView(R.layout.act_02_folderbuilder);
	        TextView tv = (TextView)findViewById(R.id.lv_tv_title);
	        tv.setVisibility(View.GONE);
	        ImageView iv = (ImageView)findViewById(R.id.lv_iv_separator);
	        iv.setVisibility(View.GONE);
        }
        else{
	        // Set theme
	        setTheme(android.R.style.Theme_NoTitleBar);
	        
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.act_02_folderbuilder);
        }
		
		aui = new AUI(context);
		stChange = getString(R.string.change);
		stRemove = getString(R.string.remove);
		// Get the list UI
		listView = (ListView) findViewById(R.id.elementsListView);
		// Get the options
		String[] types = {context.getResources().getString(R.string.runApp), context.getResources().getString(R.string.contact)};
		// Internal type keys in the same order as the labels above; toggler compares these keys to
		// decide which picker to open.
		String[] values = {"runApp", "contact"};
		togglesTypes = types;
		togglesTypesValues = values;
		
		togglesAllFunctions = new String[togglesTypes.length];
		togglesImages = new Drawable[togglesTypes.length];
		// For each type, loads its function-names text and default image, filling the arrays the
		// dialog adapter shows.
		for(int i=0; i<togglesTypes.length; i++){
			togglesAllFunctions[i] = TogglesManager.getAllFunctionsNamesToggleType(context, togglesTypesValues[i]);
			togglesImages[i] = TogglesManager.getDefaultTogglesImagesByToggleType(context, togglesTypesValues[i]);
		}
		
		allTogglesAdapter = new DialogListAdapterImageSimple(
				context, -1, togglesTypes, togglesAllFunctions, togglesImages);
		
		// Notification remote views
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
		
		aui.toastLong(context.getResources().getString(R.string.clickOnToggle));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Extras are read on every resume, so FOLDER_FILE and changePosition always reflect the
		// launching intent.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			FOLDER_FILE = extras.getString("folder");
			changePosition = extras.getInt("changePosition");
			// A -1 position points at the last entry of "FILE_TOGGLES": with 5 toggles,
			// changePosition becomes 4.
			if(changePosition == -1) {
				changePosition = TogglesManager.getAllTogglesArray(context, TogglesManager.TOGGLE_FILE).length-1;
			}
			else {
				// For an existing folder, fills the name field from its current entry so that save
				// keeps the name unless the user edits it.
				Toggle[] toggles = TogglesManager.getAllTogglesArray(context, TogglesManager.TOGGLE_FILE);
				// Folder Name
		        EditText et_folderName = (EditText) findViewById(R.id.et_folderName);
		        et_folderName.setText(toggles[changePosition].getExtendedName());
			}
		}
		else{
			this.finish();
		}
		
		// The list is loaded only when the license check passes; otherwise the activity finishes.
		if(LicenseCheck.isAllowedWithDialog(context, LCActivity.class, LCService.class))
			update();
		else
			this.finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		if(loading != null)
			loading.dismiss();
		
		// Every pause writes the folder entry back, so leaving the screen by any route stores the
		// current name and elements.
		save(null);
	}
	
	/**
	 * Shows a blocking progress dialog, then loads on a new thread that prepares its own Looper;
	 * updateListView posts the adapter change to the UI thread and the thread dismisses the dialog
	 * when it is done.
	 */
	public void update() {
		
		loading = ProgressDialog.show(context, context.getResources().getString(R.string.app_name),
				context.getResources().getString(R.string.loading), true);
    	
    	new Thread()  {
    		public void run() {
	    		Looper.prepare();
	    		updateListView();
    			loading.dismiss();
    		}
    	}.start();
	}
	
	/**
	 * Save the Folder Name and the Toggle Folder
	 * @param view
	 */
	public void save(final View view) {
		
		try{
	        // Folder Name
	        EditText et_Name = (EditText) findViewById(R.id.et_folderName);
	        String fName = et_Name.getText().toString();
	        // An empty name falls back to the generic folder string.
	        if(JavaUtils.isEmpty(fName))
	        	fName = context.getResources().getString(R.string.folder);
	        final String folderName = fName;
	        
			// Get all the elements
	        StringBuilder sb = new StringBuilder();
			// Builds the summary from short names, each followed by ", ": the elements "Mail" and
			// "Alice" give "Mail, Alice, ".
			for(int i=0; i<elements.length; i++)
				sb.append(elements[i].getShortName()+", ");
			
			final String message = sb.toString();

			// Save the folder
			Toggle togTemp = new Toggle();
			// The folder entry has type "folder", function 1, the "!" image marker also used for
			// elements, and a single parameter: the folder file name.
			togTemp.setType("folder");
			togTemp.setFunction(1);
			togTemp.setExtendedName(folderName);
			togTemp.setShortName(folderName);
			togTemp.setFunctionName(message);
			togTemp.setImgDir("!");
			String[] params = {FOLDER_FILE};
			togTemp.setParams(params);
			// Overwrites the entry at changePosition in the main toggle list.
			TogglesManager.changeToggle(context, changePosition, togTemp);
				
			// Update the NBD
			NBD.show(context, -1, null, null, null);
			
		}catch(NullPointerException e){
			// Elements or views not available yet: nothing to save
		}
	}
	
	/**
	 * Add a Toggle
	 * @param view
	 */
	public void addToggle(View view) {
		// Position -1 means the picker's result is added as a new element rather than replacing
		// one.
		toggler(-1);
	}
	
	/**
	 * Show the toggler to set the action
	 * 
	 * @param position
	 */
	public void toggler(int position) {
		
		// The position is sent to the picker as the "change" extra and comes back in its result,
		// where -1 adds and any other value replaces that element.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(context.getResources().getString(R.string.togglesList));
		builder.setAdapter(allTogglesAdapter, new DialogInterface.OnClickListener() {
		    
			public void onClick(DialogInterface dialog, int item) {
		    	// Types that the device does not support open an information dialog instead of a
		    	// picker.
		    	if(TogglesManager.isToggleAvailable(context, togglesTypesValues[item])) {
			    	
			    	if(togglesTypesValues[item].equals("runApp")) {
						Intent i = new Intent();
				    	i.setClass(context, Act_01_SelectApp.class);
				    	i.putExtra("change", position);
				    	((Activity)context).startActivityForResult(i, APP_CODE);
			    	}
			    	else if(togglesTypesValues[item].equals("contact")) {
						Intent i = new Intent();
				    	i.setClass(context, Act_01_SelectContacts.class);
				    	i.putExtra("change", position);
				    	((Activity)context).startActivityForResult(i, CONTACT_CODE);
			    	
			    	}
		        }
		    	else
		    		AUI.oneButtonDialog(context, "", context.getString(R.string.yourDeviceNoFeature));			    		
			}
	    });
    	AlertDialog alert = builder.create();
    	alert.show();
	}
	
	/**
	 * When a row is selected
	 * 
	 * @param position
	 * @param elements
	 */
	public void clickOnItem(final int position, Toggle[] elements) {

		aui.toastLong(context.getResources().getString(R.string.clickIconToDragNDrop));
		
	    // The dialog message is the localized "action" label followed by the element's function
	    // name on a new line.
	    final String info = context.getResources().getString(R.string.action) +":\n"+elements[position].getFunctionName();
	    // Ask whether to change or remove the element
	    
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setTitle(elements[position].getExtendedName())
		           .setMessage(info)
		           .setCancelable(true)
		           .setPositiveButton(stChange, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	toggler(position);
		               }
		           })
		           .setNegativeButton(stRemove, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   // Removes the element from the folder file, then reloads the list so
		            	   // that elements and the rows match the file again.
		            	   FolderManager.removeElement(context, FOLDER_FILE, position);
	    		        	// Update the ListView
	    		        	update();
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();
	}
	
	/**
	 * Update the listView UI
	 */
	public void updateListView() {
		
		// Always rereads the folder file, so the list shows what was last saved and not any
		// earlier in-memory state. The rows read elements, so it changes on the UI thread together
		// with the adapter.
		final Toggle[] loaded = FolderManager.getAllElementsArray(context, FOLDER_FILE);
		
		// Set elements images 
		Theme_NBD.setTogglesIcons(context, loaded, null);
			
		if(loaded.length>0){
       	 	final ArrayList<String> togglesExtNames = new ArrayList<String>();
       	 	for(int i=0; i<loaded.length; i++)
       	 		togglesExtNames.add(loaded[i].getExtendedName());
   	
       	 	// The adapter is built on the calling thread, but it is attached, together with the
       	 	// drag listeners, inside runOnUiThread, because views must be changed on the UI
       	 	// thread.
       	 	final DragNDropAdapter adapter = new DragNDropAdapter(this, new int[]{R.layout.rowbuttonlayout_layoutbuilder}, togglesExtNames);
			
			runOnUiThread(new Runnable() {
				public void run() {
					elements = loaded;
					// Set the adapter to the listView
		        	listView.setAdapter(adapter);
		        	
		 			// Drag, drop and remove callbacks are attached only when the layout supplies a
		 			// DragNDropListView.
		 			if (listView instanceof DragNDropListView) {
				        ((DragNDropListView) listView).setDropListener(mDropListener);
				        ((DragNDropListView) listView).setRemoveListener(mRemoveListener);
				        ((DragNDropListView) listView).setDragListener(mDragListener);
					}
				}
			});  
       	 	
    		// Clickable
    		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	         // Reads the elements field at click time, so a click always refers to the latest
    	         // load.
    	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	        	 clickOnItem(position, elements);
    	         }
    		});
		}
		else{
			// If no elements show a single "add" row
	    	String[] nToggle = {context.getResources().getString(R.string.nToggle)};
	 		
	    	// An empty folder shows a single placeholder row; tapping it starts the add flow.
	    	final ArrayAdapter<String> nToggleAdp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nToggle);
			runOnUiThread(new Runnable() {
				public void run() {
					elements = loaded;
					listView.setAdapter(nToggleAdp);
				} 
	    	});
    		 // Clickable
    		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	        	 addToggle(null);
    	         }
    		});
		}
	}
	
	///////////////////////////////////////////
	//					APP
	///////////////////////////////////////////
	/**
	 * Its called when an app was selected
	 * 
	 * @param app
	 * @param change
	 */
	private void appFound(App app, int change) {

		// An app element has type "runApp", function 1 and parameters holding name, package and
		// first activity, in that order.
		Toggle togTemp = new Toggle();
		togTemp.setType("runApp");
		togTemp.setFunction(1);
		String[] params = {app.getName(), app.getPackageName(), app.getFirstActivity()};
		togTemp.setParams(params);
		togTemp.setExtendedName(app.getName());
		togTemp.setShortName(app.getName());
		togTemp.setFunctionName(context.getResources().getString(R.string.runApp));
		togTemp.setImgDir("!");

		// Adds when change is -1, otherwise replaces the element at that index, then reloads
		// straight away on the calling thread without the progress dialog.
		if(change == -1)
			FolderManager.addElement(context, FOLDER_FILE, togTemp);
		else
			FolderManager.changeElement(context, FOLDER_FILE, change, togTemp);
		
		// Update the listView UI
		updateListView();
	}
	
	/**
	 * Its called when a contact was selected
	 * 
	 * @param contact
	 * @param change
	 * @param action
	 */
	private void contactFound(Contact contact, int change, int action) {
		
		// Maps the numeric action to its label by matching its string form against the values
		// array: action 2 matches the entry "2" and takes the label at the same index; with no
		// match the label stays " ".
		String[] contactsCommands = context.getResources().getStringArray(R.array.contactsCommands);
		String[] contactsCommandsValues = context.getResources().getStringArray(R.array.contactsCommandsValues);
		String functionName = " ";
		for(int i=0; i<contactsCommandsValues.length; i++) {
			if(contactsCommandsValues[i].equals(""+action)) {
				functionName = contactsCommands[i];
				break;
			}
		}
		
		Toggle togTemp = new Toggle();
		togTemp.setType("contact");
		togTemp.setFunction(action);
		// Contact parameters are the name, default phone number and default email, in that order.
		String[] params = {contact.getName(), contact.getDefaultPhoneNumber(), contact.getDefaultEmail()};
		togTemp.setParams(params);
		togTemp.setExtendedName(contact.getName());
		togTemp.setShortName(contact.getName());
		togTemp.setFunctionName(functionName);
		togTemp.setImgDir("!");
		
		if(change == -1)
			FolderManager.addElement(context, FOLDER_FILE, togTemp);
		else
			FolderManager.changeElement(context, FOLDER_FILE, change, togTemp);
		
		// Update the listView UI
		updateListView();
	}

	
	/**
	 * Result after the activity
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == APP_CODE) {

			// Return with a good info
	    	if(resultCode == RESULT_OK) {
	    		App app = new App(data.getStringExtra("name"), data.getStringExtra("packageName"), data.getStringExtra("firstActivity"));
	    		// A missing "change" extra reads as -1, so the result is added as a new element.
	    		int change = data.getIntExtra("change", -1);
	    		appFound(app, change);
	    	}
		}
		else if(requestCode == CONTACT_CODE) {

			// Return with a good info
	    	if(resultCode == RESULT_OK) {
	    		Contact contact = new Contact(context, data.getStringExtra("name"),
	    				 data.getStringExtra("telephone_number"), data.getStringExtra("email"));
	    		int change = data.getIntExtra("change", -1);
	    		// A missing "action" extra reads as 0, which contactFound looks up like any other
	    		// action.
	    		int action = data.getIntExtra("action", 0);
	    		contactFound(contact, change, action);
	    	}
		}
	}
	
	///////////////////////////////////////////
	//				MENU
	///////////////////////////////////////////
	
	// Inflate the menu; this adds items to the action bar if it is present.
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_act_0_list, menu);
		return true;
	}
	
	/**
	 * Add opens the same type dialog as the add button; Remove all asks for confirmation, clears
	 * the folder file and reloads the list.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    	case R.id.addToggle:
	    		addToggle(null);
	            break;
	    	case R.id.removeAll:
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setMessage(context.getResources().getString(R.string.removeAllToggles))
	    		       .setCancelable(true)
	    		       .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int id) {
	    		        	   FolderManager.removeAllElements(context, FOLDER_FILE);
	    		        	// Update the ListView
	    			        	update();
	    		           }
	    		       })
	    		       .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int id) {
	    		                dialog.cancel();
	    		           }
	    		       });
	    		AlertDialog alert = builder.create();
	        	alert.show();
	            break;
	    	default:
	            break;
	    }
		return true;
	}
	
	/**
	 * back button is pressed
	 */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    	// Back stores the folder before default handling closes the screen; the pause that follows
    	// stores it again.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
       		save(null);
    	}
    	return super.onKeyDown(keyCode, keyEvent);
    }
}
