/*
 * Fills a leaderboard list from four parallel string lists (rank, nickname, score, user id), each
 * read at the row's position. The nickname list sets the row count. Each row's user id is compared
 * with the current user's id passed to the constructor, and every matching row gets a green
 * background. Text is the same blue on all rows.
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

public class ListViewLeaderboardAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> l_rank;
	ArrayList<String> l_nickname;
	ArrayList<String> l_score;
	ArrayList<String> l_uid;
	String str_user_id;
	
	/**
	 * str_user_id must be non-null, because getView calls equals on it for every row.
	 */
	public ListViewLeaderboardAdapter(Context c,ArrayList<String> l_rank,ArrayList<String> l_nickname,ArrayList<String> l_score,ArrayList<String> l_uid,String str_user_id){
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

		    View itemView = inflater.inflate(R.layout.screen_leader_board_design, parent, false);
		    TextView txt_rank = (TextView) itemView.findViewById(R.id.txt_rank_no);
		    TextView txt_nick_name = (TextView) itemView.findViewById(R.id.txt_nick_name);
		    TextView txt_points = (TextView) itemView.findViewById(R.id.txt_points);
		    // This is an exact string match, so ids that differ only in case or whitespace are not
		    // highlighted. Only this branch sets a background, so the background is the one
		    // visible difference between the two branches.
		    if(str_user_id.equals(l_uid.get(position))) 
		    {
		    	txt_rank.setTextColor(Color.rgb(51, 122, 183));
		    	txt_nick_name.setTextColor(Color.rgb(51, 122, 183));
		    	txt_points.setTextColor(Color.rgb(51, 122, 183));
		    	 itemView.setBackgroundColor(Color.rgb(149,209,149));
		    }
		    else
		    {
		    	txt_rank.setTextColor(Color.rgb(51, 122, 183));
		    	txt_nick_name.setTextColor(Color.rgb(51, 122, 183));
		    	txt_points.setTextColor(Color.rgb(51, 122, 183));

		    }
		    // Rank, nickname and score are shown exactly as given, with no formatting.
		    txt_rank.setText(l_rank.get(position));
		    txt_nick_name.setText(l_nickname.get(position));
		    txt_points.setText(l_score.get(position));
		return itemView;
	}
	

}
