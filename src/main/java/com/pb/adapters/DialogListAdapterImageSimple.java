/*
 * Builds image rows for a dialog list from parallel arrays indexed by position: a black title, an
 * optional dark gray subtitle, an optional icon and a row background. The row count comes from
 * titles, so subTitles and images, when given, must be at least as long. Passing null for
 * subTitles or images hides that view in every row, and a null bgColor falls back to white.
 */
package com.pb.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelix.librarypb_android.R;

public class DialogListAdapterImageSimple extends ArrayAdapter<String> {

	 private final Context context;
	 private final String[] titles;
	 private final String[] subTitles;
	 private final Drawable[] images;
	 private final Integer bgColor;

	 public DialogListAdapterImageSimple(Context context, Integer bgColor, String[] titles, String[] subTitles, Drawable[] images) {
		 super(context, R.layout.lv_item_image, titles);
		 this.context = context;
		 this.bgColor = bgColor;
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
	 	View rowView = inflater.inflate(R.layout.lv_item_image, parent, false);
	 		// Inflate from Layout
	 	 TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_tv_title);
	 	 tv_title.setText(this.titles[position]);
	 	 tv_title.setTextColor(Color.BLACK);
	 	 
		 TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_tv_sub_title);
		 // Visibility is set in both branches, so a null subTitles array collapses the subtitle
		 // view with GONE instead of leaving an empty line.
		 if(this.subTitles != null){
		 	 tv_subTitle.setVisibility(View.VISIBLE);
		 	 tv_subTitle.setText(this.subTitles[position]);
		 	 tv_subTitle.setTextColor(Color.DKGRAY);
		 } else {
		 	 tv_subTitle.setVisibility(View.GONE);
		 }
	      
		 ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_item_image_iv_icon);
		 // Only the null case touches visibility; when images is present the icon keeps whatever
		 // visibility the layout declares.
		 if(this.images != null){
			 iv_icon.setImageDrawable(this.images[position]);
		 } else {
			 iv_icon.setVisibility(View.GONE);
		 }
	        
		 // The boxed Integer lets null select the white default; any non-null value, including 0,
		 // is applied as the color.
		 if(this.bgColor != null){
			rowView.setBackgroundColor(this.bgColor);
		 } else {
			 rowView.setBackgroundColor(Color.WHITE);
		 }
		 
		 // Return the Final View
	 	return rowView;
	 }

}
