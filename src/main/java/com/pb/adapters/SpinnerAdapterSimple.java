/*
 * Supplies spinner rows on lv_item_normal from titles and optional subTitles, and the row count is
 * taken from titles. Rows with a usable subtitle show it in dark gray under a black title.
 * Otherwise the subtitle is hidden and the title switches to the platform medium text appearance.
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
import com.pb.utilities.JavaUtils;

public class SpinnerAdapterSimple extends ArrayAdapter<String> {

	 private final Context context;
	 private final String[] titles;
	 private final String[] subTitles;

	 public SpinnerAdapterSimple(Context context, String[] titles, String[] subTitles) {
		 super(context, R.layout.lv_item_normal, titles);
		 this.context = context;
		 this.titles = titles;
		 this.subTitles = subTitles;
		 
	 }
	 
	    /**
	     * Delegating to getView gives the open drop-down list the same row layout as the closed
	     * spinner.
	     */
	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    	// Used Same of GetView
	    	return getView(position, convertView, parent);
	    }

	 //  Array Adapter extended get View and create an Head View and mange Data Array inside
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 // Layout Inflater
	 	LayoutInflater inflater = (LayoutInflater) this.context  
	 			     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	View rowView = inflater.inflate(R.layout.lv_item_normal, parent, false);
	 		// Inflate from Layout

	 	 TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_normal_title);
	 	 tv_title.setText(this.titles[position]);
	 	 tv_title.setTextColor(Color.BLACK);

		 TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_normal_subtitle);
		 // A null subTitles short-circuits before the index. For a non-null array, an entry that
		 // JavaUtils.isNotEmpty rejects takes the else branch, the same as null.
		 if(this.subTitles != null && JavaUtils.isNotEmpty(this.subTitles[position]) == true){
			 tv_subTitle.setText(this.subTitles[position]);
			 tv_subTitle.setTextColor(Color.DKGRAY);
		 } else {
			 // The text appearance is applied after setTextColor(BLACK), so any color the style
			 // defines replaces black in these rows.
			 tv_subTitle.setVisibility(View.GONE);
			 
			 // Change TextStyle for Size 
			 tv_title.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
		 }
	      
		 
		 // Return the Final View
	 	return rowView;
	 }

	

}
