/*
 * Supplies grid cells for a category grid. Each cell shows an image loaded from a fixed
 * category-image base path and a caption, both read by position from two parallel string lists.
 * The image-name list sets the cell count, so the caption list must be at least as long, or
 * getView throws IndexOutOfBoundsException for the extra positions.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapterCategory extends BaseAdapter{
	Context mContext;
ArrayList<String> img= new ArrayList<String>();
ArrayList<String> str_cate_text= new ArrayList<String>();	
/**
 * The caller's lists are kept by reference, not copied, so changes made to them later are seen the
 * next time the grid redraws.
 */
public GridViewAdapterCategory(Context c, ArrayList<String>img,ArrayList<String> str_cate_text) {

      mContext = c;
      this.img=img;
    this.str_cate_text=str_cate_text;
}
public int getCount() {

    return img.size();
}

public Object getItem(int position) {

    return null;
}

/**
 * Appends the stored file name to the fixed base path with no encoding, so a name such as "a
 * b.png" is sent with its space as is.
 */
public String getmovie_image(int position)
{
	String str_path="http://media-host.example/appfiles/MovieTriva/admin/JSON/category_image/"+img.get(position);
	return str_path;	
}

public long getItemId(int position) {

    return 0;
}
LayoutInflater inflater;
@SuppressLint("ViewHolder")
public View getView(int position, View convertView, ViewGroup parent) {
   // Every call inflates a new cell and never reuses convertView; the ViewHolder lint suppression
   // above covers this.
   inflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View itemView = inflater.inflate(R.layout.screen_grid_category_list, parent, false);

    // Locate the category ImageView
    ImageView imgItem = (ImageView) itemView.findViewById(R.id.imgcate);
	  			 Utility_Image.getImageLoader().displayImage(getmovie_image(position), imgItem, Utility_Image.OPTIONS_FOR_PROFILE_PIC);         

	TextView txt_cate_name = (TextView)itemView.findViewById(R.id.txt_cate_name);
	txt_cate_name.setText(str_cate_text.get(position));
    
    return itemView;
}
	}
