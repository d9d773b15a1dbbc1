/*
 * Maps numeric weather condition codes to drawable resource ids for condition icons, and
 * temperatures to per-degree temperature images. getIcon walks a fixed chain of code checks,
 * picking the night variant (the drawables ending in _2) for codes that have one when night is
 * true. It returns w_na for any code it does not list, including the -1 that
 * WundergroundEngine.getIconNumber gives for unknown names. getTempIcon and getTempIconBlack build
 * a resource name from the temperature and look it up by name at runtime, so their images must
 * exist in the app package under that naming scheme.
 */
package com.pb.weather;

import android.content.Context;

import com.ixbelix.librarypb_weather.R;

public class WeatherResource {

    public static int getIcon(Context c, int icon, boolean night) {
        // w_na stays the result for any code that no branch below matches, such as -1, 0 or 45.
        int i = R.drawable.w_na;
        // Several codes share an image: 1, 30, 33 and 5 all give w_sunny by day and w_sunny_2 by
        // night. Codes checked without the night flag, such as 7 to 12, use one image at any hour.
        // Each code is tested in only one group of branches, so the order of checks does not
        // change the result.
        if (icon == 1 && night == false) {
            i = R.drawable.w_sunny;
        } else if (icon == 1 && night == true) {
            i = R.drawable.w_sunny_2;
        } else if (icon == 33 && night == false) {
            i = R.drawable.w_sunny;
        } else if (icon == 33 && night == true) {
            i = R.drawable.w_sunny_2;
        } else if (icon == 30 && night == false) {
            i = R.drawable.w_sunny;
        } else if (icon == 30 && night == true) {
            i = R.drawable.w_sunny_2;
        } else if (icon == 2 && night == false) {
            i = R.drawable.w_mostlysunny;
        } else if (icon == 2 && night == true) {
            i = R.drawable.w_mostlysunny_2;
        } else if (icon == 34 && night == false) {
            i = R.drawable.w_mostlysunny;
        } else if (icon == 34 && night == true) {
            i = R.drawable.w_mostlysunny_2;
        } else if (icon == 3 && night == false) {
            i = R.drawable.w_partlycloudy;
        } else if (icon == 3 && night == true) {
            i = R.drawable.w_partlycloudy_2;
        } else if (icon == 35 && night == false) {
            i = R.drawable.w_partlycloudy;
        } else if (icon == 35 && night == true) {
            i = R.drawable.w_partlycloudy_2;
        } else if (icon == 36 && night == false) {
            i = R.drawable.w_partlycloudy;
        } else if (icon == 36 && night == true) {
            i = R.drawable.w_partlycloudy_2;
        } else if (icon == 4 && night == false) {
            i = R.drawable.w_mostlycloudy;
        } else if (icon == 4 && night == true) {
            i = R.drawable.w_mostlycloudy_2;
        } else if (icon == 38 && night == false) {
            i = R.drawable.w_mostlycloudy;
        } else if (icon == 38 && night == true) {
            i = R.drawable.w_mostlycloudy_2;
        } else if (icon == 5 && night == false) {
            i = R.drawable.w_sunny;
        } else if (icon == 5 && night == true) {
            i = R.drawable.w_sunny_2;
        } else if (icon == 6 && night == false) {
            i = R.drawable.w_mostlycloudy;
        } else if (icon == 6 && night == true) {
            i = R.drawable.w_mostlycloudy_2;
        } else if (icon == 7) {
            i = R.drawable.w_cloudy;
        } else if (icon == 8) {
            i = R.drawable.w_cloudy;
        } else if (icon == 9) {
            i = R.drawable.w_cloudy;
        } else if (icon == 10) {
            i = R.drawable.w_cloudy;
        } else if (icon == 11) {
            i = R.drawable.w_fog;
        } else if (icon == 37) {
            i = R.drawable.w_fog;
        } else if (icon == 12) {
            i = R.drawable.w_rain;
        } else if (icon == 13 && night == false) {
            i = R.drawable.w_mist;
        } else if (icon == 13 && night == true) {
            i = R.drawable.w_mist_2;
        } else if (icon == 14 && night == false) {
            i = R.drawable.w_chanceofrain;
        } else if (icon == 14 && night == true) {
            i = R.drawable.w_chanceofrain_2;
        } else if (icon == 16) {
            i = R.drawable.w_chanceoftstorm;
        } else if (icon == 42) {
            i = R.drawable.w_thunderstorm;
        } else if (icon == 17) {
            i = R.drawable.w_chanceoftstorm;
        } else if (icon == 15) {
            i = R.drawable.w_thunderstorm;
        } else if (icon == 41) {
            i = R.drawable.w_thunderstorm;
        } else if (icon == 18) {
            i = R.drawable.w_rain;
        } else if (icon == 19) {
            i = R.drawable.w_snow;
        } else if (icon == 20 && night == false) {
            i = R.drawable.w_chancesnow;
        } else if (icon == 20 && night == true) {
            i = R.drawable.w_chancesnow_2;
        } else if (icon == 21 && night == false) {
            i = R.drawable.w_chancesnow;
        } else if (icon == 21 && night == true) {
            i = R.drawable.w_chancesnow_2;
        } else if (icon == 22) {
            i = R.drawable.w_snow;
        } else if (icon == 23 && night == false) {
            i = R.drawable.w_chancesnow;
        } else if (icon == 23 && night == true) {
            i = R.drawable.w_chancesnow_2;
        } else if (icon == 24) {
            i = R.drawable.w_snow;
        } else if (icon == 25) {
            i = R.drawable.w_icy;
        } else if (icon == 31) {
            i = R.drawable.w_icy;
        } else if (icon == 43 && night == false) {
            i = R.drawable.w_chancesnow;
        } else if (icon == 43 && night == true) {
            i = R.drawable.w_chancesnow_2;
        } else if (icon == 44 && night == false) {
            i = R.drawable.w_flurries;
        } else if (icon == 44 && night == true) {
            i = R.drawable.w_flurries_2;
        } else if (icon == 26) {
            i = R.drawable.w_rainandsnow;
        } else if (icon == 27) {
            i = R.drawable.w_rainandsnow;
        } else if (icon == 28) {
            i = R.drawable.w_rainandsnow;
        } else if (icon == 29) {
            i = R.drawable.w_rainandsnow;
        }  else if (icon == 32) {
            i = R.drawable.w_cloudy;
        }  else if (icon == 39 && night == false) {
            i = R.drawable.w_chanceofrain;
        }  else if (icon == 39 && night == true) {
            i = R.drawable.w_chanceofrain_2;
        }  else if (icon == 40) {
            i = R.drawable.w_storm;
        }  else if (icon == 100) {
            i = R.drawable.w_showers;
        }  else if (icon == 102 && night == false) {
            i = R.drawable.w_smoke_2;
        }  else if (icon == 102 && night == true) {
            i = R.drawable.w_smoke_2;
        }  else if (icon == 101) {
            i = R.drawable.w_sleet;
        }
        return i;
    }

    /**
     * The temperature becomes a resource suffix: 23 looks up temperature_23, and -5 is the text
     * "-5", which split("-") turns into {"", "5"}, so it looks up temperature_m5.
     */
    public static int getTempIcon(Context c, int temp) {
        String resource = temp + "";
        if (resource.contains("-")) {
            String[] tmp = resource.split("-");
            resource = "m" + tmp[1];
        }

        // getIdentifier returns 0 when no drawable has that name, and the method then returns w_na
        // rather than an id that cannot be loaded.
        int res = c.getResources().getIdentifier("temperature_" + resource, "drawable", c.getPackageName());
        if (res == 0)
            res = R.drawable.w_na;

        return res;

    }

    /**
     * Uses the same naming scheme as getTempIcon with the temperature_black_ prefix, so -5 looks
     * up temperature_black_m5 and a missing image again gives w_na.
     */
    public static int getTempIconBlack(Context c, int temp) {
        String resource = temp + "";
        if (resource.contains("-")) {
            String[] tmp = resource.split("-");
            resource = "m" + tmp[1];
        }

        int res = c.getResources().getIdentifier("temperature_black_" + resource, "drawable", c.getPackageName());
        if (res == 0)
            res = R.drawable.w_na;

        return res;

    }


}
