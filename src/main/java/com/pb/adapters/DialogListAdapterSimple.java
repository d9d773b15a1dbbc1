/*
 * Builds two-line rows on lv_item_normal from a titles array and an optional subTitles array, and
 * the row count is taken from titles. Titles are drawn in black on every call, while subtitles
 * keep the layout's own color.
 */
package com.pb.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;

public class DialogListAdapterSimple extends ArrayAdapter<String> {

	 private final Context context;
	 private final String[] titles;
	 private final String[] subTitles;

	 public DialogListAdapterSimple(Context context, String[] titles, String[] subTitles) {
		 super(context, R.layout.lv_item_normal, titles);
		 this.context = context;
		 this.titles = titles;
		 this.subTitles = subTitles;
		 
	 }

	 //  Array Adapter extended get View and create an Head View and mange Data Array inside
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 // Layout Inflater
	 	LayoutInflater inflater = (LayoutInflater) this.context  
	 			     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	// A new row is inflated for each call because convertView is not reused.
	 	View rowView = inflater.inflate(R.layout.lv_item_normal, parent, false);
	 		// Inflate from Layout

	 	 TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_normal_title);
	 	 tv_title.setTextColor(Color.BLACK);
	 	 tv_title.setText(this.titles[position]);

		 TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_normal_subtitle);
		 // When subTitles is null the subtitle view stays visible and shows the layout's default
		 // text; otherwise subTitles needs an entry for every title position.
		 if(this.subTitles != null){
		 	 tv_subTitle.setText(this.subTitles[position]);
		 }
	      
		 
		 // Return the Final View
	 	return rowView;
	 }

}
