/*
 * Shows a weather settings screen as a seven-row list built from the saved weather preferences:
 * theme, icon resolution, location, update interval, temperature units, wind units and a manual
 * refresh. Tapping a row opens a dialog or another activity that writes one preference, and then
 * update() rebuilds the list on a background thread, optionally fetching weather first and
 * refreshing the weather notification. City search goes through startActivityForResult, and
 * onActivityResult passes the chosen place to cityFound, which saves it and refreshes in the same
 * way. updateListView does its resource and bitmap work on whichever thread calls it and posts
 * only setAdapter to the UI thread.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;
import com.pb.nbd.NotificationSettings;
import com.pb.nbd.NotificationWidgets;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

public class Set_Weather_01 extends Activity{
	
	/**
	 * Request code passed to startActivityForResult in searchCity and matched again in
	 * onActivityResult.
	 */
	public static final int CODE=0;
	AUI aui;
	Context c;
	/**
	 * Shared by onResume and update; each show replaces the reference, so onPause can only dismiss
	 * the most recently shown dialog.
	 */
	ProgressDialog loading;
	
	ListView listView;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c=this;
        setContentView(R.layout.set_01_weather);
        aui=new AUI(c);
        
        AUI.isLocationManagerEnabledDialog(c);
        
        listView=(ListView) findViewById(R.id.set_01_weather_lv);
    }
	
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including coming back from the theme chooser or
		// the address search, so choices made there show up in the rebuilt list.
		loading=ProgressDialog.show(c,c.getResources().getString(R.string.app_name),c.getResources().getString(R.string.loading),true);
		new Thread() {
            public void run() {
                // Gives this worker thread a Looper, so the code it calls can use APIs that
                // require one on the calling thread.
                Looper.prepare();
                
	            	updateListView();
	            	// The dialog is dismissed from the worker only after updateListView has built
	            	// every row and posted the adapter.
	            	loading.dismiss();
                
            }
        }.start();
	}
	
	public void onPause() {
		super.onPause();
		if(loading!=null)
			loading.dismiss();
	}
	
	/**
	 * With updateWeather true, weather is fetched again before the list is rebuilt; false only
	 * rebuilds the list and the notification, as selectFreq does, since a new interval needs no
	 * new data.
	 */
	private void update(final boolean updateWeather) {
		loading=ProgressDialog.show(c,c.getResources().getString(R.string.app_name),c.getResources().getString(R.string.loading),true);
		new Thread() {
            public void run() {
                Looper.prepare();
       
                	if(updateWeather)
                		WeatherDataManager.update(c);
                	updateListView();
                	updateWidgets();
                	loading.dismiss();
                
            }
        }.start();
	}
	
	private void weatherTheme(){
		Intent i=new Intent(c,Set_Weather_ThemeChooser.class);
		c.startActivity(i);
	}

	private void selectIconsResolution(){
		String[] items=c.getResources().getStringArray(R.array.weatherIconsResolutionValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// The tapped index is stored as is; updateListView later uses it to index
		    	// weatherIconsResolutionValues and the matching Sub array, so those arrays must
		    	// keep the same order and length.
		    	WeatherPreferencesManager.setIconsResolutionPreference(c, which);
		    	update(true);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void selectLocation(){
		String[] items=new String[]{c.getResources().getString(R.string.currentLocation),c.getResources().getString(R.string.useAnotherCity)};
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Index 0 is the current-location item and index 1 is the other-city item, in the
		    	// order of the items array above.
		    	if(which==0){
		    		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
		    	}else if(which==1){
		    		WeatherPreferencesManager.setUseCurrentLocationPreference(c, false);
		    		// The search result arrives later through onActivityResult. The update(true)
		    		// just below therefore still runs with the previously saved city, and
		    		// cityFound refreshes again once a city is picked.
		    		searchCity();
		    	}
		    	update(true);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void selectFreq(){
		final String[] items=c.getResources().getStringArray(R.array.updWeatherFreq);
		final String[] itemsValues=c.getResources().getStringArray(R.array.updWeatherFreqValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.updateWeatherFreq));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Stores the value string at the same index as the tapped label; updateListView
		    	// later parses these values with Integer.valueOf and compares them to the saved
		    	// interval, so each one must be an integer string.
		    	WeatherPreferencesManager.setUpdateIntervalPreference(c, itemsValues[which]);
		    	Utilities.checkUpdateWeatherReceiver(c);
		    	// No new fetch is needed here; the receiver check above is what applies the new
		    	// interval.
		    	update(false);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void selectTemp(){
		String[] items=new String[]{c.getResources().getString(R.string.tempCelsius),c.getResources().getString(R.string.tempFahrenheit)};
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	if(which==0){
		    		WeatherPreferencesManager.setFahrenheitPreference(c, false);
		    	}else if(which==1){
		    		WeatherPreferencesManager.setFahrenheitPreference(c, true);
		    	}
		    	update(true);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void selectWindSpeedUnits(){
		// The labels differ from the stored codes: "km/h" is saved as "kmh", and updateListView
		// maps it back to the label.
		String[] items=new String[]{"mph","km/h"};
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	if(which==0){
		    		WeatherPreferencesManager.setWindSpeedUnitsPreference(c, "mph");
		    	}else if(which==1){
		    		WeatherPreferencesManager.setWindSpeedUnitsPreference(c, "kmh");
		    	}
		    	update(true);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Array index i is both the row position and the click position handled by the listener at the
	 * end, so a new row needs a longer array here and a new branch there.
	 */
	private void updateListView(){
	    String[] titles=new String[7];
	    titles[0]=c.getResources().getString(R.string.weatherTheme);
	   	titles[1]=c.getResources().getString(R.string.weatherIconsResolution);
	   	titles[2]=c.getResources().getString(R.string.currentLocation);
	   	titles[3]=c.getResources().getString(R.string.updateWeatherFreq);
	   	titles[4]=c.getResources().getString(R.string.tempCelsius);
	   	titles[5]=c.getResources().getString(R.string.windSpeedUnits);
	    titles[6]=c.getResources().getString(R.string.updateWeather);
	    
	    String[] subTitles=new String[7];
	    // Most of these defaults are overwritten below; rows 0 and 5 always keep them, and row 4
	    // keeps them in Celsius mode.
	    subTitles[0]=c.getResources().getString(R.string.weatherTheme);
	   	subTitles[1]=c.getResources().getString(R.string.weatherIconsResolution);
	   	subTitles[2]=c.getResources().getString(R.string.chooseCity);
	   	subTitles[3]=c.getResources().getString(R.string.updateWeatherFreqSub);
	   	subTitles[4]=c.getResources().getString(R.string.tempCelsiusSub);
	   	subTitles[5]=c.getResources().getString(R.string.windSpeedUnits);
	   	subTitles[6]=c.getResources().getString(R.string.neverUpdated);
	    
	    Drawable[] images=new Drawable[titles.length];
	    
	    WeatherPreferences WP=WeatherPreferencesManager.getPreferences(c);
	    
	    
	    //THEME
	    titles[0]=WP.getTheme().getName();
	    images[0]=ImageUtils.bitmapToDrawable(c,WeatherDataManager.getIcon(c, 35, false, 5f, WP.getTheme()));
	    
	    //ICONS RESOLUTION
	    String resName=c.getResources().getStringArray(R.array.weatherIconsResolutionValues)[WP.getIconsResolution()];
	    // getIconsResolution() is used as an index into both resolution arrays, so a saved value
	    // outside their range throws here.
	    titles[1]=resName;
	    subTitles[1]=c.getResources().getStringArray(R.array.weatherIconsResolutionValuesSub)[WP.getIconsResolution()];
	    // The icon is the first character of the resolution name drawn as text, so an empty name
	    // would throw at index 0.
	    images[1]=ImageUtils.bitmapToDrawable(c,ImageUtils.textUCCToBitmap(c, ""+resName.toCharArray()[0], new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE));
	    
	    //LOCATION
	    LocationData LD=WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);
	    
	    String city;
	    // Without a location or an address the title becomes the upper-cased search label; the
	    // branches below replace it again only when JavaUtils.isNotEmpty rejects it.
	    if(LD!=null && LD.getAddress()!=null){
	    	city=LD.getAddress().getLocality();
	    }else{
	    	city=c.getResources().getString(R.string.search).toUpperCase();
	    }
	    
	    titles[2]=city;
	    if(WP.isCurrentLocation()){
	    	subTitles[2]=c.getResources().getString(R.string.currentLocation);
	    	images[2]=c.getResources().getDrawable(R.drawable.gps_location);
	    	
	    	if(!JavaUtils.isNotEmpty(city))titles[2]=c.getResources().getString(R.string.currentLocation);
	    }else{
	    	subTitles[2]=c.getResources().getString(R.string.chooseCity);
	    	images[2]=c.getResources().getDrawable(R.drawable.search);
	    	
	    	if(!JavaUtils.isNotEmpty(city))titles[2]=c.getResources().getString(R.string.chooseCity);
	    }
	    
	    //FREQ
	    long freq=WP.getUpdateInterval();
	    // The interval is treated as milliseconds and shortened by integer division: 1800000 gives
	    // 1800 s, then 30, so "30m"; 5400000 gives 5400 s, 90 m, then 1, so "1h"; 60000 stays
	    // "60s" because the test is strictly greater than 60.
	    long freqView=freq/1000;
	    String freqStr=freqView+"s";
	    if(freqView>60){
	    	freqView=freqView/60;
	    	freqStr=freqView+"m";
	    	if(freqView>60){
	    		freqView=freqView/60;
	    	freqStr=freqView+"h";
	    	}
	    }
	    // An interval of zero is shown as "N" rather than "0s".
	    if(freq==0)freqStr="N";
	    
	    String[] freqs=c.getResources().getStringArray(R.array.updWeatherFreq);
	    String[] freqsValues=c.getResources().getStringArray(R.array.updWeatherFreqValues);
	    // The title and icon are set only when the saved interval equals a listed value; otherwise
	    // titles[3] keeps its default text and images[3] stays null.
	    for(int i=0;i<freqsValues.length;i++){
	    	if(freq==Integer.valueOf(freqsValues[i])){
	    		titles[3]=freqs[i];
	    		images[3]=ImageUtils.bitmapToDrawable(c,ImageUtils.textUCCToBitmap(c, freqStr, new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE));
	    		break;
	    	}
	    }
	    
	   	//TEMPERATURE UNITS
	    if(!WP.isFahrenheit()){
	    	images[4]=ImageUtils.bitmapToDrawable(c,ImageUtils.textUCCToBitmap(c, "°C", new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE));
	    }else{
	    	titles[4]=c.getResources().getString(R.string.tempFahrenheit);
	    	subTitles[4]=c.getResources().getString(R.string.tempFahrenheitSub);
	    	images[4]=ImageUtils.bitmapToDrawable(c,ImageUtils.textUCCToBitmap(c, "°F", new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE));
	    }
	    
	  //WIND SPEED UNITS
	    if(WP.getWindSpeedUnits().equals("mph")){
	    	titles[5]="mph";
	    	images[5]=ImageUtils.bitmapToDrawable(c,ImageUtils.textUCCToBitmap(c, "mph", new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE));
	    }else if(WP.getWindSpeedUnits().equals("kmh")){
	    	titles[5]="km/h";
	    	images[5]=ImageUtils.bitmapToDrawable(c,ImageUtils.textUCCToBitmap(c, "km/h", new Font("Roboto-Medium.ttf", "assets"), 100, Color.WHITE));
	    }
	    
	    
	    
	    //UPDATE WEATHER
	    final WeatherData WD=WeatherDataManager.loadWeatherData(c, WP.getEngine());
	    images[6]=c.getResources().getDrawable(R.drawable.update);
	    if(WD!=null && WD.getTimeStamp()!=null){
	    	subTitles[6]=c.getResources().getString(R.string.lastUpdate)+": "+WD.getTimeStamp();
	    }
	    
	    final ListAdapterImageSimple adapter = new ListAdapterImageSimple(this, titles, subTitles, images);
	    
	    
	    
        // Only the adapter assignment is posted to the UI thread; the click listener below is set
        // on the calling thread.
        runOnUiThread(new Runnable() {
            public void run() {
            	listView.setAdapter(adapter);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
       	 @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
       		 
       		// Positions follow the array indices built above: 0 theme through 5 wind units, and 6
       		// forces a new fetch.
       		if(position==0){
	   		 	weatherTheme();		
       		}else if(position==1){
       			selectIconsResolution();
       		 }else if(position==2){
       			 selectLocation();
       		 }else if(position==3){
       			 selectFreq();
       		 }else if(position==4){
       			 selectTemp();
       		} else if(position==5){
      			 selectWindSpeedUnits();
       		} else if(position==6){
     			 update(true);
      		} 
       		 
       	 }
       });
	}
	
	/**
	 * Without a connection only a toast is shown, so no result reaches onActivityResult and the
	 * previously saved city stays in place.
	 */
	private void searchCity(){
		if(AUI.isInternetOn(c)){
			Intent intent=new Intent();
			intent.setClass(this, Act_AddressSearch.class);
			((Activity) c).startActivityForResult(intent, CODE);
		}else{
			aui.toastLong(c.getResources().getString(R.string.noInternetConnection));
		}
	}
	
	/**
	 * Saves the place under the city slot, then fetches weather and rebuilds the list on a worker
	 * thread; unlike update(), no progress dialog is shown.
	 */
	private void cityFound(LocationData LD){
		
		LocationDataManager.saveLocationData(c, LD,LocationDataManager.CITY_LOCATION_DATA);
		
		new Thread() {
            public void run() {
                Looper.prepare();
                // The fetch runs before the list is rebuilt, so the last-update subtitle shows the
                // new timestamp.
                Utilities.updateWeather(c);
                
                updateListView();
            	updateWidgets();
                
            }
        }.start();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to this request is used; a cancelled search changes nothing.
        if (requestCode == CODE) {
            if (resultCode == RESULT_OK) {
            	
            	LocationData locationData=LocationDataManager.getLocationDataFromIntent(c, data);
            	
            	cityFound(locationData);
                
            }
        }

    }
	
	private void updateWidgets(){
		// The weather notification is refreshed only when that notification is enabled in the
		// settings.
		if(NotificationSettings.showNWeather(c)){
			NotificationWidgets.showNotificationWeather(c, true);
		}
			
	}
	
	
	
	
	/**
	 * Adapter over three parallel arrays of equal length indexed by position; a null subTitles or
	 * images array hides that view in every row.
	 */
	class ListAdapter extends ArrayAdapter<String> {
		
		  private final Context context;
		  private final String[] titles;
		  private final String[] subTitles;
		  private final Bitmap[] images;
		
		  public ListAdapter(Context context, String[] titles, String[] subTitles, Bitmap[] images) {
		    super(context, R.layout.lv_dialog_item_image, titles);
		    this.context = context;
		    this.titles = titles;
		    this.subTitles = subTitles;
		    this.images = images;
		  }
		  
		 @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // A fresh row is inflated for every position; convertView is not reused.
		    View rowView = inflater.inflate(R.layout.lv_dialog_item_image, parent, false);
		    
		    TextView tv_title = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_title);
		    tv_title.setText(titles[position]);
		    TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_sub_title);
		    // The title turns dark gray only when subtitles are present.
		    if(subTitles!=null){
		    	tv_subTitle.setText(subTitles[position]);
		    	tv_title.setTextColor(Color.DKGRAY);
		    }else
		    	tv_subTitle.setVisibility(View.GONE);
		    	
		    ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_dialog_item_image_iv_icon);
		    if(images!=null)
		    	iv_icon.setImageBitmap(images[position]);
		    else
		    	iv_icon.setVisibility(View.GONE);
		
		    return rowView;
		  }
		} 

}
