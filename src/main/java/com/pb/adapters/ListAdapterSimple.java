/*
 * Builds two-line rows on lv_item_normal from parallel titles and subTitles arrays, and the row
 * count is taken from titles. Text colors come from the layout because none are set here.
 */
package com.pb.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;

public class ListAdapterSimple extends ArrayAdapter<String> {

	 private final Context context;
	 private final String[] titles;
	 private final String[] subTitles;

	 public ListAdapterSimple(Context context, String[] titles, String[] subTitles) {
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
	 	// There is no view recycling, so a new row is inflated for each call.
	 	View rowView = inflater.inflate(R.layout.lv_item_normal, parent, false);
	 		// Inflate from Layout

	 	 TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_normal_title);
	 	 tv_title.setText(this.titles[position]);

		 TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_normal_subtitle);
		 // subTitles is indexed without a null check, so it must be non-null and hold an entry for
		 // every title position; with three titles, subTitles needs at least three elements.
		 tv_subTitle.setText(this.subTitles[position]);
	      
		 
		 // Return the Final View
	 	return rowView;
	 }

}
