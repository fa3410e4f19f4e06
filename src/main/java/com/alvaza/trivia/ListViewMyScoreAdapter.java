/*
 * Shows a per-quiz score summary from parallel lists of rank, quiz name, average points and
 * average time, with the quiz-name list setting the row count. Row 0 is drawn as a header with a
 * black background and white text. Because the header reads the same lists as the data rows,
 * callers must put the column titles at index 0 of each list.
 */
package com.alvaza.trivia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewMyScoreAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> l_rank;
	ArrayList<String> l2_quiz_name;
	ArrayList<String> l2_avg_points;
	ArrayList<String> l2_avg_time;
	ArrayList<String> l2_hid;
	public ListViewMyScoreAdapter(Context c,ArrayList<String> l_rank,ArrayList<String> l2_quiz_name,ArrayList<String> l2_avg_points,ArrayList<String> l2_avg_time,ArrayList<String> l2_hid){
		this.context=c;
		this.l_rank=l_rank;
		this.l2_quiz_name=l2_quiz_name;
		this.l2_avg_points=l2_avg_points;
		this.l2_avg_time=l2_avg_time;
		this.l2_hid=l2_hid;
	}
	
	@Override
	public int getCount() {
		return l2_quiz_name.size();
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 inflater = (LayoutInflater) context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    View itemView = inflater.inflate(R.layout.screen_my_score_design, parent, false);
		    TextView txt_rank = (TextView) itemView.findViewById(R.id.txt_rank_no);
		    TextView txt_quiz_name = (TextView) itemView.findViewById(R.id.txt_quiz_name);
		    TextView txt_avg_points = (TextView) itemView.findViewById(R.id.txt_avg_points);
		    TextView txt_avg_time = (TextView) itemView.findViewById(R.id.txt_avg_time);
		    // The first row is shown as a header
		    if(position==0)
			{
				// Each call inflates a fresh view, so rows after 0 start from the layout's default
				// colours and don't need to be reset after the header styling.
				itemView.setBackgroundColor(Color.BLACK);
				txt_rank.setTextColor(Color.WHITE);
				txt_quiz_name.setTextColor(Color.WHITE);
				txt_avg_points.setTextColor(Color.WHITE);
				txt_avg_time.setTextColor(Color.WHITE);
			}
		    // Every row, including the header, reads its text from the same position in each list;
		    // a list shorter than l2_quiz_name throws IndexOutOfBoundsException.
		    txt_rank.setText(l_rank.get(position));
		    txt_quiz_name.setText(l2_quiz_name.get(position));
		    txt_avg_points.setText(l2_avg_points.get(position));
		    txt_avg_time.setText(l2_avg_time.get(position));
		    
		return itemView;
	}

}
