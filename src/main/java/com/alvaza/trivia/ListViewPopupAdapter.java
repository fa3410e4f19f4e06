/*
 * Backs a list of message rows, each pairing a text with a bitmap taken from two parallel lists at
 * the same position. The text list sets the row count, so the bitmap list must be at least as
 * long.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewPopupAdapter extends BaseAdapter {
Context context;
ArrayList<String> msgtxt=new ArrayList<String>();
ArrayList<Bitmap> img=new ArrayList<Bitmap>();
private PopupWindow pw;
/**
 * Holds only the row most recently built by getView; each call overwrites it.
 */
View itemView;
public ListViewPopupAdapter(Context context,ArrayList<String> msgtxt,ArrayList<Bitmap> img ){
this.context=context;
this.msgtxt=msgtxt;
this.img=img;

}
	@Override
	public int getCount() {
		return msgtxt.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	LayoutInflater inflater;
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	
	 itemView = inflater.inflate(R.layout.popup_listdata, parent, false);
	TextView txtmsg=(TextView) itemView.findViewById(R.id.textView1);
	txtmsg.setText(msgtxt.get(position));
	ImageView iv=(ImageView)itemView.findViewById(R.id.imageView1);
	// The bitmap is set directly with no scaling. A null entry leaves the image view empty.
	iv.setImageBitmap(img.get(position));
	return itemView;
	}

}
