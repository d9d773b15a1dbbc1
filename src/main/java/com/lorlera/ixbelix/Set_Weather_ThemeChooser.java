/*
 * Shows a swipeable pager with one page per weather theme and a last page of other theme options.
 * onCreate shows a progress dialog and loads the themes on a worker thread. It then builds the
 * adapter on the UI thread and opens the page of the saved theme. Each page fragment hands its
 * 1-based section number to themePreview. For a theme page, themePreview builds a preview whose
 * apply button stores the theme. For the last page, it builds a four-entry action list. The
 * activity, adapter and fragments all read the same weatherThemes list, so it must be filled
 * before the pager is attached. onResume may warn about a wrong theme and jump to the last page.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.nbd.NotificationSettings;
import com.pb.nbd.NotificationWidgets;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.weather.WeatherIcons;
import com.pb.weather.WeatherIcons_BW;
import com.pb.weather.WeatherIcons_FW;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherTheme;

import java.io.File;
import java.util.ArrayList;

public class Set_Weather_ThemeChooser extends FragmentActivity {
    
    public static final int CODE = 0;
    
    SectionsPagerAdapter mSectionsPagerAdapter;

    ViewPager mViewPager;
    
    /**
     * Shared by reference with SectionsPagerAdapter and every page fragment. It is filled on the
     * worker thread before the pager exists, and its order is the page order.
     */
    ArrayList<WeatherTheme> weatherThemes = new ArrayList<WeatherTheme>();
    
    Context c;
    AUI aui;
    
    ProgressDialog loading;
    
    /**
     * Index of the page the pager opens on. If the saved theme matches none of the loaded themes,
     * this keeps its starting value, so the second page is shown.
     */
    int selectedThemeNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.set_weather_themechooser);
            c = this;
            aui = new AUI(c);
            
            
            // Displaying a dialog while loading stuff
            loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
            
            // Loading runs off the UI thread while the indeterminate dialog stays up. Only the
            // pager setup is posted back, because views must be touched on the UI thread.
            Thread thread = new Thread() {
                public void run() {
                    // Gives this worker thread its own Looper before the theme loaders run on it.
                    Looper.prepare();
                    
                    updateWeatherThemes();
    
                    // The adapter is created only after the list is filled, so getCount sees the
                    // final size. For example, a saved theme at index 3 opens the fourth page.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                
                            mViewPager = (ViewPager) findViewById(R.id.pager);
                            mViewPager.setAdapter(mSectionsPagerAdapter);
                            mViewPager.setCurrentItem(selectedThemeNumber);
                        }
                            
                    });
                    
                    loading.dismiss();
                }
            };
            thread.start();
        } catch (RuntimeException e) {
            // A runtime failure during setup closes the screen instead of leaving it half built.
            finish();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // A null result means there is nothing to report. Otherwise a non-cancelable dialog names
        // that theme and must be acknowledged with OK.
        WeatherTheme WT = WeatherPreferencesManager.getWrongTheme(c);
        
        if(WT != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            
            builder.setTitle(WT.getName());
            builder.setMessage(c.getResources().getString(R.string.oldThemesInfo)).setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    
                    // The pager is rebuilt with the same list and sent past its last index, which
                    // ViewPager clamps to the last page. For example, with 5 themes the value 6
                    // becomes page 5, the other themes page.
                    selectedThemeNumber = weatherThemes.size() + 1;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                
                            mViewPager = (ViewPager) findViewById(R.id.pager);
                            mViewPager.setAdapter(mSectionsPagerAdapter);
                            mViewPager.setCurrentItem(selectedThemeNumber);
                        }
                            
                    });
                }
            });
            
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // The check covers a failure in onCreate before the dialog was created. Dismissing here
        // keeps the progress dialog from staying attached to a window that is going away.
        if(loading != null)
            loading.dismiss();
    }
    
    private void updateWeatherThemes() {
        // Clearing first keeps a repeated load from appending duplicate pages.
        weatherThemes.clear();
        // The three sources are appended in this fixed order, which becomes the page order.
        WeatherIcons.addThemes(c, weatherThemes);
        WeatherIcons_BW.addThemes(c, weatherThemes);
        WeatherIcons_FW.addThemes(c, weatherThemes);
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
        // The first theme equal to the saved one wins. With no match, selectedThemeNumber keeps
        // its previous value.
        for(int i = 0; i < weatherThemes.size(); i++) {
            if(WP.getTheme().equals(weatherThemes.get(i))) {
                selectedThemeNumber = i;
                break;
            }
        }
    }
    
    /**
     * Builds one page per theme plus the trailing options page. Each page is identified by a
     * 1-based section number stored in its fragment arguments.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int i) {
            // Stores i + 1, and themePreview subtracts 1 again, so page 0 shows
            // weatherThemes.get(0).
            Fragment fragment = new DummySectionFragment(c, weatherThemes);
            Bundle args = new Bundle();
            args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, i + 1);
            fragment.setArguments(args);
            return fragment;
        }
        
        @Override
        public int getCount() {
            // One page per theme plus the "other themes" page
            return weatherThemes.size() + 1;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // With 5 themes, positions 0 to 4 show theme names and position 5 shows the other
            // themes title.
            return position < weatherThemes.size() ? weatherThemes.get(position).getName() : c.getResources().getString(R.string.otherThemes);
        }
    }
    
    /**
     * Each page fragment keeps a reference to the activity's theme list and builds its view
     * through themePreview.
     */
    public static class DummySectionFragment extends Fragment {
        public static final String ARG_SECTION_NUMBER = "section_number";
        
        Context c;
        ArrayList<WeatherTheme> weatherThemes;
        
        public DummySectionFragment(Context c, ArrayList<WeatherTheme> weatherThemes) {
            this.c = c;
            this.weatherThemes = weatherThemes;
        }
        
        // Used when the system restores the page: it then reads its activity's themes.
        public DummySectionFragment() {
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A fragment recreated through the no-argument constructor has no context or list, so
            // both are taken from the host activity. That activity must therefore be a
            // Set_Weather_ThemeChooser.
            if (c == null) {
                c = getActivity();
                weatherThemes = ((Set_Weather_ThemeChooser) getActivity()).weatherThemes;
            }
            Bundle args = getArguments();
            return themePreview(c, container, inflater, args.getInt(ARG_SECTION_NUMBER), weatherThemes);
        }
    }
    
    /**
     * Static so the static fragment class can call it. It builds a theme preview, or the other
     * themes list for any position past the list or holding a null theme.
     */
    private static LinearLayout themePreview(final Context c, ViewGroup container, LayoutInflater inflater, int section, final ArrayList<WeatherTheme> weatherThemes) {
        final int position = section - 1;
        
        LinearLayout ll_layout = (LinearLayout) inflater.inflate(R.layout.act_weather_theme_preview, container, false);
        
        // For example, with 5 themes, section 6 gives position 5, which fails the first test and
        // falls through to the options page.
        if(position < weatherThemes.size() && weatherThemes.get(position) != null) {
            
            Button bt_apply = (Button) ll_layout.findViewById(R.id.bt_apply);
            ImageView iv_preview = (ImageView) ll_layout.findViewById(R.id.iv_preview);
            TextView tv_title = (TextView) ll_layout.findViewById(R.id.tv_title);
            TextView tv_description = (TextView) ll_layout.findViewById(R.id.tv_description);
            TextView tv_about = (TextView) ll_layout.findViewById(R.id.tv_about);
            
            // Apply stores the chosen theme, then redraws the weather notification only when that
            // notification is enabled.
            bt_apply.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    WeatherPreferencesManager.setThemePreference(c, weatherThemes.get(position));
                    
                    if(NotificationSettings.showNWeather(c))
                        NotificationWidgets.showNotificationWeather(c, true);
                }
            });
            
            iv_preview.setImageBitmap(weatherThemes.get(position).getPreview());
            tv_title.setText(weatherThemes.get(position).getName());
            
            // Each comma followed by a space starts a new line, so "Sunny, Rain" shows on two
            // lines.
            tv_description.setText(weatherThemes.get(position).getDescription().replace(", ", "\n"));
            // Asset themes get an empty about line. A type outside the four handled here leaves
            // whatever text the layout gave it.
            if (weatherThemes.get(position).getType().equals("asset") ) {
                tv_about.setText("");
            }
            else if (weatherThemes.get(position).getType().equals("widgetsnow") ) {
                tv_about.setText("Theme for Widgets Now");
            }
            else if (weatherThemes.get(position).getType().equals("beautifulwidgets") ) {
                tv_about.setText(c.getResources().getString(R.string.beautifulWidgetsTheme));
            }
            else if (weatherThemes.get(position).getType().equals("fancywidgets") ) {
                tv_about.setText(c.getResources().getString(R.string.fancyWidgetsTheme));
            }
        }
        else {
            // Replaces the preview layout inflated above with the options layout.
            ll_layout = (LinearLayout) inflater.inflate(R.layout.act_weather_other_themes, container, false);
            final ListView lv_otherThemes = (ListView) ll_layout.findViewById(R.id.lv_other_themes);
            
            // The titles, subtitles and images share indexes, and the same index picks the action
            // in the click listener below.
            String[] titles = {
                    c.getResources().getString(R.string.newThemeTitle),
                    c.getResources().getString(R.string.findTheme),
                    c.getResources().getString(R.string.beautifulWidgetsTheme),
                    c.getResources().getString(R.string.fancyWidgetsTheme)
            };
            
            String[] subTitles = {
                    c.getResources().getString(R.string.newThemeSub),
                    c.getResources().getString(R.string.findThemeSub),
                    c.getResources().getString(R.string.beautifulWidgetsThemeSub),
                    c.getResources().getString(R.string.fancyWidgetsThemeSub)
            };
            
            // Entries 2 and 3 start as white text bitmaps. Each is swapped for the icon from
            // getIcon when the matching app is installed.
            Drawable[] images = {
                    c.getResources().getDrawable(R.drawable.ic_themes),
                    c.getResources().getDrawable(R.drawable.ic_play),
                    ImageUtils.bitmapToDrawable(c, ImageUtils.textUCCToBitmap(c, "BW", new Font("Roboto-Medium.ttf", "assets"), 100.0F, Color.WHITE)),
                    ImageUtils.bitmapToDrawable(c, ImageUtils.textUCCToBitmap(c, "FW", new Font("Roboto-Medium.ttf", "assets"), 100.0F, Color.WHITE))
            };
            
            final App bwApp = new App("Beautiful Widgets", "com.levelup.beautifulwidgets", "com.levelup.beautifulwidgets.BeautifulLauncher");
            if(bwApp.isInstalled(c))
                images[2] = bwApp.getIcon(c);
            
            final App fwApp = new App("Fancy Widgets", "com.anddoes.fancywidgets", "com.anddoes.fancywidgets.PreferencesActivity");
            if(fwApp.isInstalled(c))
                images[3] = fwApp.getIcon(c);
            
            // The cast on the next call requires c to be an Activity, and onCreateView passes the
            // host activity. Called from the UI thread, the Runnable runs at once.
            final ListAdapterImageSimple adapter = new ListAdapterImageSimple(c, titles, subTitles, images);
            
            ((Activity) c).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lv_otherThemes.setAdapter(adapter);
                }
            });
            
            lv_otherThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the titles array: 0 opens the new theme dialog, 1 opens the
                    // market search, and 2 and 3 open or fetch the matching app.
                    switch(position) {
                        case 0:
                            createNewTheme(c);
                            break;
                        case 1:
                            findThemes(c);
                            break;
                        case 2:
                            bwThemes(c, bwApp);
                            break;
                        case 3:
                            fwThemes(c, fwApp);
                            break;
                    }
                }
            });
        }
        
        return ll_layout;
    }
    
    /**
     * Runs the app when it is installed. Otherwise it starts the store intent that App builds for
     * it.
     */
    private static void bwThemes(Context c, App bwApp) {
        if(bwApp.isInstalled(c))
            bwApp.run(c);
        else
            c.startActivity(bwApp.getPlayStoreIntent());
    }
    
    /**
     * Same flow as bwThemes, for fwApp.
     */
    private static void fwThemes(Context c, App fwApp) {
        if(fwApp.isInstalled(c))
            fwApp.run(c);
        else
            c.startActivity(fwApp.getPlayStoreIntent());
    }
    
    private static void findThemes(Context c) {
        // Hands a market search URI to whichever app handles that scheme.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=\"Widgets Now\""));
        c.startActivity(goToMarket);
    }
    
    /**
     * The positive button copies the template zip from assets into a folder on external storage
     * and offers it through a send chooser. The negative button only closes the dialog.
     */
    private static void createNewTheme(final Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        
        builder.setTitle(c.getResources().getString(R.string.newThemeTitle)).setMessage(c.getResources().getString(R.string.createThemeMessage)).setCancelable(false).setPositiveButton(c.getResources().getString(R.string.instructions), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                String fileName = "template.zip";
                AUI.copyAssetsToSdCard(c, fileName, "/Widgets Now/");
                File tmpFile = new File(Environment.getExternalStorageDirectory().toString() + "/Widgets Now/" + fileName);
                // The share starts only if the copy left a file at that path. Otherwise the button
                // ends with no further action.
                if(tmpFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, c.getResources().getString(R.string.newThemeTitle));
                    intent.putExtra(Intent.EXTRA_TEXT, c.getResources().getString(R.string.themeHelp));
                    intent.setType("application/zip");
                    // The zip is attached through a file URI built from the external storage path.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + tmpFile.toString()));
                    c.startActivity(Intent.createChooser(intent, "E-mail"));
                }
                
            }
        }).setNegativeButton(c.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Array adapter whose rows show a title, an optional subtitle and an image. The titles,
     * subTitles and images arrays must cover every position the list asks for.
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
            // A new row is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.lv_dialog_item_image, parent, false);
            TextView tv_title = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_title);
            tv_title.setText(titles[position]);
            
            TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_sub_title);
            // A null subtitle array hides the subtitle view. When subtitles are given, the title
            // is drawn in dark gray.
            if(subTitles != null) {
                tv_subTitle.setText(subTitles[position]);
                tv_title.setTextColor(Color.DKGRAY);
            }
            else {
                tv_subTitle.setVisibility(View.GONE);
            }
            
            ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_dialog_item_image_iv_icon);
            if(iv_icon != null) {
                iv_icon.setImageBitmap(images[position]);
            }
            else {
                iv_icon.setVisibility(View.GONE);
            }
            
            return rowView;
        }
    }
}
