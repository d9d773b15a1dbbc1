/*
 * Builds rows with a title, subtitle, icon and checkbox from four parallel arrays, and the row
 * count is taken from titles. subTitles, checkBoxValues and images are indexed without a null
 * check, so each must be non-null and at least as long as titles. The checkbox only displays the
 * stored boolean, and nothing in the adapter writes a toggle back to the array.
 */
package com.pb.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;

public class ListAdapterImageCheck extends ArrayAdapter<String> {

	 private final Context context;
	 private final String[] titles;
	 private final String[] subTitles;
	 private final Drawable[] images;
	 private final boolean[] checkBoxValues;

	 public ListAdapterImageCheck(Context context, String[] titles, String[] subTitles, boolean[] checkBoxValues, Drawable[] images) {
		 super(context, R.layout.lv_item_image_check, titles);
		 this.context = context;
		 this.titles = titles;
		 this.subTitles = subTitles;
		 this.checkBoxValues = checkBoxValues;
		 this.images = images;
		 
	 }

	 //  Array Adapter extended get View and create an Head View and mange Data Array inside
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 // Layout Inflater
	 	LayoutInflater inflater = (LayoutInflater) context  
	 			     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	// convertView is ignored, and a new row is inflated for each position.
	 	View rowView = inflater.inflate(R.layout.lv_item_image_check, parent, false);
	 		// Inflate from Layout

	 	// Set Title
	 	 TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_check_tv_title);
	 	 tv_title.setText(this.titles[position]);

	 	 // Set Checkbox
		 CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.lv_item_image_check_checkBox);
		 // Each call builds a new row from checkBoxValues, so a box the user toggled shows its
		 // stored value again whenever that row is rebuilt, for example after it scrolls off
		 // screen and back.
		 checkBox.setChecked(checkBoxValues[position]);
		 checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		     @Override
		     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	// Checked state is not handled
		     }
		 });
	 	 
	 	 // Set Sub Title
		 TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_check_tv_sub_title);
		 tv_subTitle.setText(this.subTitles[position]);
	      
		 // Set Image
		 ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_item_image_check_iv_icon);
		 iv_icon.setImageDrawable(this.images[position]);
		 
		 LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.lv_item_image_check_layout);
		 // Setting any click listener makes the layout clickable, and this one runs no code when
		 // tapped.
		 ll.setOnClickListener(new View.OnClickListener() {

		     @Override
		     public void onClick(View v) {
		      
		     }
		 });
		 
		 // Return the Final View
	 	return rowView;
	 }

}
