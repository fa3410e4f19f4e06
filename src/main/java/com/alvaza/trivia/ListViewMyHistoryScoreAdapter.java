/*
 * Lists the per-question results of a past quiz: row number, question text, the answer given,
 * points and elapsed time. Each value is read by position from parallel string lists, and the
 * question list sets the row count. Elapsed time goes through get_2_point so single digits are
 * shown with two characters.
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

public class ListViewMyHistoryScoreAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> point;
	ArrayList<String> time_elapsed;
	ArrayList<String> give_ans;
	ArrayList<String> l_rank;
	ArrayList<String> question_text;
	ArrayList<String> correct_answer;
	
	/**
	 * Takes six lists in this order: rank, question, correct answer, given answer, points, time
	 * elapsed.
	 */
	public ListViewMyHistoryScoreAdapter(Context c,ArrayList<String> l_rank,ArrayList<String> question_text,ArrayList<String> correct_answer,ArrayList<String> give_ans,ArrayList<String> point,ArrayList<String> time_elapsed){
		this.context=c;
		this.l_rank=l_rank;
		this.question_text=question_text;
		this.correct_answer=correct_answer;
		this.give_ans=give_ans;
		this.point=point;
		this.time_elapsed=time_elapsed;
	}
	
	@Override
	public int getCount() {
		return question_text.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Left-pads a one-character string with "0", so "7" becomes "07". Longer strings such as "12"
	 * or "120" pass through unchanged, an empty string stays empty, and a null argument throws
	 * NullPointerException.
	 */
	public String get_2_point(String no)
	{
		String no_time=no;
		if(no.length()==1)
		{
			no_time="0"+no_time;
		}
		return no_time;

	}

	LayoutInflater inflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 inflater = (LayoutInflater) context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    View itemView = inflater.inflate(R.layout.screen_my_score_history_design, parent, false);
		    TextView txt_count_no = (TextView) itemView.findViewById(R.id.txt_count_no);
		    TextView txt_question_text = (TextView) itemView.findViewById(R.id.txt_question_text);
		    TextView txt_user_answer = (TextView) itemView.findViewById(R.id.txt_user_answer);
		    TextView txt_score = (TextView) itemView.findViewById(R.id.txt_score);
		    TextView txt_time = (TextView) itemView.findViewById(R.id.txt_time);
		    
		    // All five fields get the same blue on every row, so no row is set apart.
		    txt_count_no.setTextColor(Color.rgb(51, 122, 183));
		    txt_question_text.setTextColor(Color.rgb(51, 122, 183));
		    txt_user_answer.setTextColor(Color.rgb(51, 122, 183));
		    txt_score.setTextColor(Color.rgb(51, 122, 183));
		    txt_time.setTextColor(Color.rgb(51, 122, 183));
		    
		    txt_count_no.setText(l_rank.get(position));
		    txt_question_text.setText(question_text.get(position));
		    txt_user_answer.setText(give_ans.get(position));
		    txt_score.setText(point.get(position));
		    // Elapsed time is the only value that is reformatted; all the others are shown as
		    // given.
		    txt_time.setText(get_2_point(time_elapsed.get(position)));
		return itemView;
	}

	
}
