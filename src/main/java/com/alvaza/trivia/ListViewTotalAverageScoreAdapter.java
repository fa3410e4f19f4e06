/*
 * Renders an overall ranking from parallel lists of rank, nickname, score and user id, with the
 * nickname list setting the row count. Row 0 is styled as a black header with white text. Ranks
 * "1", "2" and "3" show medal drawables with no text. Other ranks show the number followed by a
 * period, except on the header row. The current user's row shows a badge drawable in place of the
 * nickname.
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

public class ListViewTotalAverageScoreAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> l_rank;
	ArrayList<String> l_nickname;
	ArrayList<String> l_score;
	ArrayList<String> l_uid;
	String str_user_id;
	
	/**
	 * str_user_id must be non-null, because getView calls equals on it for every row.
	 */
	public ListViewTotalAverageScoreAdapter(Context c,ArrayList<String> l_rank,ArrayList<String> l_nickname,ArrayList<String> l_score,ArrayList<String> l_uid,String str_user_id){
		this.context=c;
		this.l_rank=l_rank;
		this.l_nickname=l_nickname;
		this.l_score=l_score;
		this.l_uid=l_uid;
		this.str_user_id=str_user_id;
	}
	
	@Override
	public int getCount() {
		return l_nickname.size();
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

		    View itemView = inflater.inflate(R.layout.screen_total_average_score_design, parent, false);
		    TextView txt_rank = (TextView) itemView.findViewById(R.id.txt_rank_no);
		    TextView txt_nick_name = (TextView) itemView.findViewById(R.id.txt_nick_name);
		    TextView txt_points = (TextView) itemView.findViewById(R.id.txt_points);
		    // The first row is shown as a header
		    if(position==0)
		    {
		    	itemView.setBackgroundColor(Color.BLACK);
		    	txt_rank.setTextColor(Color.WHITE);
		    	txt_nick_name.setTextColor(Color.WHITE);
		    	txt_points.setTextColor(Color.WHITE);
		    }
		    // Both fields start blank so that a medal or badge background shows with no text over
		    // it; the branches below set text only where no drawable is used.
		    txt_rank.setText("");
		    txt_nick_name.setText("");
		    
		   
		     // The top three ranks get a medal instead of a number
		     if(l_rank.get(position).equals("1"))
		     {
		    	 txt_rank.setBackgroundResource(R.drawable.ic_medal_one);

		     }
		     else if(l_rank.get(position).equals("2"))
		     {
		    	 txt_rank.setBackgroundResource(R.drawable.ic_medal_two);

		     }
		     else if(l_rank.get(position).equals("3"))
		     {
		    	 txt_rank.setBackgroundResource(R.drawable.ic_medal_three);

		     }
		     else
		     {
		    	 // The header row gets no period, so its label shows as given. For example, rank
		    	 // "4" at position 5 shows "4.", while the header's label at position 0 is shown
		    	 // unchanged. A header label equal to "1", "2" or "3" would get a medal instead.
		    	 if(position==0)
		    	 {
		    		 txt_rank.setText(l_rank.get(position));
		    	 }else
		    	 {
		    		 txt_rank.setText(l_rank.get(position)+".");
		    	 }
		     }
		    // The current user's row shows a "me" badge instead of the nickname
		    if(str_user_id.equals(l_uid.get(position))) 
		    {
		    	 // This is an exact string compare. On a match the nickname stays blank and only
		    	 // the badge is visible.
		    	 txt_nick_name.setBackgroundResource(R.drawable.ic_me);
		    }
		    else
		    {
		    	txt_nick_name.setText(l_nickname.get(position));

		    }
		    // The score is shown as text on every row, including medal and badge rows.
		    txt_points.setText(l_score.get(position));
		   
		return itemView;
	}
	

}
