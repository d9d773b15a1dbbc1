/*
 * Maps a numeric weather condition code and a day/night flag to an icon file name, loads that
 * image from a theme folder, and lists the themes found in a fixed external-storage folder.
 * getIcon calls getIconName and appends the result to the theme's folder path, which addThemes
 * sets on each WeatherTheme it creates. addThemes turns every subfolder into a theme, with no
 * check of its contents, and uses readDesc to take the name and description from a text file in
 * that folder. Compared with the other icon mapping, some constants here name different files, and
 * codes 43, 44, 100 and 101 resolve differently.
 */
package com.pb.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pb.utilities.ImageUtils;
import com.pb.utilities.StringFile;

import java.io.File;
import java.util.ArrayList;

public class WeatherIcons_FW {

	/**
	 * Icon file names inside a theme folder; the _2 names are night variants ending in _n. Several
	 * constants share a file (PNG_SHOWERS and PNG_SLEET both give weather_lightrain.png), so
	 * different conditions can show the same picture.
	 */
	public static final String PNG_CHANCEOFRAIN = "weather_chancerain.png";
	public static final String PNG_CHANCEOFRAIN_2 = "weather_chancerain_n.png";
	public static final String PNG_CHANCEOFSTORM = "weather_chancestorm.png";
	public static final String PNG_CHANCESNOW = "weather_chancesnow.png";
	public static final String PNG_CHANCESNOW_2 = "weather_chancesnow_n.png";
	public static final String PNG_CHANCESTORM = "weather_chancestorm.png";
	public static final String PNG_CLOUDY = "weather_cloudy.png";
	public static final String PNG_FLURRIES = "weather_chancesnow.png";
	public static final String PNG_FLURRIES_2 = "weather_chancesnow_n.png";
	public static final String PNG_FOG = "weather_fog.png";
	public static final String PNG_ICY = "weather_icyrain.png";
	public static final String PNG_MIST = "weather_chancerain.png";
	public static final String PNG_MIST_2 = "weather_chancerain_n.png";
	public static final String PNG_MOSTLYCLOUDY = "weather_mostlycloudy.png";
	public static final String PNG_MOSTLYCLOUDY_2 = "weather_mostlycloudy_n.png";
	public static final String PNG_MOSTLYSUNNY = "weather_mostlysunny.png";
	public static final String PNG_MOSTLYSUNNY_2 = "weather_mostlysunny_n.png";
	public static final String PNG_NA = "weather_fog_n.png";
	public static final String PNG_PARTLYCLOUDY = "weather_mostlysunny.png";
	public static final String PNG_PARTLYCLOUDY_2 = "weather_mostlysunny_n.png";
	public static final String PNG_RAIN = "weather_rain.png";
	public static final String PNG_RAINANDSNOW = "weather_icyrain.png";
	public static final String PNG_SHOWERS = "weather_lightrain.png";
	public static final String PNG_SLEET = "weather_lightrain.png";
	public static final String PNG_SMOKE = "weather_fog.png";
	public static final String PNG_SMOKE_2 = "weather_fog_n.png";
	public static final String PNG_SNOW = "weather_snow.png";
	public static final String PNG_STORM = "weather_storm.png";
	public static final String PNG_SUNNY = "weather_sunny.png";
	public static final String PNG_SUNNY_2 = "weather_sunny_n.png";
	public static final String PNG_THUNDERSTORM = "weather_storm.png";

	/**
	 * Worked out once when the class loads, from the external storage root plus a fixed relative
	 * folder; addThemes reads this path.
	 */
	public static final String EXTERNAL_STORAGE_THEMES_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/Android/data/fancywidgets/weatherskins";

	/**
	 * Builds the path as the theme folder, a slash and the mapped file name, and loads it scaled
	 * by displayPercent. For example, code 102 at night with folder /x/ice loads
	 * /x/ice/weather_fog_n.png.
	 */
	public static Bitmap getIcon(Context c, int conditionCode, boolean isNight, float displayPercent, WeatherTheme weatherTheme) {	 
		
		String icon = getIconName(conditionCode, isNight);
		String path = weatherTheme.getFile() + "/" + icon;
 
		Bitmap bmp = ImageUtils.getScaledBitmap(c, path, displayPercent);
		// A failed load gives a placeholder bitmap from ImageUtils, so the caller always receives
		// a bitmap to draw.
		if (bmp == null)
			bmp = ImageUtils.noBitmap();
 
		return bmp;
	}

	/**
	 * Resolves the code with a first-match if/else chain over fixed codes 1 to 44 and 100 to 102.
	 * Codes tested without isNight return the same file by day and by night.
	 */
	public static String getIconName(int conditionCode, boolean isNight) {

		// Any code the chain does not match (0, negatives, 45 to 99, above 102) keeps this
		// default, weather_fog_n.png, by day as well as by night.
		String icon = PNG_NA;
		
		// Example: code 43 with isNight true gives weather_chancesnow_n.png, and codes 100 and 101
		// give weather_lightrain.png through PNG_SHOWERS.
		if (conditionCode == 1 && !isNight)
			icon = PNG_SUNNY;
		else if (conditionCode == 1 && isNight)
			icon = PNG_SUNNY_2;
		else if (conditionCode == 2 && !isNight)
			icon = PNG_MOSTLYSUNNY;
		else if (conditionCode == 2 && isNight)
			icon = PNG_MOSTLYSUNNY_2;
		else if (conditionCode == 3 && !isNight)
			icon = PNG_MOSTLYSUNNY;
		else if (conditionCode == 3 && isNight)
			icon = PNG_MOSTLYSUNNY_2;
		else if (conditionCode == 4 && !isNight)
			icon = PNG_MOSTLYCLOUDY;
		else if (conditionCode == 4 && isNight)
			icon = PNG_MOSTLYCLOUDY_2;
		else if (conditionCode == 5 && !isNight)
			icon = PNG_SUNNY;
		else if (conditionCode == 5 && isNight)
			icon = PNG_SUNNY_2;
		else if (conditionCode == 6 && !isNight)
			icon = PNG_MOSTLYCLOUDY;
		else if (conditionCode == 6 && isNight)
			icon = PNG_MOSTLYCLOUDY_2;
		else if (conditionCode == 7)
			icon = PNG_CLOUDY;
		else if (conditionCode == 8)
			icon = PNG_CLOUDY;
		else if (conditionCode == 9)
			icon = PNG_CLOUDY;
		else if (conditionCode == 10)
			icon = PNG_CLOUDY;
		else if (conditionCode == 11)
			icon = PNG_FOG;
		else if (conditionCode == 12)
			icon = PNG_RAIN;
		else if (conditionCode == 13 && !isNight)
			icon = PNG_CHANCEOFRAIN;
		else if (conditionCode == 13 && isNight)
			icon = PNG_CHANCEOFRAIN_2;
		else if (conditionCode == 14 && !isNight)
			icon = PNG_CHANCEOFRAIN;
		else if (conditionCode == 14 && isNight)
			icon = PNG_CHANCEOFRAIN_2;
		else if (conditionCode == 15)
			icon = PNG_STORM;
		else if (conditionCode == 16)
			icon = PNG_CHANCEOFSTORM;
		else if (conditionCode == 17)
			icon = PNG_CHANCEOFSTORM;
		else if (conditionCode == 18)
			icon = PNG_RAIN;
		else if (conditionCode == 19)
			icon = PNG_SNOW;
		else if (conditionCode == 20 && !isNight)
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 20 && isNight)
			icon = PNG_CHANCESNOW_2;
		else if (conditionCode == 21 && !isNight)
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 21 && isNight)
			icon = PNG_CHANCESNOW_2;
		else if (conditionCode == 22)
			icon = PNG_SNOW;
		else if (conditionCode == 23 && !isNight)
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 23 && isNight)
			icon = PNG_CHANCESNOW_2;
		else if (conditionCode == 24)
			icon = PNG_SNOW;
		else if (conditionCode == 25)
			icon = PNG_ICY;
		else if (conditionCode == 26)
			icon = PNG_ICY;
		else if (conditionCode == 27)
			icon = PNG_ICY;
		else if (conditionCode == 28)
			icon = PNG_ICY;
		else if (conditionCode == 29)
			icon = PNG_ICY;
		else if (conditionCode == 30 && !isNight)
			icon = PNG_SUNNY;
		else if (conditionCode == 30 && isNight)
			icon = PNG_SUNNY_2;
		else if (conditionCode == 31)
			icon = PNG_ICY;
		else if (conditionCode == 32)
			icon = PNG_CLOUDY;
		else if (conditionCode == 33 && !isNight)
			icon = PNG_SUNNY;
		else if (conditionCode == 33 && isNight)
			icon = PNG_SUNNY_2;
		else if (conditionCode == 34 && !isNight)
			icon = PNG_MOSTLYSUNNY;
		else if (conditionCode == 34 && isNight)
			icon = PNG_MOSTLYSUNNY_2;
		else if (conditionCode == 35 && !isNight)
			icon = PNG_MOSTLYSUNNY;
		else if (conditionCode == 35 && isNight)
			icon = PNG_MOSTLYSUNNY_2;
		else if (conditionCode == 36 && !isNight)
			icon = PNG_MOSTLYSUNNY;
		else if (conditionCode == 36 && isNight)
			icon = PNG_MOSTLYSUNNY_2;
		else if (conditionCode == 37)
			icon = PNG_FOG;
		else if (conditionCode == 38 && !isNight)
			icon = PNG_MOSTLYCLOUDY;
		else if (conditionCode == 38 && isNight)
			icon = PNG_MOSTLYCLOUDY_2;
		else if (conditionCode == 39 && !isNight)
			icon = PNG_CHANCEOFRAIN;
		else if (conditionCode == 39 && isNight)
			icon = PNG_CHANCEOFRAIN_2;
		else if (conditionCode == 40)
			icon = PNG_STORM;
		else if (conditionCode == 41)
			icon = PNG_STORM;
		else if (conditionCode == 42)
			icon = PNG_STORM;
		else if (conditionCode == 43 && !isNight)
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 43 && isNight)
			icon = PNG_CHANCESNOW_2;
		else if (conditionCode == 44 && !isNight)
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 44 && isNight)
			icon = PNG_CHANCESNOW_2;
		else if (conditionCode == 100)
			icon = PNG_SHOWERS;
		else if (conditionCode == 101)
			icon = PNG_SHOWERS;
		else if (conditionCode == 102 && !isNight)
			icon = PNG_SMOKE;
		else if (conditionCode == 102 && isNight)
			icon = PNG_SMOKE_2;
		
		return icon;
	}
	
	/**
	 * Appends to weatherThemes and leaves existing entries in place, so calling it once for each
	 * icon set builds one combined list.
	 */
	public static void addThemes(Context c, ArrayList<WeatherTheme> weatherThemes)
	{		   
		File dir = new File(EXTERNAL_STORAGE_THEMES_DIRECTORY);	    
	    // listFiles returns null when the directory is missing or unreadable; the check below then
	    // adds nothing.
	    File[] subdir = dir.listFiles();	
	    
	    if(subdir != null)
	    {
		    if(subdir.length > 0)
		    {
	    
		    	for(int w=0;w< subdir.length;w++)
		    	{
		    		// Every subdirectory becomes a theme even if it holds no icons or text file;
		    		// plain files in the themes folder are skipped.
		    		if(subdir[w].isDirectory())
		    		{
		    		   WeatherTheme WT = new WeatherTheme("", "", "");
		    		   WT.setFile(subdir[w].toString());	    		  
		    		   WT.setType(WeatherPreferences.THEME_TYPE_FANCY_WIDGETS);								 
		    		   // decodeFile returns null if weather_mostlysunny.png is absent or cannot be
		    		   // decoded, leaving the theme without a preview.
		    		   WT.setPreview(BitmapFactory.decodeFile(subdir[w].toString()+"/"+PNG_PARTLYCLOUDY));					    		   					    		   
		    		   readDesc(c,subdir[w].toString(), WT);		    		   
		    	       weatherThemes.add(WT);
		    		}
		    	}
		    }
	    }
	}
	
	/**
	 * Sets the name and description from the first text file whose "title = " marker is followed
	 * by at least two lines, and returns at once when it succeeds.
	 */
	public static void readDesc(Context context, String FILENAME, WeatherTheme WT)
	{
	   File f = new File(FILENAME);	   
	   File files[] = f.listFiles();
	   
		for(int t = 0; t < files.length;t++)
		{
			if(files[t].getName().contains("txt"))
			{
				 String content = StringFile.readFromPath(files[t].toString());			
				 // Name follows "title = ", the next line is the description; falls back to the folder name
				 try {
					 // Example: "title = Ice\nCold blue icons\n" gives the name "Ice" and the
					 // description "Cold blue icons". The marker must match exactly, spaces
					 // included.
					 String tmpName = content.split("title = ")[1];		
					 String name = tmpName.split("\n")[0];			
					 // Text with only one line after the marker, such as "title = Ice", throws
					 // here before setName runs, so the fallback below applies.
					 String description = tmpName.split("\n")[1];
					 WT.setName(name);
					 WT.setDescription(description);
					 return;
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					// The name falls back to the folder's name and the whole file text becomes the
					// description. The loop then goes on, so a later text file can still replace
					// both.
					WT.setName(f.getName());
					WT.setDescription(content);
				}				
			}							
		}
	}
}
