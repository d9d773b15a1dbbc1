/*
 * Offers dialogs that let the user choose a list value, a colour or a clock format, and announces
 * each change with the BROADCAST_SETTINGS_CHANGED intent. The set*Preference helpers save values
 * to the default SharedPreferences and then broadcast. Colour choices are held in colorP, which
 * both the list dialog and the inner ColorPickerDialog write, and are broadcast with EXTRA_COLOR.
 * The receiver is registered in onResume and unregistered in onPause. onCreate must run before any
 * dialog or setter is used, because it builds the broadcast intent and the picker.
 */
package com.pb.utilities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixbelix.librarypb_android.R;
import com.pb.colorpicker.ColorPanelView;
import com.pb.colorpicker.ColorPickerView;

public class SettingsActivity extends ImagePickerActivity {
    public ColorPickerDialog colorPicker;
    /**
     * Every broadcast goes out through this intent. Before onCreate replaces it, it has no action,
     * so a send at that point matches no filter for BROADCAST_SETTINGS_CHANGED.
     */
    public Intent settingsChanged = new Intent();
    public static final String BROADCAST_SETTINGS_CHANGED = "com.pb.utilities.SettingsActivity.SETTINGS_CHANGED";
    public static final String EXTRA_COLOR = "color";
    /**
     * The colour chosen last, in either the list or the custom picker. sendColor reads it, and it
     * starts as white.
     */
    public int colorP = Color.WHITE;
    /**
     * This is only held in this field and is never written to preferences, so a receiver has to
     * read it from this activity.
     */
    public String clockFormat = "kk:mm";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsChanged = new Intent(BROADCAST_SETTINGS_CHANGED);
        // The picker is built once, with white as its starting colour, and the same dialog object
        // is shown again each time.
        colorPicker = new ColorPickerDialog(SettingsActivity.this, Color.WHITE);
    }

    public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    public void onResume() {
        super.onResume();
        // The receiver is registered on each resume and removed on pause, so it only listens while
        // the activity is in the foreground.
        registerReceiver(onSettingsChanged, new IntentFilter(BROADCAST_SETTINGS_CHANGED));
    }

    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // Catching it lets onPause always finish.
        try {
            unregisterReceiver(onSettingsChanged);
        } catch (IllegalArgumentException ex) {
        }
        ;
    }

    /**
     * The dialog shows the entries, and the value at the same index of entriesValues is stored
     * under key. entriesValues must therefore be at least as long as entries.
     */
    public void stringListSettings(final Context c, String title, final String key, String[] entries, final String[] entriesValues) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For example, with entries {"Small","Large"} and values {"s","l"}, tapping Large
                // stores "l" under key.
                setStringPreference(c, key, entriesValues[which]);
                c.sendBroadcast(settingsChanged);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The change broadcast of a colour chosen in pickColor's list or the custom picker carries it
     * as EXTRA_COLOR, so a receiver writes colorP only for such a choice.
     */
    public void sendColor(Context c) {
        // A copy is sent, so the extra never sticks to the shared settingsChanged intent. Later
        // plain broadcasts therefore carry no colour.
        c.sendBroadcast(new Intent(settingsChanged).putExtra(EXTRA_COLOR, colorP));
    }

    /**
     * Each item is matched to a colour by its position in R.array.colors, so that array's order
     * must follow the branches below.
     */
    public void pickColor(final Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] entries = c.getResources().getStringArray(R.array.colors);
        builder.setTitle(c.getResources().getString(R.string.pickColor));
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For example, which 5 sets Color.BLUE and broadcasts it at once. Which 12 only
                // opens the custom picker, which broadcasts later from Apply or OK. Indices above
                // 12 change nothing.
                if (which == 0) {
                    colorP = Color.BLACK;
                    sendColor(c);
                } else if (which == 1) {
                    colorP = Color.WHITE;
                    sendColor(c);
                } else if (which == 2) {
                    colorP = Color.LTGRAY;
                    sendColor(c);
                } else if (which == 3) {
                    colorP = Color.GRAY;
                    sendColor(c);
                } else if (which == 4) {
                    colorP = Color.DKGRAY;
                    sendColor(c);
                } else if (which == 5) {
                    colorP = Color.BLUE;
                    sendColor(c);
                } else if (which == 6) {
                    colorP = Color.CYAN;
                    sendColor(c);
                } else if (which == 7) {
                    colorP = Color.GREEN;
                    sendColor(c);
                } else if (which == 8) {
                    colorP = Color.MAGENTA;
                    sendColor(c);
                } else if (which == 9) {
                    colorP = Color.RED;
                    sendColor(c);
                } else if (which == 10) {
                    colorP = Color.YELLOW;
                    sendColor(c);
                } else if (which == 11) {
                    colorP = Color.TRANSPARENT;
                    sendColor(c);
                } else if (which == 12) {
                    colorPicker.show();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void clockFormat(final Context c) {
        String[] entries = c.getResources().getStringArray(R.array.clockFormats);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(c.getResources().getString(R.string.clockFormat));
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Items 0 to 2 set a pattern. Any other index keeps the previous pattern, but the
                // broadcast is still sent.
                if (which == 0) {
                    clockFormat = "kk:mm";
                } else if (which == 1)
                    clockFormat = "hh:mm aaa";
                else if (which == 2)
                    clockFormat = "hh:mm";
                c.sendBroadcast(settingsChanged);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This overload takes a Context and returns the same default store that the setters below
     * write to.
     */
    public SharedPreferences getPreferences(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public void setStringPreference(Context c, String Preference, String Value) {
        SharedPreferences shPr = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = shPr.edit();
        editor.putString(Preference, Value);
        // commit writes synchronously, so a receiver that reads the preference after this
        // broadcast sees the new value.
        editor.commit();
        c.sendBroadcast(settingsChanged);
    }

    public void setBooleanPreference(Context c, String Preference, boolean Value) {
        SharedPreferences shPr = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = shPr.edit();
        editor.putBoolean(Preference, Value);
        editor.commit();
        c.sendBroadcast(settingsChanged);
    }

    public void setIntPreference(Context c, String Preference, int Value) {
        SharedPreferences shPr = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = shPr.edit();
        editor.putInt(Preference, Value);
        editor.commit();
        c.sendBroadcast(settingsChanged);
    }

    public void setLongPreference(Context c, String Preference, long Value) {
        SharedPreferences shPr = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = shPr.edit();
        editor.putLong(Preference, Value);
        editor.commit();
        c.sendBroadcast(settingsChanged);
    }

    /**
     * As an inner class it writes the outer colorP and calls the outer sendColor, so the picker
     * and the list dialog share one colour.
     */
    public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {
        private ColorPickerView mColorPicker;
        private ColorPanelView mNewColor;
        private ColorPickerView.OnColorChangedListener mListener;
        Context c;

        public ColorPickerDialog(Context context, int initialColor) {
            super(context);
            c = context;
            init(initialColor);
        }

        private void init(int color) {
            // The 32-bit window format is set before the layout is inflated, so the picker's alpha
            // can be shown.
            getWindow().setFormat(PixelFormat.RGBA_8888);

            setUp(color);
        }

        private void setUp(int color) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout1 = inflater.inflate(R.layout.dialog_color_picker, null);

            setView(layout1);
            setTitle(c.getResources().getString(R.string.pickColor));
            mColorPicker = (ColorPickerView) layout1.findViewById(R.id.color_picker_view);
            mNewColor = (ColorPanelView) layout1.findViewById(R.id.new_color_panel);
            mColorPicker.setOnColorChangedListener(this);
            mColorPicker.setColor(color, true);
            // Apply broadcasts the current colour and leaves the dialog open. OK broadcasts it and
            // then closes the dialog.
            Button bt_apply = (Button) layout1.findViewById(R.id.pick_dialog_bt_apply);
            bt_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendColor(c);
                }
            });
            Button bt_ok = (Button) layout1.findViewById(R.id.pick_dialog_bt_ok);
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendColor(c);
                    dismiss();
                }
            });
        }

        @Override
        public void onColorChanged(int color) {
            mNewColor.setColor(color);
            if (mListener != null) {
                mListener.onColorChanged(color);
            }

            // colorP follows every drag; only Apply or OK sends it.
            colorP = color;
        }

        public void setAlphaSliderVisible(boolean visible) {
            mColorPicker.setAlphaSliderVisible(visible);
        }

        public int getColor() {
            return mColorPicker.getColor();
        }
    }
}
