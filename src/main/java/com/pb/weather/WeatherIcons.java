/*
 * Resolves weather icon bitmaps from themes and builds the list of themes to choose from. getIcon
 * turns an integer condition code and a day/night flag into a PNG file name through getIconName.
 * It then loads that file from an APK asset folder or from a zip archive in the external themes
 * directory, depending on the theme's type. addThemes appends to a caller-supplied list the fixed
 * asset themes, then every zip found in that directory, each with a preview and with a name and
 * description read from an XML entry called desc. Nothing is cached between calls, so each icon
 * request reopens the asset or the zip.
 */
package com.pb.weather;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pb.utilities.ImageUtils;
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

/**
 * Stateless helper: every member is static, so it is used without an instance.
 */
public class WeatherIcons {


	/**
	 * File names shared by asset theme folders and zip themes; a "_2" suffix is the night variant
	 * that getIconName picks when isNight is true.
	 */
	public static final String PNG_CHANCEOFRAIN								= "w_chanceofrain.png";
	public static final String PNG_CHANCEOFRAIN_2							= "w_chanceofrain_2.png";
	public static final String PNG_CHANCEOFSTORM								= "w_chanceofstorm.png";
	public static final String PNG_CHANCESNOPNG_2							= "w_chancesnow_2.png";
	public static final String PNG_CHANCESNOW									= "w_chancesnow.png";
	public static final String PNG_CHANCESNOW_2								= "w_chancesnow_2.png";
	public static final String PNG_CHANCESTORM								= "w_chancestorm.png";
	public static final String PNG_CLOUDY										= "w_cloudy.png";
	public static final String PNG_FLURRIES									= "w_flurries.png";
	public static final String PNG_FLURRIES_2								= "w_flurries_2.png";
	public static final String PNG_FOG										= "w_fog.png";
	public static final String PNG_ICY											= "w_icy.png";
	public static final String PNG_MIST										= "w_mist.png";
	public static final String PNG_MIST_2										= "w_mist_2.png";
	public static final String PNG_MOSTLYCLOUDY								= "w_mostlycloudy.png";
	public static final String PNG_MOSTLYCLOUDY_2							= "w_mostlycloudy_2.png";
	public static final String PNG_MOSTLYSUNNY								= "w_mostlysunny.png";
	public static final String PNG_MOSTLYSUNNY_2								= "w_mostlysunny_2.png";
	public static final String PNG_NA											= "w_na.png";
	public static final String PNG_PARTLYCLOUDY								= "w_partlycloudy.png";
	public static final String PNG_PARTLYCLOUDY_2							= "w_partlycloudy_2.png";
	public static final String PNG_RAIN										= "w_rain.png";
	public static final String PNG_RAINANDSNOW									= "w_rainandsnow.png";
	public static final String PNG_SHOWERS										= "w_showers.png";
	public static final String PNG_SLEET										= "w_sleet.png";
	public static final String PNG_SMOKE										= "w_smoke.png";
	public static final String PNG_SMOKE_2										= "w_smoke_2.png";
	public static final String PNG_SNOW										= "w_snow.png";
	public static final String PNG_STORM										= "w_storm.png";
	public static final String PNG_SUNNY										= "w_sunny.png";
	public static final String PNG_SUNNY_2										= "w_sunny_2.png";
	public static final String PNG_THUNDERSTORM								= "w_thunderstorm.png";
	
	
	
	/**
	 * Evaluated once when the class loads; the trailing slash lets a zip file name be appended
	 * directly to form its full path.
	 */
	public static final String EXTERNAL_STORAGE_THEMES_DIRECTORY				= Environment.getExternalStorageDirectory().getPath() + "/Widgets Now/themes/";
	


	/**
	 * Returns null when the theme type matches neither asset nor zip type, when the zip has no
	 * entry with the icon name, or when any IOException occurs, so callers must handle a missing
	 * bitmap.
	 */
	public static Bitmap getIcon(Context c, int icon, boolean isNight, float displayPercent, WeatherTheme weatherTheme) {
		Bitmap b = null;
		try {
			if (weatherTheme.getType().equals(WeatherPreferences.THEME_TYPE_ASSET)){
				String iconName = getIconName(icon, isNight);
				AssetManager am = c.getAssets();
				// An asset theme is a folder, so the path is folder plus "/" plus icon name, e.g.
				// "StickerWeather/w_rain.png".
				b = ImageUtils.getScaledBitmap(c, am, weatherTheme.getFile() + "/" + iconName, displayPercent);
			} else if (weatherTheme.getType().equals(WeatherPreferences.THEME_TYPE_WN)){
				String iconName = getIconName(icon, isNight);
				// The archive is reopened on every call and closed once the bitmap is decoded or
				// the entry is found missing.
				final ZipFile zip = new ZipFile(EXTERNAL_STORAGE_THEMES_DIRECTORY + weatherTheme.getFile());
				// Icons sit at the archive root, so the bare file name is the entry name.
				ZipEntry ze = zip.getEntry(iconName);
				if (ze != null){
					b = ImageUtils.getScaledBitmap(c, zip, ze, displayPercent);
				}
				zip.close();
			}
		} catch (IOException e){
			// A missing asset or unreadable archive is reported as null rather than thrown.
			b = null;
		}
		return b;		
	}	
	


	/**
	 * Checks the code against each branch in order; any code not listed, such as 0, 45 to 99,
	 * negatives or anything above 102, keeps the PNG_NA default. Example: icon 14 with isNight
	 * true gives "w_chanceofrain_2.png", while icon 7 gives "w_cloudy.png" whatever isNight is.
	 */
	public static String getIconName(int icon, boolean isNight)	{
		String iconName = PNG_NA;
		if (icon == 1 && !isNight){
			iconName = PNG_SUNNY;
		} else if (icon == 1 && isNight){
			iconName = PNG_SUNNY_2;
		} else if (icon == 2 && !isNight){
			iconName = PNG_MOSTLYSUNNY;
		} else if (icon == 2 && isNight){
			iconName = PNG_MOSTLYSUNNY_2;
		} else if (icon == 3 && !isNight){
			iconName = PNG_PARTLYCLOUDY;
		} else if (icon == 3 && isNight){
			iconName = PNG_PARTLYCLOUDY_2;
		} else if (icon == 4 && !isNight){
			iconName = PNG_MOSTLYCLOUDY;
		} else if (icon == 4 && isNight){
			iconName = PNG_MOSTLYCLOUDY_2;
		} else if (icon == 5 && !isNight){
			iconName = PNG_SUNNY;
		} else if (icon == 5 && isNight){
			iconName = PNG_SUNNY_2;
		} else if (icon == 6 && !isNight){
			iconName = PNG_MOSTLYCLOUDY;
		} else if (icon == 6 && isNight){
			iconName = PNG_MOSTLYCLOUDY_2;
		} else if (icon == 7) {
			iconName = PNG_CLOUDY;
		} else if (icon == 8) {
			iconName = PNG_CLOUDY;
		} else if (icon == 9) {
			iconName = PNG_CLOUDY;
		} else if (icon == 10) {
			iconName = PNG_CLOUDY;
		} else if (icon == 11) {
			iconName = PNG_FOG;
		} else if (icon == 12) {
			iconName = PNG_RAIN;
		} else if (icon == 13 && !isNight){
			iconName = PNG_MIST;
		} else if (icon == 13 && isNight){
			iconName = PNG_MIST_2;
		} else if (icon == 14 && !isNight){
			iconName = PNG_CHANCEOFRAIN;
		} else if (icon == 14 && isNight){
			iconName = PNG_CHANCEOFRAIN_2;
		} else if (icon == 15) {
			iconName = PNG_THUNDERSTORM;
		} else if (icon == 16) {
			iconName = PNG_CHANCEOFSTORM;
		} else if (icon == 17) {
			iconName = PNG_CHANCEOFSTORM;
		} else if (icon == 18) {
			iconName = PNG_RAIN;
		} else if (icon == 19) {
			iconName = PNG_SNOW;
		} else if (icon == 20 && !isNight){
			iconName = PNG_CHANCESNOW;
		} else if (icon == 20 && isNight){
			iconName = PNG_CHANCESNOW_2;
		} else if (icon == 21 && !isNight){
			iconName = PNG_CHANCESNOW;
		} else if (icon == 21 && isNight){
			iconName = PNG_CHANCESNOW_2;
		} else if (icon == 22) {
			iconName = PNG_SNOW;
		} else if (icon == 23 && !isNight){
			iconName = PNG_CHANCESNOW;
		} else if (icon == 23 && isNight){
			iconName = PNG_CHANCESNOW_2;
		} else if (icon == 24) {
			iconName = PNG_SNOW;
		} else if (icon == 25) {
			iconName = PNG_ICY;
		} else if (icon == 26) {
			iconName = PNG_RAINANDSNOW;
		} else if (icon == 27) {
			iconName = PNG_RAINANDSNOW;
		} else if (icon == 28) {
			iconName = PNG_RAINANDSNOW;
		} else if (icon == 29) {
			iconName = PNG_RAINANDSNOW;
		} else if (icon == 30 && !isNight){
			iconName = PNG_SUNNY;
		} else if (icon == 30 && isNight){
			iconName = PNG_SUNNY_2;
		} else if (icon == 31) {
			iconName = PNG_ICY;
		} else if (icon == 32) {
			iconName = PNG_CLOUDY;
		} else if (icon == 33 && !isNight){
			iconName = PNG_SUNNY;
		} else if (icon == 33 && isNight){
			iconName = PNG_SUNNY_2;
		} else if (icon == 34 && !isNight){
			iconName = PNG_MOSTLYSUNNY;
		} else if (icon == 34 && isNight){
			iconName = PNG_MOSTLYSUNNY_2;
		} else if (icon == 35 && !isNight){
			iconName = PNG_PARTLYCLOUDY;
		} else if (icon == 35 && isNight){
			iconName = PNG_PARTLYCLOUDY_2;
		} else if (icon == 36 && !isNight){
			iconName = PNG_PARTLYCLOUDY;
		} else if (icon == 36 && isNight){
			iconName = PNG_PARTLYCLOUDY_2;
		} else if (icon == 37) {
			iconName = PNG_FOG;
		} else if (icon == 38 && !isNight){
			iconName = PNG_MOSTLYCLOUDY;
		} else if (icon == 38 && isNight){
			iconName = PNG_MOSTLYCLOUDY_2;
		} else if (icon == 39 && !isNight){
			iconName = PNG_CHANCEOFRAIN;
		} else if (icon == 39 && isNight){
			iconName = PNG_CHANCEOFRAIN_2;
		} else if (icon == 40) {
			iconName = PNG_STORM;
		} else if (icon == 41) {
			iconName = PNG_THUNDERSTORM;
		} else if (icon == 42) {
			iconName = PNG_THUNDERSTORM;
		} else if (icon == 43 && !isNight){
			iconName = PNG_CHANCESNOW;
		} else if (icon == 43 && isNight){
			iconName = PNG_CHANCESNOW_2;
		} else if (icon == 44 && !isNight){
			iconName = PNG_FLURRIES;
		} else if (icon == 44 && isNight){
			iconName = PNG_FLURRIES_2;
		} else if (icon == 100) {
			iconName = PNG_SHOWERS;
		} else if (icon == 101) {
			iconName = PNG_SLEET;
		} else if (icon == 102 && !isNight){
			iconName = PNG_SMOKE;
		} else if (icon == 102 && isNight){
			iconName = PNG_SMOKE_2;
		}
		return iconName;
	} 
	
	

	/**
	 * Asset themes are always appended before external ones; the list is not cleared, so calling
	 * this twice on the same list adds every theme twice.
	 */
	public static void addThemes(Context c, ArrayList<WeatherTheme> weatherThemes){
		updateAssetsNamesAndImages(c, weatherThemes);
		updateExtFilesNamesAndImages(c, weatherThemes);
	}
	
	
	
	private static void updateAssetsNamesAndImages(Context c, ArrayList<WeatherTheme> weatherThemes){
		ArrayList<String> assetsFiles = new ArrayList<String>();
		// Each named folder is expected to hold w_partlycloudy.png for the preview and a desc
		// file.
		assetsFiles.add("WidgetsNow3");
		assetsFiles.add("StickerWeather");
		assetsFiles.add("UltimateGnome");
		for(int i = 0; i < assetsFiles.size(); i++){
			// Name and description stay as constructed here unless the desc file supplies them.
			WeatherTheme WT = new WeatherTheme("", "", "");
			WT.setFile(assetsFiles.get(i));
			WT.setType(WeatherPreferences.THEME_TYPE_ASSET);
			AssetManager am = c.getAssets();
			InputStream is = null;
			try {
				is = am.open(assetsFiles.get(i) + "/" + PNG_PARTLYCLOUDY);
				// The partly-cloudy icon serves as the theme's preview image.
				WT.setPreview(BitmapFactory.decodeStream(is));
				is.close();
			} catch (IOException e) {
				// A missing preview is only logged; the theme is still added without one.
				e.printStackTrace();
			}
			InputStream is_desc = null;
			try {
				is_desc = am.open(assetsFiles.get(i) + "/" + "desc");
				// readDesc does not close the stream, so it is closed here after parsing.
				readDesc(is_desc, WT);
				is_desc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
			// Asset themes are added even if both the preview and the desc read failed.
			weatherThemes.add(WT);
		}
	}	
	

	
	
	private static void updateExtFilesNamesAndImages(Context c, ArrayList<WeatherTheme> weatherThemes){
		ArrayList<String> extFiles = getExtThemesFileLists();
		for(int i = 0; i < extFiles.size(); i++){
			try {
				WeatherTheme WT = new WeatherTheme("", "", "");
				// If the archive cannot be opened, the exception skips straight to the outer catch
				// and this theme is not added at all, unlike asset themes.
				ZipFile zip = new ZipFile(EXTERNAL_STORAGE_THEMES_DIRECTORY + extFiles.get(i));
				WT.setFile(extFiles.get(i));
				WT.setType(WeatherPreferences.THEME_TYPE_WN);
				ZipEntry ze = zip.getEntry(PNG_PARTLYCLOUDY);
				if (ze != null)
					WT.setPreview(BitmapFactory.decodeStream(zip.getInputStream(ze)));
				// Separate try so that a failure reading desc still lets the theme be added below.
				try {
					ze = zip.getEntry("desc");
					if (ze != null)
						readDesc(zip.getInputStream(ze), WT);
				} catch (IOException e) {
					e.printStackTrace();
				}
				weatherThemes.add(WT);
				// The archive is closed only after the theme has been added.
				zip.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}
	
	
	
	/**
	 * Parses the stream as XML and looks at each child of each top-level node, normally the root
	 * element's children. An element named name or description, in any letter case, sets the
	 * matching field from its first child node. Example:
	 * <theme><name>Rain</name><description>Dark</description></theme> sets name "Rain" and
	 * description "Dark". A later matching element overwrites an earlier one, and a null stream
	 * leaves the theme unchanged.
	 */
	private static void readDesc(InputStream sourceIS, WeatherTheme WT){
		if (sourceIS != null){
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// theme files come from external storage, so external entities are not resolved
			try {
				// A parser that does not support a feature throws here; that is ignored and
				// parsing goes on with its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			// Entity references are left as nodes instead of being replaced by their content.
			factory.setExpandEntityReferences(false);
			Document dom = null;
			
			try
			{
				DocumentBuilder builder = factory.newDocumentBuilder();
			    dom = builder.parse(sourceIS);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			// Any parse failure leaves dom null, so the theme keeps whatever name and description
			// it already had.
			if (dom != null){
				NodeList items = dom.getChildNodes();						
			   	for(int i = 0; i < items.getLength(); i++){
			      	Node item = items.item(i);
			      	NodeList properties = item.getChildNodes();
			      	for(int j = 0; j < properties.getLength(); j++){
			         	Node property = properties.item(j);
			        	String name = property.getNodeName();
			            if (name.equalsIgnoreCase("name")) 
			            	WT.setName(JavaUtils.getNodeValue(property.getFirstChild()));
			            else if (name.equalsIgnoreCase("description")) 
							WT.setDescription(JavaUtils.getNodeValue(property.getFirstChild()));			            	
			         } 
			      } 
			}
		}
	}	
	


	
    /**
     * Returns bare file names, not paths, because callers prefix the themes directory themselves.
     */
    private static ArrayList<String> getExtThemesFileLists(){
    	ArrayList<String> extFiles = new ArrayList<String>();
		File f = new File(EXTERNAL_STORAGE_THEMES_DIRECTORY); 
		// listFiles returns null when the directory is missing or cannot be read, which yields an
		// empty list.
		File[] files = f.listFiles();
		if (files != null && files.length > 0) { 
			for (int i=0; i < files.length; i++) {
	        	File file = files[i];
	        	if (!file.isDirectory()) {
	        		// Matches ".zip" anywhere in the name, so a file such as "a.zip.bak" is also
	        		// listed.
	        		if(file.getName().contains(".zip"))
	        			extFiles.add(file.getName());
	        	}
			}
    	}
		return extFiles;
    }		
}
