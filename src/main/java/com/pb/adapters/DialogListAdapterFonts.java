/*
 * Builds one list row per Font in the given list, using the lv_item_normal layout: the font's name
 * is the title and its description is the subtitle. Fonts whose type is "assets" are previewed by
 * drawing their own name in the typeface loaded from that asset file.
 */
package com.pb.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;
import com.pb.utilities.Font;

import java.util.ArrayList;

public class DialogListAdapterFonts extends ArrayAdapter<Font> {

	 private final Context c;
	 private final ArrayList<Font> fonts;

	 public DialogListAdapterFonts(Context context, ArrayList<Font> fonts) {
		 super(context, R.layout.lv_item_normal, fonts);
		 this.c = context;
		 this.fonts = fonts;

	 }

	 //  Array Adapter extended get View and create an Head View and mange Data Array inside
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {

		 // Layout Inflater
	 	LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	// convertView is ignored, so every call inflates a fresh row and nothing from an earlier
	 	// row carries over.
	 	View rowView = inflater.inflate(R.layout.lv_item_normal, parent, false);

		 // Set Title
		 TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_normal_title);
		 tv_title.setText(this.fonts.get(position).getName());
		 // If asset Set Font
		 if (this.fonts.get(position).getType().equals("assets")){
		 	// A new Typeface is loaded from the asset path in getFile on each call, while fonts of
		 	// any other type keep the layout's default face.
		 	Typeface tf = Typeface.createFromAsset(c.getAssets(), this.fonts.get(position).getFile());
		 	tv_title.setTypeface(tf);
		 }
		 tv_title.setTextColor(Color.BLACK);

		 // Set Sub Title
		 TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_normal_subtitle);
		 tv_subTitle.setText(this.fonts.get(position).getDescription());
		 tv_subTitle.setTextColor(Color.GRAY);

	 	return rowView;
	 }

}
