/*
 * Shows the stored current weather and up to four forecast days, and lets the user refresh them or
 * open a web search for the local weather. updateUI reloads the preferences, location data (LD)
 * and weather data (WD) on every resume and writes them into the views. LD and WD are then read by
 * googleSearchWeather, and the location text feeds locationInfo. update() refreshes in a
 * background thread, re-renders on the UI thread, and may also refresh the weather notification.
 * With no stored weather, updateUI opens the search and closes the screen.
 */
package com.lorlera.ixbelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.android.AUI;
import com.pb.location.LocationData;
import com.pb.nbd.NotificationSettings;
import com.pb.nbd.NotificationWidgets;
import com.pb.utilities.JavaUtils;
import com.pb.weather.Forecast;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

public class Act_01_Weather extends Activity{
	
	Context c;
	AUI aui;
	
	ProgressDialog loading;

	/**
	 * Both are null until the first updateUI, and both may stay null when the managers have
	 * nothing stored.
	 */
	WeatherData WD = null;
	LocationData LD = null;
	
	TextView tv_address;
	TextView tv_current_condition;
	TextView tv_temp_current;
	TextView tv_humidity_current;
	TextView tv_lastUpdate;
	TextView tv_wind_current;
	
	TextView tv_day1;
	TextView tv_temp_day1;
	TextView tv_temp_day2;
	TextView tv_day2;
	TextView tv_day3;
	TextView tv_temp_day3;
	TextView tv_temp_day4;
	TextView tv_day4;
	
	ImageView iv_image_current;
	ImageView iv_image_day1;
	ImageView iv_image_day2;
	ImageView iv_image_day3;
	ImageView iv_image_day4;
	
	/**
	 * Set only when LD has a location; otherwise the earlier value is kept, which is null on first
	 * display, and the locationInfo dialog shows that.
	 */
	String locationInfo = null;
	
	Boolean searchCompleted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;

		// Older versions get a no-title theme. It is applied before super.onCreate and
		// setContentView, because a theme has to be in place before the views are created.
		if (AUI.get_OS_SDK_Version() > Build.VERSION_CODES.HONEYCOMB) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_01_weather);
		}else{
			setTheme(android.R.style.Theme_NoTitleBar);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_01_weather);
		}

		aui = new AUI(this);

		tv_address = (TextView)findViewById(R.id.weather_tv_address);
		AUI.setTypefaceToTextView(c, tv_address, "Roboto-Light.ttf");
		
		tv_current_condition = (TextView)findViewById(R.id.weather_tv_current_condition);
		AUI.setTypefaceToTextView(c, tv_current_condition, "Roboto-Light.ttf");
		
		iv_image_current = (ImageView)findViewById(R.id.weather_iv_image_current);
		
		tv_temp_current = (TextView)findViewById(R.id.weather_tv_temp_current);
		AUI.setTypefaceToTextView(c, tv_temp_current, "Roboto-Light.ttf");
		
		tv_lastUpdate = (TextView)findViewById(R.id.weather_tv_lastUpdate);
		AUI.setTypefaceToTextView(c, tv_lastUpdate, "Roboto-Light.ttf");
		
		tv_humidity_current = (TextView)findViewById(R.id.weather_tv_humidity_current);
		AUI.setTypefaceToTextView(c, tv_humidity_current, "Roboto-Light.ttf");
		
		tv_wind_current = (TextView)findViewById(R.id.weather_tv_wind_current);
		AUI.setTypefaceToTextView(c, tv_wind_current, "Roboto-Light.ttf");
		
		tv_day1 = (TextView)findViewById(R.id.weather_tv_day1);
		AUI.setTypefaceToTextView(c, tv_day1, "Roboto-Medium.ttf");
		
		tv_temp_day1 = (TextView)findViewById(R.id.weather_tv_temp_day1);
		AUI.setTypefaceToTextView(c, tv_temp_day1, "Roboto-Light.ttf");
		
		iv_image_day1 = (ImageView)findViewById(R.id.weather_iv_image_day1);
		
		tv_day2 = (TextView)findViewById(R.id.weather_tv_day2);
		AUI.setTypefaceToTextView(c, tv_day2, "Roboto-Medium.ttf");
		
		tv_temp_day2 = (TextView)findViewById(R.id.weather_tv_temp_day2);
		AUI.setTypefaceToTextView(c, tv_temp_day2, "Roboto-Light.ttf");
		
		iv_image_day2 = (ImageView)findViewById(R.id.weather_iv_image_day2);
		
		tv_day3 = (TextView)findViewById(R.id.weather_tv_day3);
		AUI.setTypefaceToTextView(c, tv_day3, "Roboto-Medium.ttf");
		
		tv_temp_day3 = (TextView)findViewById(R.id.weather_tv_temp_day3);
		AUI.setTypefaceToTextView(c, tv_temp_day3, "Roboto-Light.ttf");
		
		iv_image_day3 = (ImageView)findViewById(R.id.weather_iv_image_day3);
		
		tv_day4 = (TextView)findViewById(R.id.weather_tv_day4);
		AUI.setTypefaceToTextView(c, tv_day4, "Roboto-Medium.ttf");
		
		tv_temp_day4 = (TextView)findViewById(R.id.weather_tv_temp_day4);
		AUI.setTypefaceToTextView(c, tv_temp_day4, "Roboto-Light.ttf");
		
		iv_image_day4 = (ImageView)findViewById(R.id.weather_iv_image_day4);
		

	}

	/**
	 * Re-rendering on every resume means changes made in the preferences screen show up on return.
	 */
	public void onResume(){
		super.onResume();
		updateUI();
	}

	/**
	 * Dismisses any refresh progress dialog so it is not left showing when the activity goes to
	 * the background.
	 */
	public void onPause(){
		super.onPause();
		if(loading != null)
			loading.dismiss();
	}

	/**
	 * Builds the query from the locality plus the country, else the weather's location name, else
	 * nothing. Example: locality "Rome" and country "Italy" give "weather Rome, Italy", and no
	 * name at all gives "weather ". Null LD, address or WD end in the caught NullPointerException,
	 * and a device with no web-search handler ends in ActivityNotFoundException, so the call never
	 * throws. v is never read, so null is accepted.
	 */
	public void googleSearchWeather(View v){
		try{
		      Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);  
		      String city = LD.getAddress().getLocality();
		      if (JavaUtils.isNotEmpty(city)) { 
		    	  city = city + ", " + LD.getAddress().getCountry();
		      }
		      if(JavaUtils.isEmpty(city)){
		    	  city = WD.getLocationName();
		      }
		      if (JavaUtils.isEmpty(city)) { 
		    	  city = "";
		      }
		      String term = "weather " + city;
		      intent.putExtra(SearchManager.QUERY, term);
		      c.startActivity(intent);
		}catch(IllegalStateException e){
			
		}catch(NullPointerException e){
			
		}catch (ActivityNotFoundException e) {}
	}

	
	public void updateUI(){
		
		
		WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
		LD = WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);
		WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());
		
		// Newlines in the address are replaced by spaces so it shows on one line.
		if(JavaUtils.isNotEmpty(WeatherDataManager.getBestAddressName(LD, WD))){
				tv_address.setText(WeatherDataManager.getBestAddressName(LD, WD).replace("\n", " "));	
		}else{
			tv_address.setText(c.getResources().getString(R.string.noGetInfo));
		}

		if(LD!=null && LD.getLocation()!=null){
			locationInfo = LD.getLocationtoString(c);
		}
		if(WD!=null){
			try{

				// The current icon uses the day/night flag, and the forecast icons always use the
				// day variant; all are sized at 100 percent with the chosen theme.
				Bitmap wicon = WeatherDataManager.getIcon(c, WD.getIcon(), WD.isNight(), 
						WP.getDisplayPercent(c, 100), WP.getTheme());

				if(wicon != null){
					iv_image_current.setImageBitmap(wicon);
				}
				tv_current_condition.setText(WD.getCondition().toUpperCase());
				tv_temp_current.setText(WD.getTemp()+"°");

				tv_humidity_current.setText(c.getResources().getString(R.string.humidity) + " " + WD.getHumidity());
				tv_wind_current.setText(c.getResources().getString(R.string.wind) + " " + WD.getWindspeed());

				Forecast[] forecast = WD.getForecast();
				// The last-update time and the day slots are written only when a forecast exists.
				// Each slot is filled only if the array reaches it, so with two entries days 3 and
				// 4 keep their layout text.
				if(forecast.length>0){
					String lastUpdate = c.getResources().getString(R.string.lastUpdate) + ": " + 
							DateFormat.format(c.getResources().getString(R.string.dateFormat), WD.getTime()).toString();
					tv_lastUpdate.setText(lastUpdate);
					if(forecast.length>0){
						tv_day1.setText(WeatherDataManager.shortDayName(forecast[0].getDay()).toUpperCase());
						tv_temp_day1.setText(forecast[0].getTempHigh()+"°/"+forecast[0].getTempLow() + "°");
						iv_image_day1.setImageBitmap(WeatherDataManager.getIcon(c, forecast[0].getIcon(), false, WP.getDisplayPercent(c, 100), WP.getTheme()));
					}
					if(forecast.length>1){
						tv_day2.setText(WeatherDataManager.shortDayName(forecast[1].getDay()).toUpperCase());
						tv_temp_day2.setText(forecast[1].getTempHigh()+"°/"+forecast[1].getTempLow()+ "°");
						iv_image_day2.setImageBitmap(WeatherDataManager.getIcon(c, forecast[1].getIcon(), false, WP.getDisplayPercent(c, 100),  WP.getTheme()));
					}
					if(forecast.length>2){
						tv_day3.setText(WeatherDataManager.shortDayName(forecast[2].getDay()).toUpperCase());
						tv_temp_day3.setText(forecast[2].getTempHigh()+"°/"+forecast[2].getTempLow()+ "°");
						iv_image_day3.setImageBitmap(WeatherDataManager.getIcon(c, forecast[2].getIcon(), false, WP.getDisplayPercent(c, 100), WP.getTheme()));
					}
					if(forecast.length>3){
						tv_day4.setText(WeatherDataManager.shortDayName(forecast[3].getDay()).toUpperCase());
						tv_temp_day4.setText(forecast[3].getTempHigh()+"°/"+forecast[3].getTempLow()+ "°");
						iv_image_day4.setImageBitmap(WeatherDataManager.getIcon(c, forecast[3].getIcon(),  false, WP.getDisplayPercent(c, 100), WP.getTheme()));
					}
				}
			}catch(NullPointerException e){
				// A null anywhere in the weather data shows noGetInfo in the address line, while
				// views already filled keep their new values.
				tv_address.setText(c.getResources().getString(R.string.noGetInfo));
			}
		}else{
			// With no stored weather, the screen hands off to the web search and closes.
			tv_address.setText(c.getResources().getString(R.string.noGetInfo));
			googleSearchWeather(null);
			finish();
		}
	}

	public void locationInfo(View v){
		AUI.oneButtonDialog(c, null, locationInfo);
	}

	/**
	 * The blocking refresh runs off the main thread. Views are redrawn through runOnUiThread, and
	 * only when the update succeeds. The notification is refreshed only if its setting allows it.
	 * The progress dialog is dismissed in both cases.
	 */
	public void update(){
		loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), 
				c.getResources().getString(R.string.loading), true);
		new Thread() {
			public void run() {
				Looper.prepare();
				boolean update = WeatherDataManager.update(c);
				if(update){
					runOnUiThread(new Runnable() {			
						public void run() {
							updateUI();
						}
					});
					if(NotificationSettings.showNWeather(c))
						NotificationWidgets.showNotificationWeather(c, true);
				}
				loading.dismiss();
			}
		}.start();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_act_1_weather, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.preferences:
			Intent menu = new Intent(this, Set_Weather_01.class);
			startActivity(menu);
			break;
		// A refresh starts only when the device is online; otherwise a long toast reports that
		// there is no connection.
		case R.id.updateWeather:
			if(AUI.isInternetOn(c)){
				update();
			}else{
				aui.toastLong(c.getResources().getString(R.string.noInternetConnection));
			}
			break;
		}
		return true;
	}
}
