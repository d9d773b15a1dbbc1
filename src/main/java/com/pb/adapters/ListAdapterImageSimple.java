/*
 * Builds rows with a title, subtitle and icon from three parallel arrays, and the row count is
 * taken from titles. Unlike DialogListAdapterImageSimple, no array is null-checked and no colors
 * or visibilities are set. The layout's defaults apply, and subTitles and images must both be
 * non-null and at least as long as titles.
 */
package com.pb.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;

public class ListAdapterImageSimple extends ArrayAdapter<String> {

	 private final Context context;
	 private final String[] titles;
	 private final String[] subTitles;
	 private final Drawable[] images;

	 public ListAdapterImageSimple(Context context, String[] titles, String[] subTitles, Drawable[] images) {
		 super(context, R.layout.lv_item_image, titles);
		 this.context = context;
		 this.titles = titles;
		 this.subTitles = subTitles;
		 this.images = images;
		 
	 }

	 //  Array Adapter extended get View and create an Head View and mange Data Array inside
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 // Layout Inflater
	 	LayoutInflater inflater = (LayoutInflater) this.context  
	 			     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	// Each call inflates a fresh row because convertView is never reused, so no earlier row
	 	// state carries over.
	 	View rowView = inflater.inflate(R.layout.lv_item_image, parent, false);
	 		// Inflate from Layout
	 	 TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_tv_title);
	 	 tv_title.setText(this.titles[position]);
	 	 
		 TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_tv_sub_title);
		 tv_subTitle.setText(this.subTitles[position]);
	      
		 ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_item_image_iv_icon);
		 // The drawable at images[position] is set directly, and a null element leaves the icon
		 // empty.
		 iv_icon.setImageDrawable(this.images[position]);
	        
		 // Return the Final View
	 	return rowView;
	 }

}
