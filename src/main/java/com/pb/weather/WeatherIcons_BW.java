/*
 * Maps a numeric weather condition code and a day/night flag to an icon file name, loads that
 * image from a theme folder, and finds icon themes on external storage. getIcon calls getIconName
 * and appends the result to the theme's folder path, so the WeatherTheme passed in must already
 * hold a folder path such as the one addThemes sets. addThemes keeps a subfolder only when
 * isCorrectTheme accepts one of its files, then uses readDesc to take the theme's name and
 * description from that folder's text file. Nothing is cached, so every call reads the disk again.
 */
package com.pb.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pb.utilities.ImageUtils;
import com.pb.utilities.StringFile;

import java.io.File;
import java.util.ArrayList;

public class WeatherIcons_BW{

	/**
	 * Icon file names inside a theme folder; the _2 names are night variants and end in _n where
	 * the folder has one. Several constants point to one file (PNG_MIST and PNG_CHANCEOFRAIN both
	 * give weather_cloudyrain.png), so different conditions can show the same picture.
	 */
	public static final String PNG_CHANCEOFRAIN = "weather_cloudyrain.png";
	public static final String PNG_CHANCEOFRAIN_2 = "weather_cloudyrain_n.png";
	public static final String PNG_CHANCEOFSTORM = "weather_chancestorm.png";
	public static final String PNG_CHANCESNOW = "weather_chancesnow.png";
	public static final String PNG_CHANCESNOW_2 = "weather_chancesnow.png";
	public static final String PNG_CHANCESTORM = "weather_chancestorm.png";
	public static final String PNG_CLOUDY = "weather_cloudy.png";
	public static final String PNG_FLURRIES = "weather_chancesnow.png";
	public static final String PNG_FLURRIES_2 = "weather_chancesnow.png";
	public static final String PNG_FOG = "weather_fog.png";
	public static final String PNG_ICY = "weather_icyrain.png";
	public static final String PNG_MIST = "weather_cloudyrain.png";
	public static final String PNG_MIST_2 = "weather_cloudyrain_n.png";
	public static final String PNG_MOSTLYCLOUDY = "weather_mostlycloudy.png";
	public static final String PNG_MOSTLYCLOUDY_2 = "weather_mostlycloudy_n.png";
	public static final String PNG_MOSTLYSUNNY = "weather_mostlysunny.png";
	public static final String PNG_MOSTLYSUNNY_2 = "weather_mostlysunny_n.png";
	public static final String PNG_NA = "weather_fog.png";
	public static final String PNG_PARTLYCLOUDY = "weather_mostlysunny.png";
	public static final String PNG_PARTLYCLOUDY_2 = "weather_mostlysunny_n.png";
	public static final String PNG_RAIN = "weather_rain.png";
	public static final String PNG_RAINANDSNOW = "weather_icyrain.png";
	public static final String PNG_SHOWERS = "weather_rain.png";
	public static final String PNG_SLEET = "weather_rain.png";
	public static final String PNG_SMOKE = "weather_haze.png";
	public static final String PNG_SMOKE_2 = "weather_haze.png";
	public static final String PNG_SNOW = "weather_snow.png";
	public static final String PNG_STORM = "weather_storm.png";
	public static final String PNG_SUNNY = "weather_sunny.png";
	public static final String PNG_SUNNY_2 = "weather_sunny_n.png";
	public static final String PNG_THUNDERSTORM = "weather_storm.png";

	/**
	 * Builds the path as the theme folder, a slash and the mapped file name, and loads it scaled
	 * by displayPercent. For example, code 1 at night with folder /x/glass loads
	 * /x/glass/weather_sunny_n.png.
	 */
	public static Bitmap getIcon(Context c, int conditionCode, boolean isNight, float displayPercent, WeatherTheme weatherTheme) {
		 
		String icon = getIconName(conditionCode, isNight);
		String path = weatherTheme.getFile() + "/" + icon;
 
		Bitmap bmp = ImageUtils.getScaledBitmap(c, path, displayPercent);
		// A missing or unreadable icon gives a placeholder bitmap from ImageUtils instead of null,
		// so callers can draw the result without a null check.
		if (bmp == null)
			bmp = ImageUtils.noBitmap();
 
		return bmp;
	}

	/**
	 * Resolves the code with a first-match if/else chain over fixed codes 1 to 44 and 100 to 102.
	 * Codes tested without isNight, such as 7 or 25, return the same file by day and by night.
	 */
	public static String getIconName(int conditionCode, boolean isNight) {
				
		// Any code the chain does not match (0, negatives, 45 to 99, above 102) keeps this
		// default, which here is weather_fog.png.
		String icon = PNG_NA;
		
		// Example: code 13 with isNight true fails every earlier test and then matches the second
		// code-13 test, giving weather_cloudyrain_n.png.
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
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 44 && !isNight)
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 44 && isNight)
			icon = PNG_CHANCESNOW;
		else if (conditionCode == 100)
			icon = PNG_RAIN;
		else if (conditionCode == 101)
			icon = PNG_RAIN;
		else if (conditionCode == 102 && !isNight)
			icon = PNG_SMOKE;
		else if (conditionCode == 102 && isNight)
			icon = PNG_SMOKE_2;
		
		return icon;
	}
	
	/**
	 * Appends one WeatherTheme to weatherThemes for each qualifying subfolder and leaves entries
	 * already in the list in place.
	 */
	public static void addThemes(Context c, ArrayList<WeatherTheme> weatherThemes)
	{		   
		File dir = new File(WeatherIcons.EXTERNAL_STORAGE_THEMES_DIRECTORY);	    
	    // listFiles returns null when the directory is missing or cannot be read, and the null
	    // check below then adds no themes.
	    File[] subdir = dir.listFiles();	
	    
	    if(subdir != null)
	    {
		    if(subdir.length > 0)
		    {	    	
		    	for(int i=0;i< subdir.length;i++)
		    	{
		    		if(subdir[i].isDirectory())
		    		{		    			
		    			File themesFiles = new File(subdir[i].toString());		    			
		    			// This is null if the folder cannot be listed; that folder is then skipped.
		    			File files[] = themesFiles.listFiles();
		    			if (files == null) continue;
		    			for(int t = 0; t < files.length;t++)
		    			{
		    				// The folder qualifies as soon as one of its files passes
		    				// isCorrectTheme.
		    				if(isCorrectTheme(c,files[t].toString()))
		    				{
				       			WeatherTheme WT = new WeatherTheme("", "", "");
				   				WT.setFile(subdir[i].toString());
				   				WT.setType(WeatherPreferences.THEME_TYPE_BEAUTIFUL_WIDGETS);	
				   				// decodeFile returns null when weather_mostlysunny.png is absent
				   				// or cannot be decoded, so the preview may be null.
				   				WT.setPreview(BitmapFactory.decodeFile(subdir[i].toString()+"/"+PNG_PARTLYCLOUDY));				   				
				   				readDesc(c,subdir[i].toString(),WT);
				   				weatherThemes.add(WT);
				   				// Stops at the first matching file so that a folder holding
				   				// several such text files is added only once.
				   				break;
		    				}
		    			}
		    		}
		    	}
		    }
	    }
	}
	
	/**
	 * Scans the folder's files for names containing "txt" and sets the theme's name and
	 * description from the first file that has a "skinname=" line.
	 */
	public static void readDesc(Context context, String filePath, WeatherTheme WT)
	{  
	   File f = new File(filePath);	   
	   File files[] = f.listFiles();	   
	   
		// The loop goes on past a file that lacks the marker, so a later text file can still
		// override the folder-name fallback.
		for(int t = 0; t < files.length;t++)
		{
			if(files[t].getName().contains("txt"))
			{
				String content = StringFile.readFromPath(files[t].toString());	

				// Theme name is the rest of the "skinname=" line; falls back to the folder name
				try {
					// Example: "skinname=Glass\nby someone" gives the name "Glass". "abc
					// skinname=" splits to a single element because trailing empty strings are
					// dropped, so index 1 throws.
					String[] tmpName = content.split("skinname=");
					tmpName = tmpName[1].split("\n");
					String name = tmpName[0];
					WT.setName(name);
					WT.setDescription(content);
					break;
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					// The name falls back to the folder's own name, and the whole file text
					// becomes the description.
					WT.setName(f.getName());
					WT.setDescription(content);
				}			
			}		
		}
	   
	}

	/**
	 * Requires "txt" anywhere in the full path, not only in the extension, and the word "skinname"
	 * anywhere in the content. This test is looser than readDesc, which needs "skinname=" exactly.
	 */
	private static boolean isCorrectTheme(Context c,String filePath) 
	{
		if(filePath.contains("txt") && StringFile.readFromPath(filePath).contains("skinname"))		
			return true;
	    
		return false;
	} 	
}
