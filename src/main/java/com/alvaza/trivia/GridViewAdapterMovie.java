/*
 * Supplies grid cells for a movie grid. Each cell shows a movie name and an image loaded from a
 * fixed uploads base path, read from two parallel lists at the same position. The name list sets
 * the count, so the image list must be at least as long.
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

public class GridViewAdapterMovie extends BaseAdapter{
	Context mContext;
ArrayList<String> movie_name= new ArrayList<String>();
ArrayList<String> movie_image= new ArrayList<String>();	
/**
 * The argument order is images first, then names; swapping them would show file names as captions
 * and build image URLs from movie names.
 */
public GridViewAdapterMovie(Context c, ArrayList<String>movie_image,ArrayList<String> movie_name) {

      mContext = c;
      this.movie_image=movie_image;
    this.movie_name=movie_name;
}
public int getCount() {

    return movie_name.size();
}

public Object getItem(int position) {

    return null;
}

public long getItemId(int position) {

    return 0;
}

/**
 * Builds the same URL that getView builds inline, so changing the base path means changing it in
 * both places.
 */
public String getmovie_image(int position)
{
	String str_path="http://media-host.example/appfiles/MovieTriva/admin/uploads/"+movie_image.get(position);
	return str_path;	
}

LayoutInflater inflater;
@SuppressLint("ViewHolder")
public View getView(int position, View convertView, ViewGroup parent) {
   // Every call inflates a new cell and ignores convertView, so no state is carried over from an
   // earlier row.
   inflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View itemView = inflater.inflate(R.layout.screen_grid_movie_list, parent, false);

    // Locate the movie ImageView
    ImageView imgItem = (ImageView) itemView.findViewById(R.id.imgmovie);
    // Locate the movie name TextView
    TextView txtItem = (TextView) itemView.findViewById(R.id.txtmoviename);
    // Show the movie name for this position
    txtItem.setText(movie_name.get(position));
    
    String str_path="http://media-host.example/appfiles/MovieTriva/admin/uploads/"+movie_image.get(position);
	
	  			 // Loads through Utility_Image's shared image loader, using the same display
	  			 // options as the category grid.
	  			 Utility_Image.getImageLoader().displayImage(str_path, imgItem, Utility_Image.OPTIONS_FOR_PROFILE_PIC);         

    
    return itemView;
}
	}
