/*
 * Runs a timed quiz round over the question ids passed in the "fb_question_id" extra, then merges
 * this round's results into the full quiz results it was given and hands them to
 * Screen_Quiz_Finish. get_quiz_question loads the questions into parallel lists indexed by
 * current_idx. Three CountDownTimers then drive each question: MyCount is the answer clock,
 * MyCount3 is a 10-second window to buy another guess, and MyCount2 is a 5-second gap whose
 * onFinish moves to the next question or calls finish_movie2. Lifelines, other than the share
 * button, charge the user's credit through a server call and change the shared timer and option
 * state. An IabHelper set up in onCreate sells stars through purchase_credit and the billing
 * listeners.
 */
package com.alvaza.trivia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.candytrivia.android.util.IabBroadcastReceiver;
import com.candytrivia.android.util.IabBroadcastReceiver.IabBroadcastListener;
import com.candytrivia.android.util.IabHelper;
import com.candytrivia.android.util.IabHelper.IabAsyncInProgressException;
import com.candytrivia.android.util.IabResult;
import com.candytrivia.android.util.Inventory;
import com.candytrivia.android.util.Purchase;
import com.koushikdutta.ion.Ion;
import com.ogaclejapan.arclayout.ArcLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the fab itself and acts as the IabBroadcastListener, so a purchases-updated
 * broadcast triggers a fresh inventory query through receivedBroadcast.
 */
@SuppressLint("NewApi")
public class Screen_Facebook_Share_Question extends Activity implements OnClickListener,IabBroadcastListener{
	
	RelativeLayout footer_admob;
	ImageView img_menu;
	TextView txt_score, txt_point,lbl_name;
	LinearLayout outer_layout;
	//********************Question Screen***********************//
	Button btn_next,btn_pause;
	TextView txt_hh,txt_mm,txt_ss;
	RelativeLayout question_layout,correct_wrong_layout,another_guess_layout,option_timer_source_layout,fun_facts_layout,countdown_layout,question_countdown_timer_layout,question_source_layout;
	View menuLayout;
	ImageView img_sign,img_source;
	TextView txt_m_name,txt_m_que_seq,txt_m_que,txt_count_down_time,txt_count_down_msg;
	RelativeLayout rad_grp_ans;
	CheckBox rad_ans1,rad_ans2,rad_ans3,rad_ans4,rad_ans5;
	TextView ans1_txt,ans2_txt,ans3_txt,ans4_txt;
	ProgressIndicator que_count;
	TextView lbl_count_sec,txt_funfact_source,txt_next_funfact;
	/**
	 * Answer timer for the current question; it is replaced rather than reused whenever time is
	 * added, resumed or restarted, so always cancel the old instance before assigning a new one.
	 */
	MyCount counter;
	/**
	 * 5-second gap timer between questions; its onFinish is the only place current_idx is
	 * advanced.
	 */
	MyCount2 counter2;
	/**
	 * 10-second "another guess" window; it stays null until the first wrong answer, so the click
	 * handlers that cancel it rely on their catch blocks before then.
	 */
	MyCount3 counter3;
	ImageView fab;
	ImageView img_add_time,img_fifty_fifty,img_facebook_share,img_show_correct_ans,img_another_guess;
	Intent i1;
	/**
	 * Number of stars credited on the next successful purchase or share; 0 marks the premium
	 * option, which picks the premium toast text in mPurchaseFinishedListener.
	 */
	int buy_star=0;
	/**
	 * Lifeline usage counts read from the intent in onCreate, incremented here, and passed on
	 * unchanged in meaning to Screen_Quiz_Finish by finish_movie2.
	 */
	int cnt_more_time=0,cnt_fb_share=0,cnt_fifty_fifty=0,cnt_guess_again=0;

	/**
	 * Question data lists are all parallel: get_quiz_question appends one entry to each per
	 * question in the same order, so index i in every list describes the same question and
	 * current_idx addresses all of them.
	 */
	ArrayList<String> question =new ArrayList<String>();
	ArrayList<String> question_id =new ArrayList<String>();
	ArrayList<String> option1 =new ArrayList<String>(); 
	ArrayList<String> option2 =new ArrayList<String>(); 
	ArrayList<String> option3 =new ArrayList<String>(); 
	ArrayList<String> option4 =new ArrayList<String>(); 
	ArrayList<String> option1_cnt =new ArrayList<String>(); 
	ArrayList<String> option2_cnt =new ArrayList<String>(); 
	ArrayList<String> option3_cnt =new ArrayList<String>(); 
	ArrayList<String> option4_cnt =new ArrayList<String>(); 
	ArrayList<String> answer =new ArrayList<String>();
	ArrayList<String> elapsed_time =new ArrayList<String>();
	ArrayList<String> source =new ArrayList<String>();
	
	/**
	 * Per-question user state, seeded by get_quiz_question with "0", "30", "0", "0" and "" for
	 * each question, so set(current_idx, ...) on these lists never runs past the end for a loaded
	 * question.
	 */
	ArrayList<String> use_2guess =new ArrayList<String>();
	ArrayList<String> user_answer_time =new ArrayList<String>();
	ArrayList<String> answer_valid =new ArrayList<String>(); 
	ArrayList<String> answer_sel =new ArrayList<String>();
	ArrayList<String> answer_score =new ArrayList<String>();
	/**
	 * current_idx stays -1 until onCreate finds a connection and sets it to 0 before the fetch;
	 * MyCount.onTick only fills question text while it is 0 or more.
	 */
	int current_idx=-1,tot_seconds,tmp_tot_seconds=-1,flag=0;
	
	int is_correct_answer=0;
	boolean is_finish=false;
	/**
	 * Set by each timer's onTick and cleared on finish or answer, so the pause dialog knows which
	 * timer to cancel.
	 */
	boolean is_timer_running_first=false,is_timer_running_two=false;
	/**
	 * Milliseconds left on MyCount (lst_cnt_down1) and MyCount2 (lst_cnt_down2) as of their last
	 * tick; the resume branch rebuilds the timers from these values.
	 */
	long lst_cnt_down2=0,lst_cnt_down1=0,lst_tot_time=0;
	/**
	 * Seconds remaining on the answer clock at the last MyCount tick; it is both the score for a
	 * correct answer and the base for recorded answer time and for restarting the clock.
	 */
	long user_last_time_for_answer=0;
	boolean vibrate_on=true;
	
	/**
	 * Seconds allowed for the current question: 30 by default, plus 15 per "more time" use, and
	 * reset to 30 in MyCount2.onFinish.
	 */
	int answer_time_limit=30;
	/**
	 * Per-question lifeline flags, all cleared when MyCount2 moves to the next question;
	 * use_fifty_fifty also blocks a second fifty-fifty and lets a wrong answer skip the
	 * another-guess offer.
	 */
	boolean use_fifty_fifty=false,use_more_time=false,use_facebook_share=false;
	/**
	 * Which option (1 to 4) was last submitted; get_another_guess uses it to keep that option
	 * disabled on the retry.
	 */
	int which_rad_select=0;
	/**
	 * Confirmed single taps per option; a count of 1 only selects the option and a count of 2
	 * submits it, and tapping a different option zeroes the other three.
	 */
	int first_chk_click_counter=0,second_chk_click_counter=0,third_chk_click_counter=0,fourth_chk_click_counter=0;
	Utility_Function uf;
	
	boolean set_noti=true;
	String mname="",tot_score="0";
	String quiz_id;
	
	/**
	 * Results for the whole quiz, received from the previous screen; finish_movie2 overwrites the
	 * entries whose ids match this round's questions and recomputes the totals from them.
	 */
	ArrayList<String> all_question_id =new ArrayList<String>();
	ArrayList<String> all_answer_sel =new ArrayList<String>();
	ArrayList<String> all_answer_score =new ArrayList<String>();
	ArrayList<String> all_user_answer_time =new ArrayList<String>();
	String tot_cor_ans="0",tot_time="0";
	
	
	//********************Make For ARC Layout Start********************************//
	ArcLayout arcLayout;

	//********************Make For ARC Layout End********************************//
	
	//********************Code For In App Billing Work start********************************//
	
	static final String TAG = "IN APP DEMO";
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;
	
	/**
	 * After setup or a purchases-updated broadcast, looks for an owned item with the current SKU
	 * and starts consuming it, so a bought item does not stay owned and block buying it again.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            Log.d(TAG, "Query inventory finished.");
 
            // The helper is set to null in onDestroy; an inventory result arriving after that is
            // dropped here.
            if (mHelper == null) return;
 
            if (result.isFailure()) 
            {
                complain("Failed to query inventory: " + result);
                return;
            }
 
            Log.d(TAG, "Query inventory was successful.");
 
            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            Purchase gasPurchase = inventory.getPurchase(WebService.SKU_INAPPITEM);
            // verifyDeveloperPayload returns true for every purchase, so any non-null purchase for
            // the SKU is consumed.
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) 
            {
                Log.d(TAG, "We have gas. Consuming it.");
                try 
                {
                    mHelper.consumeAsync(inventory.getPurchase(WebService.SKU_INAPPITEM), mConsumeFinishedListener);
                } 
                catch (IabAsyncInProgressException e) 
                {
                    complain("Error consuming gas. Another async operation in progress.");
                }
                return;
            }
 
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
	
    // Called when a purchase finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        // Credits stars only for the SKU stored in WebService.SKU_INAPPITEM when the flow was
        // launched; failures and payload mismatches are only logged through complain.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
 
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
 
            if (result.isFailure()) 
            {
                complain("Error purchasing: " + result);
                return;
            }
            
            if (!verifyDeveloperPayload(purchase)) 
            {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
 
            Log.d(TAG, "Purchase successful.");
 
				// The SKU field is cleared in this branch, so a later purchase result for the same
				// SKU only matches if purchase_credit sets it again.
				if (purchase.getSku().equals(WebService.SKU_INAPPITEM)) 
				{
					Log.d(TAG, "Purchase is gas. Starting gas consumption.");
					try 
					{
						// buy_star was set by the purchase_credit option that launched this flow;
						// it is handed to uf.purchase_stars together with txt_score before
						// consumption starts.
						uf.purchase_stars(Screen_Facebook_Share_Question.this, buy_star, txt_score);
						if(buy_star==0)
						{
							Toast.makeText(Screen_Facebook_Share_Question.this, WebService.inapp_success_premium_text, Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(Screen_Facebook_Share_Question.this, WebService.inapp_success_purchase_text, Toast.LENGTH_LONG).show();
						}
						WebService.SKU_INAPPITEM="";
				        Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
				        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				        uf.admob(Screen_Facebook_Share_Question.this);
				        Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
				        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} 
					catch (IabAsyncInProgressException e) 
					{
						complain("Error consuming gas. Another async operation in progress.");
					}
					
			}	          
        }
    };
    
	 // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        // The alert call here only writes to the log, so a successful consumption gives the user
        // no extra feedback beyond the toast already shown by the purchase listener.
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
 
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

			if (result.isSuccess()) 
			{
				Log.d(TAG, "Consumption successful. Provisioning.");
				alert("You have purchased for removing ads from your app.");
			}
			else 
			{
				complain("Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
        }
    };
    
  //********************Code For In App Billing Work end********************************//
    
    public void loadSavedPreferences()
	{
		WebService.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		WebService.vibrate = WebService.sharedPreferences.getString("Vibrate", "1");
		WebService.brightness = WebService.sharedPreferences.getString("Brightness", "1");
	}
    /**
     * Setup order matters: FindViewById must run before the billing, header, footer and listener
     * code, since all of them touch the bound views. Everything sits in one try block, so an
     * exception such as a missing numeric extra skips every later step without any message.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_facebook_share_question);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		try
		{
			uf=new Utility_Function();
			uf.permission_StrictMode();
			uf.loadSavedPreferences(this);
			uf.get_share_list(this);
			
			loadSavedPreferences();
			FindViewById();
			//********************Code For In App Billing Work start********************************//
			Log.d(TAG, "Creating IAB helper.");
			// Billing setup is asynchronous; the broadcast receiver is registered and the
			// inventory queried only from the setup callback, after setup succeeds.
			mHelper = new IabHelper(this, WebService.base64EncodedPublicKey);
			// enable debug logging (for a production application, you should set this to false).
	        mHelper.enableDebugLogging(false);
	        Log.d(TAG, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
			{
				public void onIabSetupFinished(IabResult result) 
				{
					Log.d(TAG, "Setup finished.");
 
	                if (!result.isSuccess()) 
	                {
	                    // Oh noes, there was a problem.
	                    complain("Problem setting up in-app billing: " + result);
	                    return;
	                }
					// Register for broadcast messages about updated purchases.
					if(mHelper!=null)
					{
						mBroadcastReceiver = new IabBroadcastReceiver(Screen_Facebook_Share_Question.this);
						IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
						registerReceiver(mBroadcastReceiver, broadcastFilter);
 
						// IAB is fully set up. Now, let's get an inventory of stuff we own.
						Log.d(TAG, "Setup successful. Querying inventory.");
						try 
						{
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
						catch (IabAsyncInProgressException e) 
						{
							complain("Error querying inventory. Another async operation in progress.");
						}
					}
				}
			});
			//********************Code For In App Billing Work end********************************//
			uf.admob(this);
			header();
			footer();
			
			// Extra left padding on tablets for the four answer boxes only; rad_ans5 is left as
			// laid out.
			if(Utility_Function.isTablet(this))
			{				
				rad_ans1.setPadding(50, 0, 0, 0);
				rad_ans2.setPadding(50, 0, 0, 0);
				rad_ans3.setPadding(50, 0, 0, 0);
				rad_ans4.setPadding(50, 0, 0, 0);
			}
			// The previous screen must supply these extras; the four cnt_* values go through
			// Integer.parseInt, so a missing or non-numeric one throws and ends onCreate's setup
			// at this point.
			i1=getIntent();
			mname=i1.getStringExtra("MovieName");
			tot_score=i1.getStringExtra("tot_score");
			quiz_id=i1.getStringExtra("quiz_id");
			
			all_question_id=getIntent().getStringArrayListExtra("question_id");
			all_user_answer_time=getIntent().getStringArrayListExtra("question_ans_time");
			all_answer_score=getIntent().getStringArrayListExtra("question_ans_score");
			all_answer_sel=getIntent().getStringArrayListExtra("question_ans");
			tot_time=i1.getStringExtra("tot_time");
			tot_cor_ans=i1.getStringExtra("tot_correct_ans");
			
			cnt_more_time=Integer.parseInt(i1.getStringExtra("cnt_more_time"));
			cnt_fb_share=Integer.parseInt(i1.getStringExtra("cnt_fb_share"));
			cnt_fifty_fifty=Integer.parseInt(i1.getStringExtra("cnt_fifty_fifty"));
			cnt_guess_again=Integer.parseInt(i1.getStringExtra("cnt_guess_again"));
			
			// Only these ids are fetched and asked here; the size of this list sets the number of
			// questions in the round and is checked against the loaded questions in
			// get_quiz_question.
			question_id=getIntent().getStringArrayListExtra("fb_question_id");
			
			txt_m_name.setText(mname);
			WebService.connected=uf.chkinternet(this);
			// current_idx is set to 0 before the fetch so the answer timer started in
			// onPostExecute shows the first question. Without a connection nothing is fetched and
			// no timer ever starts.
			if (WebService.connected == true)
			{
				current_idx=0;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new get_quiz_question().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new get_quiz_question().execute();
			}
			else
			{
				uf.Show_Alert_Dialog(this, WebService.internet_connection);
			}
			// Opens the current question's source as a URI in an ACTION_VIEW intent; an empty
			// source does nothing, and any failure (no handler, index out of range) is swallowed.
			img_source.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
			
					try
					{
						if(!source.get(current_idx).equals("") && !source.get(current_idx).isEmpty())
						{
							Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("" + source.get(current_idx)));
							startActivity(intent);
						}
					}
					catch(Exception e){}
				}
			});
			// The next button has an empty handler; questions advance only when MyCount2 finishes.
			btn_next.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
				}
			});
			
			// The button's tag holds the state. "Pause" asks for confirmation and then cancels
			// whichever timers are flagged as running. "Resume" rebuilds them from the remaining
			// milliseconds saved by their last tick.
			btn_pause.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					
					try
					{
						
						if(btn_pause.getTag().equals("Pause"))
						{
							final AlertDialog.Builder builder = new AlertDialog.Builder( Screen_Facebook_Share_Question.this );
							builder.setTitle( "Pause Movie" );
							builder.setMessage( "Are you sure you want to pause your game??? \n This is very risky, and it may disrupt the synchronization!! Make sure you pause your movie at the same time!" );
							builder.setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id )
								{
									dialog.dismiss();
									btn_pause.setTag("Resume");
									btn_pause.setBackgroundResource(R.drawable.ic_play_time);
									// The saved lst_cnt_down values are kept on pause, so resuming
									// restarts from the last tick, at most 500 ms off.
									if(is_timer_running_first)
									{
										counter.cancel();
									}
									if(is_timer_running_two)
									{
										counter2.cancel();
									}
								}
							});
							builder.setNegativeButton( android.R.string.no, new DialogInterface.OnClickListener()
							{
								public void onClick( DialogInterface dialog, int id )
								{
									dialog.dismiss();
								}
							});
							AlertDialog dialog=builder.create();
							dialog.show();
						}
						else
						{
							btn_pause.setTag("Pause");
							btn_pause.setBackgroundResource(R.drawable.ic_pause_time);
							
							int flag_chk=0;
							// Resumes the answer timer only when more than 999 ms were left; for
							// example, pausing with 12400 ms left gives new MyCount(12400,500)
							// here.
							if(lst_cnt_down1>999)
							{
								question_layout.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								img_sign.setVisibility(View.GONE);
								option_timer_source_layout.setVisibility(View.GONE);
								fun_facts_layout.setVisibility(View.VISIBLE);
								
								fab.setVisibility(View.GONE);
								counter=new MyCount(lst_cnt_down1,500);
								counter.start();
								flag_chk=1;
								
							}
							
							// Same rule for the inter-question gap; options stay disabled because
							// the question was already answered when this timer was running.
							if(lst_cnt_down2>999)
							{
								question_layout.setVisibility(View.GONE);
								img_sign.setVisibility(View.VISIBLE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								option_timer_source_layout.setVisibility(View.VISIBLE);
								fun_facts_layout.setVisibility(View.VISIBLE);
								
								fab.setVisibility(View.GONE);
								
								rad_ans1.setEnabled(false);
								rad_ans2.setEnabled(false);
								rad_ans3.setEnabled(false);
								rad_ans4.setEnabled(false);
								
								counter2=new MyCount2(lst_cnt_down2,500);
								counter2.start();
								flag_chk=1;
								
							}
							
							// Neither timer had a second left, so only the question view is
							// restored and no timer is restarted.
							if(flag_chk==0)
							{
								
								question_layout.setVisibility(View.VISIBLE);
								correct_wrong_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.VISIBLE);
								option_timer_source_layout.setVisibility(View.GONE);
								fun_facts_layout.setVisibility(View.GONE);
								fab.setVisibility(View.VISIBLE);
							}
						}
						
					}
					catch(Exception e){}
				}
			});
			
			// Gives up the second guess: cancels the 10-second window, clears the tap counters and
			// goes straight to the 5-second gap before the next question.
			img_show_correct_ans.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					try
					{
						option_timer_source_layout.setVisibility(View.VISIBLE);
						another_guess_layout.setVisibility(View.GONE);
						counter3.cancel();
						first_chk_click_counter=0;
						second_chk_click_counter=0;
						third_chk_click_counter=0;
						fourth_chk_click_counter=0;
						counter2=new MyCount2(5000,500);
						counter2.start();
					}
					catch(Exception e){}
				}
			});
			
			// Credits and lifeline prices are strings compared as parsed ints; with too few
			// credits nothing happens and the 10-second window keeps running.
			img_another_guess.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					try
					{
						if(Integer.parseInt(WebService.user_credit)>=Integer.parseInt(WebService.life_line_two_guess_credit))
						{
							counter3.cancel();
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								new get_another_guess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								new get_another_guess().execute();
						}
					}
					catch(Exception e){}
				}
			});
			
			// A first tap selects an option, a second tap (or a double tap) submits it
			rad_ans1.setOnTouchListener(new View.OnTouchListener() 
			{
				// onSingleTapConfirmed fires only after the double-tap timeout has passed without
				// a second tap, so a quick double tap goes to onDoubleTap instead and submits at
				// once.
				final GestureDetector gestureDetector = new GestureDetector(Screen_Facebook_Share_Question.this, new GestureDetector.SimpleOnGestureListener() 
				{
					public boolean onSingleTapConfirmed(MotionEvent e) 
					{
						try
						{
							// The first confirmed tap on this option only selects it and zeroes
							// the other counters, so moving to a different option needs two taps
							// there to submit.
							first_chk_click_counter=first_chk_click_counter+1;
							if(first_chk_click_counter==1)
							{
								second_chk_click_counter=0;
								third_chk_click_counter=0;
								fourth_chk_click_counter=0;
								rad_ans1.setChecked(true);
								rad_ans2.setChecked(false);
								rad_ans3.setChecked(false);
								rad_ans4.setChecked(false);
							}
							else
							{
								// Submit path. Answer time is answer_time_limit minus the seconds
								// left, and a correct answer scores the seconds left. For example,
								// 18 s left of 30 records "12" and scores 18.
								int marks=0;
								counter.cancel();
								// With 0 s left the value is bumped to 1, so a last-moment correct
								// answer still scores 1 and stays distinguishable from a wrong one
								// (score 0) in finish_movie2.
								if(user_last_time_for_answer<1)
								{
									user_last_time_for_answer=user_last_time_for_answer+1;
								}
								user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
								if(answer.get(current_idx).equals("a"))
								{
									marks=get_marks(user_last_time_for_answer);
								}
								answer_score.set(current_idx, marks+"");
								which_rad_select=1;
								chk_answer(current_idx);
								another_guess_layout.setVisibility(View.GONE);
								img_sign.setVisibility(View.VISIBLE);
								rad_ans1.setEnabled(false);
								rad_ans2.setEnabled(false);
								rad_ans3.setEnabled(false);
								rad_ans4.setEnabled(false);
								// The question ends when fifty-fifty was used, the answer was
								// right (marks > 0), or the second guess was already spent.
								// Otherwise a 10-second another-guess window opens with the answer
								// clock stopped.
								if(use_fifty_fifty || marks>0 || use_2guess.get(current_idx).equals("1"))
								{
									first_chk_click_counter=0;
									second_chk_click_counter=0;
									third_chk_click_counter=0;
									fourth_chk_click_counter=0;
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									
									// With only one question in the round, the gap timer is
									// skipped and the round finishes right here; otherwise
									// MyCount2 runs, and its onFinish ends the round once
									// current_idx passes the last question.
									if(current_idx<question_id.size() && question_id.size()!=1)
									{
										counter2=new MyCount2(5000,500);
										counter2.start();
									}
									else
									{
										countdown_layout.setVisibility(View.GONE);
										uf.alert(Screen_Facebook_Share_Question.this, "Finish all Facebook Question");
										finish_movie2();
									}
								}
								else
								{
									another_guess_layout.setVisibility(View.VISIBLE);
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									option_timer_source_layout.setVisibility(View.GONE);
									
									counter3=new MyCount3(10000,500);
									counter3.start();
								}
								// Clears the fifty-fifty flag right after the answer, so a second
								// guess on the same question does not get the fifty-fifty
								// exemption again.
								vibrate_on=false;
								use_fifty_fifty=false;
							}
						}
						catch(Exception ex){}
						return super.onSingleTapConfirmed(e);
					}
						
					// A double tap selects and submits this option in one step, running the same
					// scoring and branching as the second single tap, apart from the one-question
					// check.
					@Override
				    public boolean onDoubleTap(MotionEvent e)
					{
						try
						{
							rad_ans1.setChecked(true);
							rad_ans2.setChecked(false);
							rad_ans3.setChecked(false);
							rad_ans4.setChecked(false);
							int marks=0;
							counter.cancel();
							if(user_last_time_for_answer<1)
							{
								user_last_time_for_answer=user_last_time_for_answer+1;
							}
							user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
							if(answer.get(current_idx).equals("a"))
							{
								marks=get_marks(user_last_time_for_answer);
							}
							answer_score.set(current_idx, marks+"");
							which_rad_select=1;
							chk_answer(current_idx);
							another_guess_layout.setVisibility(View.GONE);
							img_sign.setVisibility(View.VISIBLE);
							rad_ans1.setEnabled(false);
							rad_ans2.setEnabled(false);
							rad_ans3.setEnabled(false);
							rad_ans4.setEnabled(false);
							if(use_fifty_fifty || marks>0 || use_2guess.get(current_idx).equals("1"))
							{
								first_chk_click_counter=0;
								second_chk_click_counter=0;
								third_chk_click_counter=0;
								fourth_chk_click_counter=0;
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								counter2=new MyCount2(5000,500);
								counter2.start();
							}
							else
							{
								another_guess_layout.setVisibility(View.VISIBLE);
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								option_timer_source_layout.setVisibility(View.GONE);
								counter3=new MyCount3(10000,500);
								counter3.start();
							}
							vibrate_on=false;
							use_fifty_fifty=false;
						}
						catch(Exception ex){}
						return super.onDoubleTap(e);
				    }
					
				});

				// Consuming every touch keeps the CheckBox from toggling itself; checked state
				// changes only through the setChecked calls in the gesture callbacks and in
				// MyCount2.onFinish.
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					gestureDetector.onTouchEvent(event);
					return true;
				}
					        
			});
			
			// Same tap protocol as the first option, for option "b"; submitting records
			// which_rad_select 2.
			rad_ans2.setOnTouchListener(new View.OnTouchListener() 
			{
				final GestureDetector gestureDetector = new GestureDetector(Screen_Facebook_Share_Question.this, new GestureDetector.SimpleOnGestureListener() 
				{
					public boolean onSingleTapConfirmed(MotionEvent e) 
					{
						try
						{
							second_chk_click_counter=second_chk_click_counter+1;
							if(second_chk_click_counter==1)
							{
								first_chk_click_counter=0;
								third_chk_click_counter=0;
								fourth_chk_click_counter=0;
								rad_ans2.setChecked(true);
								rad_ans1.setChecked(false);
								rad_ans3.setChecked(false);
								rad_ans4.setChecked(false);
							}
							else
							{
								int marks=0;
								counter.cancel();
								if(user_last_time_for_answer<1)
								{
									user_last_time_for_answer=user_last_time_for_answer+1;
								}
								user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
								if(answer.get(current_idx).equals("b"))
								{
									marks=get_marks(user_last_time_for_answer);
								}
								answer_score.set(current_idx, marks+"");
								which_rad_select=2;
								chk_answer(current_idx);
								another_guess_layout.setVisibility(View.GONE);
								img_sign.setVisibility(View.VISIBLE);
								rad_ans1.setEnabled(false);
								rad_ans2.setEnabled(false);
								rad_ans3.setEnabled(false);
								rad_ans4.setEnabled(false);
								if(use_fifty_fifty || marks>0  || use_2guess.get(current_idx).equals("1"))
								{
									first_chk_click_counter=0;
									second_chk_click_counter=0;
									third_chk_click_counter=0;
									fourth_chk_click_counter=0;
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									counter2=new MyCount2(5000,500);
									counter2.start();
								}
								else
								{
									another_guess_layout.setVisibility(View.VISIBLE);
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									option_timer_source_layout.setVisibility(View.GONE);
									counter3=new MyCount3(10000,500);
									counter3.start();
								}
								vibrate_on=false;
								use_fifty_fifty=false;
							}
						}
						catch(Exception ex){}
						return super.onSingleTapConfirmed(e);
					}
						
					@Override
				    public boolean onDoubleTap(MotionEvent e)
					{
						try
						{
							rad_ans2.setChecked(true);
							rad_ans1.setChecked(false);
							rad_ans3.setChecked(false);
							rad_ans4.setChecked(false);
							int marks=0;
							counter.cancel();
							if(user_last_time_for_answer<1)
							{
								user_last_time_for_answer=user_last_time_for_answer+1;
							}
							user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
							if(answer.get(current_idx).equals("b"))
							{
								marks=get_marks(user_last_time_for_answer);
							}
							answer_score.set(current_idx, marks+"");
							which_rad_select=2;
							chk_answer(current_idx);
							another_guess_layout.setVisibility(View.GONE);
							img_sign.setVisibility(View.VISIBLE);
							rad_ans1.setEnabled(false);
							rad_ans2.setEnabled(false);
							rad_ans3.setEnabled(false);
							rad_ans4.setEnabled(false);
							if(use_fifty_fifty || marks>0  || use_2guess.get(current_idx).equals("1"))
							{
								first_chk_click_counter=0;
								second_chk_click_counter=0;
								third_chk_click_counter=0;
								fourth_chk_click_counter=0;
								
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								counter2=new MyCount2(5000,500);
								counter2.start();
							}
							else
							{
								another_guess_layout.setVisibility(View.VISIBLE);
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								option_timer_source_layout.setVisibility(View.GONE);
								counter3=new MyCount3(10000,500);
								counter3.start();
							}
							vibrate_on=false;
							use_fifty_fifty=false;
						}
						catch(Exception ex){}
						return super.onDoubleTap(e);
				    }
					
				});

				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					gestureDetector.onTouchEvent(event);
					return true;
				}
					        
			});
			
			// Same tap protocol for option "c"; submitting records which_rad_select 3.
			rad_ans3.setOnTouchListener(new View.OnTouchListener() 
			{
				final GestureDetector gestureDetector = new GestureDetector(Screen_Facebook_Share_Question.this, new GestureDetector.SimpleOnGestureListener() 
				{
					public boolean onSingleTapConfirmed(MotionEvent e) 
					{
						try
						{
							third_chk_click_counter=third_chk_click_counter+1;
							if(third_chk_click_counter==1)
							{
								first_chk_click_counter=0;
								second_chk_click_counter=0;
								fourth_chk_click_counter=0;
								rad_ans3.setChecked(true);
								rad_ans1.setChecked(false);
								rad_ans2.setChecked(false);
								rad_ans4.setChecked(false);
							}
							else
							{
								int marks=0;
								counter.cancel();
								if(user_last_time_for_answer<1)
								{
									user_last_time_for_answer=user_last_time_for_answer+1;
								}
								user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
								if(answer.get(current_idx).equals("c"))
								{
									marks=get_marks(user_last_time_for_answer);
								}
								answer_score.set(current_idx, marks+"");
								which_rad_select=3;
								chk_answer(current_idx);
								another_guess_layout.setVisibility(View.GONE);
								
								img_sign.setVisibility(View.VISIBLE);
								rad_ans1.setEnabled(false);
								rad_ans2.setEnabled(false);
								rad_ans3.setEnabled(false);
								rad_ans4.setEnabled(false);
								if(use_fifty_fifty || marks>0  || use_2guess.get(current_idx).equals("1"))
								{
									first_chk_click_counter=0;
									second_chk_click_counter=0;
									third_chk_click_counter=0;
									fourth_chk_click_counter=0;
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									counter2=new MyCount2(5000,500);
									counter2.start();
								}
								else
								{
									another_guess_layout.setVisibility(View.VISIBLE);
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									option_timer_source_layout.setVisibility(View.GONE);
									counter3=new MyCount3(10000,500);
									counter3.start();
								}
								vibrate_on=false;
								use_fifty_fifty=false;
							}
						}
						catch(Exception ex){}
						return super.onSingleTapConfirmed(e);
					}
						
					@Override
				    public boolean onDoubleTap(MotionEvent e)
					{
						try
						{
							rad_ans3.setChecked(true);
							rad_ans1.setChecked(false);
							rad_ans2.setChecked(false);
							rad_ans4.setChecked(false);
							int marks=0;
							counter.cancel();
							if(user_last_time_for_answer<1)
							{
								user_last_time_for_answer=user_last_time_for_answer+1;
							}
							user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
							if(answer.get(current_idx).equals("c"))
							{
								marks=get_marks(user_last_time_for_answer);
							}
							answer_score.set(current_idx, marks+"");
							which_rad_select=3;
							chk_answer(current_idx);
							another_guess_layout.setVisibility(View.GONE);
							
							img_sign.setVisibility(View.VISIBLE);
							rad_ans1.setEnabled(false);
							rad_ans2.setEnabled(false);
							rad_ans3.setEnabled(false);
							rad_ans4.setEnabled(false);
							if(use_fifty_fifty || marks>0  || use_2guess.get(current_idx).equals("1"))
							{
								first_chk_click_counter=0;
								second_chk_click_counter=0;
								third_chk_click_counter=0;
								fourth_chk_click_counter=0;
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								counter2=new MyCount2(5000,500);
								counter2.start();
							}
							else
							{
								another_guess_layout.setVisibility(View.VISIBLE);
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								option_timer_source_layout.setVisibility(View.GONE);
								counter3=new MyCount3(10000,500);
								counter3.start();
							}
							vibrate_on=false;
							use_fifty_fifty=false;
						}
						catch(Exception ex){}
						return super.onDoubleTap(e);
				    }
					
				});

				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					gestureDetector.onTouchEvent(event);
					return true;
				}
					        
			});
			
			// Same tap protocol for option "d"; submitting records which_rad_select 4.
			rad_ans4.setOnTouchListener(new View.OnTouchListener() 
			{
				final GestureDetector gestureDetector = new GestureDetector(Screen_Facebook_Share_Question.this, new GestureDetector.SimpleOnGestureListener() 
				{
					public boolean onSingleTapConfirmed(MotionEvent e) 
					{
						try
						{
							fourth_chk_click_counter=fourth_chk_click_counter+1;
							if(fourth_chk_click_counter==1)
							{
								first_chk_click_counter=0;
								second_chk_click_counter=0;
								third_chk_click_counter=0;
								rad_ans4.setChecked(true);
								rad_ans1.setChecked(false);
								rad_ans2.setChecked(false);
								rad_ans3.setChecked(false);
							}
							else
							{
								int marks=0;
								counter.cancel();
								if(user_last_time_for_answer<1)
								{
									user_last_time_for_answer=user_last_time_for_answer+1;
								}
								user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
								if(answer.get(current_idx).equals("d"))
								{
									marks=get_marks(user_last_time_for_answer);
								}
								answer_score.set(current_idx, marks+"");
								
								which_rad_select=4;
								chk_answer(current_idx);
								another_guess_layout.setVisibility(View.GONE);
								
								img_sign.setVisibility(View.VISIBLE);
								rad_ans1.setEnabled(false);
								rad_ans2.setEnabled(false);
								rad_ans3.setEnabled(false);
								rad_ans4.setEnabled(false);
								
								if(use_fifty_fifty || marks>0 || use_2guess.get(current_idx).equals("1"))
								{
									first_chk_click_counter=0;
									second_chk_click_counter=0;
									third_chk_click_counter=0;
									fourth_chk_click_counter=0;
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									counter2=new MyCount2(5000,500);
									counter2.start();
								}
								else
								{
									another_guess_layout.setVisibility(View.VISIBLE);
									question_layout.setVisibility(View.GONE);
									question_countdown_timer_layout.setVisibility(View.GONE);
									fab.setVisibility(View.GONE);
									correct_wrong_layout.setVisibility(View.VISIBLE);
									question_source_layout.setVisibility(View.VISIBLE);
									option_timer_source_layout.setVisibility(View.GONE);
									counter3=new MyCount3(10000,500);
									counter3.start();
								}
								vibrate_on=false;
								use_fifty_fifty=false;
							}
						}
						catch(Exception ex){}
						return super.onSingleTapConfirmed(e);
					}
						
					@Override
				    public boolean onDoubleTap(MotionEvent e)
					{
						try
						{
							rad_ans4.setChecked(true);
							rad_ans1.setChecked(false);
							rad_ans2.setChecked(false);
							rad_ans3.setChecked(false);
							int marks=0;
							counter.cancel();
							if(user_last_time_for_answer<1)
							{
								user_last_time_for_answer=user_last_time_for_answer+1;
							}
							user_answer_time.set(current_idx, (answer_time_limit-user_last_time_for_answer)+"");
							if(answer.get(current_idx).equals("d"))
							{
								marks=get_marks(user_last_time_for_answer);
							}
							answer_score.set(current_idx, marks+"");
							
							which_rad_select=4;
							chk_answer(current_idx);
							another_guess_layout.setVisibility(View.GONE);
							
							img_sign.setVisibility(View.VISIBLE);
							rad_ans1.setEnabled(false);
							rad_ans2.setEnabled(false);
							rad_ans3.setEnabled(false);
							rad_ans4.setEnabled(false);
							
							if(use_fifty_fifty || marks>0 || use_2guess.get(current_idx).equals("1"))
							{
								first_chk_click_counter=0;
								second_chk_click_counter=0;
								third_chk_click_counter=0;
								fourth_chk_click_counter=0;
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								counter2=new MyCount2(5000,500);
								counter2.start();
							}
							else
							{
								another_guess_layout.setVisibility(View.VISIBLE);
								question_layout.setVisibility(View.GONE);
								question_countdown_timer_layout.setVisibility(View.GONE);
								fab.setVisibility(View.GONE);
								correct_wrong_layout.setVisibility(View.VISIBLE);
								question_source_layout.setVisibility(View.VISIBLE);
								option_timer_source_layout.setVisibility(View.GONE);
								counter3=new MyCount3(10000,500);
								counter3.start();
							}
							vibrate_on=false;
							use_fifty_fifty=false;
						}
						catch(Exception ex){}
						return super.onDoubleTap(e);
				    }
					
				});

				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					gestureDetector.onTouchEvent(event);
					return true;
				}
					        
			});
		}
		catch(Exception e){}
		
	}
	/**
	 * Cancels all three timers so no tick or finish callback touches views after the activity is
	 * gone, then releases billing. Setting mHelper to null is what the listeners' null checks rely
	 * on.
	 */
	@Override
	protected void onDestroy() 
	{
		uf.cancelNotification(this,0);
		// Any timer that was never created is still null here, hence the check before cancel.
		for(CountDownTimer timer : new CountDownTimer[]{counter,counter2,counter3})
		{
			if(timer!=null)
				timer.cancel();
		}
		super.onDestroy();
		
		//********************Code For In App Billing Work start********************************//
		if (mBroadcastReceiver != null) 
		{
            unregisterReceiver(mBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) 
		{
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        //********************Code For In App Billing Work end********************************//
		
	}
	
	@Override
	public void onBackPressed()
	{
		
	}
	/**
	 * The score is the seconds left on the answer clock, capped at 30. For example, 42 s left
	 * after a "more time" use scores 30, and 7 s left scores 7.
	 */
	public int get_marks(long user_last_time_for_answer)
	{
		int marks=0;
		if(user_last_time_for_answer>30)
		{
			marks=30;
		}
		else
		{
			marks=Integer.parseInt(user_last_time_for_answer+"");
		}
		return marks;
	}
	/**
	 * Puts the check mark on the correct letter, then the cross on the option the user picked (1
	 * to 4). A last_chek of 0 means nothing was picked, so no cross is drawn. The letter is
	 * lowercased here, while callers compare it case-sensitively.
	 */
	public void set_correct_answer(String correct_ans,int pos,int last_chek)
	{
		if(correct_ans.toLowerCase().equals("a"))
		{
			rad_ans1.setButtonDrawable(R.drawable.ic_check);
		}
		else if(correct_ans.toLowerCase().equals("b"))
		{
			rad_ans2.setButtonDrawable(R.drawable.ic_check);
		}
		else if(correct_ans.toLowerCase().equals("c"))
		{
			rad_ans3.setButtonDrawable(R.drawable.ic_check);
		}
		else if(correct_ans.toLowerCase().equals("d"))
		{
			rad_ans4.setButtonDrawable(R.drawable.ic_check);
		}
		if(last_chek==1)
		{
			rad_ans1.setButtonDrawable(R.drawable.ic_wrong);
		}
		else if(last_chek==2)
		{
			rad_ans2.setButtonDrawable(R.drawable.ic_wrong);
		}
		else if(last_chek==3)
		{
			rad_ans3.setButtonDrawable(R.drawable.ic_wrong);
		}
		else if(last_chek==4)
		{
			rad_ans4.setButtonDrawable(R.drawable.ic_wrong);
		}
	}
	/**
	 * Records the checked option's letter in answer_sel and sets answer_valid to "1" when it
	 * matches. rad_ans5 is checked at each question start by MyCount2.onFinish, so a timeout with
	 * no tap stores "Not Selected" and only shows the correct answer. Clearing the running flag
	 * and saved millis first stops a later resume from restarting the answer timer.
	 */
	public void chk_answer(int pos)
	{
		is_timer_running_first=false;
		lst_cnt_down1=0;
		try
		{
			dimmer_brightness_unlock();
			if(rad_ans1.isChecked())
			{
				answer_sel.set(pos, "a");
				if(answer.get(pos).equals("a"))
				{
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				}
				else
				{
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos),pos,1);
				}
			}
			else if(rad_ans2.isChecked())
			{
				answer_sel.set(pos, "b");
				if(answer.get(pos).equals("b"))
				{
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				}
				else
				{
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos),pos,2);
				}
			}
			else if(rad_ans3.isChecked())
			{
				answer_sel.set(pos, "c");
				
				if(answer.get(pos).equals("c"))
				{
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				}
				else
				{
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos),pos,3);
				}
			}
			else if(rad_ans4.isChecked())
			{
				answer_sel.set(pos, "d");
				if(answer.get(pos).equals("d"))
				{
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				}
				else
				{
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos),pos,4);
				}
			}
			else if(rad_ans5.isChecked())
			{
				answer_sel.set(pos, "Not Selected");
				img_sign.setImageResource(R.drawable.ic_wrong_answer);
				set_correct_answer(answer.get(pos),pos,0);
			}
			else
			{
				answer_sel.set(pos, "Not Selected");
				img_sign.setImageResource(R.drawable.ic_wrong_answer);
				set_correct_answer(answer.get(pos),pos,0);
			}
		}
		catch(Exception e){}
	}
	/**
	 * Binds every view used by the activity; this must run before anything calls setText or sets a
	 * listener on these fields.
	 */
	public void FindViewById()
	{
		img_menu=(ImageView)findViewById(R.id.img_menu);
		txt_score=(TextView)findViewById(R.id.txt_score);
		txt_point=(TextView)findViewById(R.id.txt_point);
		lbl_name = (TextView) findViewById(R.id.lbl_name);
		outer_layout=(LinearLayout)findViewById(R.id.outer_layout);
				
		txt_hh=(TextView)findViewById(R.id.txt_hour);
		txt_mm=(TextView)findViewById(R.id.txt_minute);
		txt_ss=(TextView)findViewById(R.id.txt_second);
		
		
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_pause=(Button)findViewById(R.id.btn_pause);
		
		//********************Question Screen***********************//
		question_layout=(RelativeLayout)findViewById(R.id.question_layout);
		correct_wrong_layout=(RelativeLayout)findViewById(R.id.correct_wrong_layout);
		another_guess_layout=(RelativeLayout)findViewById(R.id.another_guess_layout);
		option_timer_source_layout=(RelativeLayout)findViewById(R.id.option_timer_source_layout);
		fun_facts_layout=(RelativeLayout)findViewById(R.id.fun_facts_layout);
		countdown_layout=(RelativeLayout)findViewById(R.id.countdown_layout);
		question_countdown_timer_layout=(RelativeLayout)findViewById(R.id.question_countdown_timer_layout);
		question_source_layout=(RelativeLayout)findViewById(R.id.question_source_layout);
		txt_m_name=(TextView)findViewById(R.id.txt_movie_name);
		txt_m_que_seq=(TextView)findViewById(R.id.txt_question_seq);
		txt_m_que=(TextView)findViewById(R.id.txt_movie_question);
		txt_count_down_time=(TextView)findViewById(R.id.txt_count_down_time);
		txt_count_down_msg=(TextView)findViewById(R.id.txt_count_down_msg);
		img_sign=(ImageView)findViewById(R.id.img_sign);
		rad_grp_ans=(RelativeLayout)findViewById(R.id.rdo_ans);
		rad_ans1=(CheckBox)findViewById(R.id.ans1);
		rad_ans2=(CheckBox)findViewById(R.id.ans2);
		rad_ans3=(CheckBox)findViewById(R.id.ans3);
		rad_ans4=(CheckBox)findViewById(R.id.ans4);
		rad_ans5=(CheckBox)findViewById(R.id.ans5);
		ans1_txt=(TextView)findViewById(R.id.ans1_txt);
		ans2_txt=(TextView)findViewById(R.id.ans2_txt);
		ans3_txt=(TextView)findViewById(R.id.ans3_txt);
		ans4_txt=(TextView)findViewById(R.id.ans4_txt);
		
		que_count=(ProgressIndicator)findViewById(R.id.seekBar1);
		que_count.setForegroundColor(Color.parseColor("#2a36b1"));
		que_count.setBackgroundColor(Color.parseColor("#afbfff"));
		que_count.setPieStyle(true);
		// The pie's maximum starts at the default 30-second limit; the "more time" lifeline and
		// MyCount2.onFinish change it together with answer_time_limit.
		que_count.setMaxValue(30);
		
		lbl_count_sec=(TextView)findViewById(R.id.lbl_count_sec);
		img_source=(ImageView)findViewById(R.id.img_source);
		txt_funfact_source=(TextView)findViewById(R.id.txt_funfact_source);
		txt_next_funfact=(TextView)findViewById(R.id.txt_next_funfact);
		
		fab=(ImageView)findViewById(R.id.fab);
		String uriPath = "android.resource://" + getPackageName() + "/" + R.drawable.plus;
		Ion.with(fab).load(uriPath);
		
		//********************Make For ARC Layout Start********************************//
		menuLayout = findViewById(R.id.menu_layout);
		arcLayout = (ArcLayout) findViewById(R.id.arc_layout);

		// Every arc child is routed to this activity's onClick, which only handles the fab. Any
		// child that footer() also registers keeps footer's listener instead, because footer runs
		// later and a view keeps only its last click listener.
		for (int i = 0, size = arcLayout.getChildCount(); i < size; i++)
		{
		          arcLayout.getChildAt(i).setOnClickListener(this);
		}

		fab.setOnClickListener(this);
		
		img_add_time=(ImageView)findViewById(R.id.img_add_time);
		img_fifty_fifty=(ImageView)findViewById(R.id.img_fifty_fifty);
		img_facebook_share=(ImageView)findViewById(R.id.img_facebook_share);
		img_show_correct_ans=(ImageView)findViewById(R.id.img_show_correct_ans);
		img_another_guess=(ImageView)findViewById(R.id.img_another_guess);
		//********************Make For ARC Layout End********************************//
		
		footer_admob = (RelativeLayout) findViewById(R.id.footer_admob);
	}
	/**
	 * Guests get uf.guest_dialog instead of the lifeline menu.
	 */
	@Override
	  public void onClick(View v)
	  {
      switch (v.getId())
      {
          case R.id.fab:
            if(!WebService.UserLabel.equals("Guest"))
            {
                onFabClick(v);
            }
            else
            {
                uf.guest_dialog(this);
            }
            break;
      }
	  }

	  /**
	   * The fab's selected state records whether the menu is open, and is flipped after each
	   * toggle; the lifeline handlers clear it when they close the menu.
	   */
	  private void onFabClick(View v)
	  {
      if (v.isSelected())
      {
          hideMenu();
      }
      else
      {
        showMenu();
      }
      v.setSelected(!v.isSelected());
	}


	/**
	 * Makes the menu visible before animating, so the children have positions to animate from; all
	 * items fly out together over 400 ms with an overshoot.
	 */
	private void showMenu()
	{
	    try
	    {
	    	String uriPath = "android.resource://" + getPackageName() + "/" + R.drawable.plus2;
			Ion.with(fab).load(uriPath);
	
	        menuLayout.setVisibility(View.VISIBLE);
	        arcLayout.setVisibility(View.VISIBLE);
	
	        List<Animator> animList = new ArrayList<Animator>();
	
	        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++)
	        {
	            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
	        }
	
	        AnimatorSet animSet = new AnimatorSet();
	        animSet.setDuration(400);
	        animSet.setInterpolator(new OvershootInterpolator());
	        animSet.playTogether(animList);
	        animSet.start();
		}
		catch(Exception e){}
	}

	/**
	 * Items are collected last-to-first, and the layouts are hidden only when the whole set ends,
	 * so the items stay visible while they fly back.
	 */
	private void hideMenu()
	{

        List<Animator> animList = new ArrayList<Animator>(); 

        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) 
        {
        	animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);
        animSet.addListener(new AnimatorListenerAdapter() 
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                menuLayout.setVisibility(View.GONE);
                arcLayout.setVisibility(View.GONE);
            }
        });
        animSet.start();
        String uriPath = "android.resource://" + getPackageName() + "/" + R.drawable.plus;
        Ion.with(fab).load(uriPath);
	}

	/**
	 * Starts the item on top of the fab and animates it back to its laid-out spot with two full
	 * turns. For example, fab x 500 and item x 300 give dx 200, so translationX goes from 200 to
	 * 0.
	 */
	private Animator createShowItemAnimator(View item)
	{
        float dx = fab.getX() - item.getX();
        float dy = fab.getY() - item.getY();

        item.setRotation(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);

        
        @SuppressWarnings("deprecation")
		Animator anim = 
        		ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.rotation(0f, 720f),
                AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f)
        );

        return anim;
	}

	/**
	 * Mirrors the show animation from the item's spot to the fab. The end listener clears the
	 * translation so the next show measures item positions from the layout, not from the fab.
	 */
	private Animator createHideItemAnimator(final View item)
	{
	        float dx = fab.getX() - item.getX();
	        float dy = fab.getY() - item.getY();

	        
	        @SuppressWarnings("deprecation")
			Animator anim =
	                ObjectAnimator.ofPropertyValuesHolder(
	                		
	                        item,
	                        AnimatorUtils.rotation(720f, 0f),
	                        AnimatorUtils.translationX(0f, dx),
	                        AnimatorUtils.translationY(0f, dy)
	                        
	        );

        anim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }
        });

        return anim;
    }
	/**
	 * Shows the user's credit and points from WebService statics; tapping the credit area opens
	 * the star purchase dialog for non-guests.
	 */
	public void header()
	{
		try
		{
			txt_score.setText(WebService.user_credit);
			txt_point.setText(WebService.user_point);
			lbl_name.setText("");
			img_menu.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					uf.show_custom_menu(Screen_Facebook_Share_Question.this,Screen_Facebook_Share_Question.this, v, false);		
				}
			});
			outer_layout.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(!WebService.UserLabel.equals("Guest"))
					{
						purchase_credit();
					}
					else
					{
						uf.guest_dialog(Screen_Facebook_Share_Question.this);
					}
				}
			});
		}
		catch(Exception e){}
		
	}
	/**
	 * Wires the lifeline buttons. Each paid lifeline checks the local credit, posts the price to
	 * the server, takes the new balance from the reply, then changes the question state.
	 */
	public void footer()
	{
		img_add_time.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try
				{
					if(uf.chkinternet(Screen_Facebook_Share_Question.this))
					{
						
						// The local balance is only a pre-check; the balance shown afterwards is
						// whatever user_credit the server returns.
						if(Integer.parseInt(WebService.user_credit)>=Integer.parseInt(WebService.life_line_more_time_credit))
						{
							cnt_more_time++;
							List<NameValuePair> params = new ArrayList<NameValuePair>();
						    params.add(new BasicNameValuePair("user_id", WebService.UserID));
						    params.add(new BasicNameValuePair("user_credit", ""+WebService.life_line_more_time_credit));
						    WebService.result = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/reduce_points.php",params);
						    
						    try 
						    {
						    	// StatusID is read before user_credit, so a reply without it
						    	// throws before the balance is updated; the JSONException is only
						    	// printed, and the lifeline still applies below.
						    	JSONObject c = new JSONObject(WebService.result);
						        c.getString("StatusID");
						        WebService.user_credit = c.getString("user_credit");
						        c.getString("StatusID");
						        c.getString("Error");
						    } 
						    catch (JSONException e)
						    {
						        e.printStackTrace();
						    }
						    
							// Adds 15 s to both the limit and the time left, keeping answer time
							// equal to limit minus remaining. For example, 10 s left of 30 becomes
							// a 45 s limit with 25 s left, restarting MyCount at 25000 ms.
							counter.cancel();
							answer_time_limit=answer_time_limit+15;
							que_count.setMaxValue(answer_time_limit);
							user_last_time_for_answer=user_last_time_for_answer+15;
							counter=new MyCount(user_last_time_for_answer*1000,500);
							counter.start();
							use_more_time=true;
						}
						else
						{
							uf.alert(Screen_Facebook_Share_Question.this, "You do not have enough stars.");
						}
						txt_score.setText(WebService.user_credit);
						hideMenu();
						fab.setSelected(false);
					}
					else
					{
						uf.alert(Screen_Facebook_Share_Question.this, WebService.internet_connection);
					}
				}
				catch(Exception e){}
			}
		});
		// Allowed once per question, because use_fifty_fifty is cleared only on a new question or
		// right after an answer; it marks and disables two fixed wrong options for each correct
		// letter.
		img_fifty_fifty.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try
				{
					if(uf.chkinternet(Screen_Facebook_Share_Question.this))
					{
						if(!use_fifty_fifty)
						{
							if(Integer.parseInt(WebService.user_credit)>=Integer.parseInt(WebService.life_line_fifty_fifty_credit))
							{
								cnt_fifty_fifty++;
								List<NameValuePair> params = new ArrayList<NameValuePair>();
							    params.add(new BasicNameValuePair("user_id", WebService.UserID));
							    params.add(new BasicNameValuePair("user_credit", ""+WebService.life_line_fifty_fifty_credit));
							    WebService.result = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/reduce_points.php",params);
							    
							    try 
							    {
							    	JSONObject c = new JSONObject(WebService.result);
							        c.getString("StatusID");
							        WebService.user_credit = c.getString("user_credit");
							        c.getString("StatusID");
							        c.getString("Error");
							    } 
							    catch (JSONException e)
							    {
							        e.printStackTrace();
							    }
							    // Pairs removed: a→b,d; b→c,d; c→a,b; d→a,c. The remaining wrong
							    // option stays enabled.
							    if(answer.get(current_idx).equals("a"))
								{
									rad_ans2.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans4.setButtonDrawable(R.drawable.ic_wrong_fifty);
									
									rad_ans2.setEnabled(false);
									rad_ans4.setEnabled(false);
									
								}
								else if(answer.get(current_idx).equals("b"))
								{
									rad_ans3.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans4.setButtonDrawable(R.drawable.ic_wrong_fifty);
									
									rad_ans3.setEnabled(false);
									rad_ans4.setEnabled(false);
								}
								else if(answer.get(current_idx).equals("c"))
								{
									rad_ans1.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans2.setButtonDrawable(R.drawable.ic_wrong_fifty);
									
									rad_ans1.setEnabled(false);
									rad_ans2.setEnabled(false);
								}
								else if(answer.get(current_idx).equals("d"))
								{
									rad_ans1.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans3.setButtonDrawable(R.drawable.ic_wrong_fifty);
									
									rad_ans1.setEnabled(false);
									rad_ans3.setEnabled(false);
								}
							    use_fifty_fifty=true;
							}
							else
							{
								uf.alert(Screen_Facebook_Share_Question.this, "You do not have enough stars.");
							}
							txt_score.setText(WebService.user_credit);
						}
						else
						{
							uf.alert(Screen_Facebook_Share_Question.this, "You are already use for this question.");
						}
						hideMenu();
						fab.setSelected(false);
					}
					else
					{
						uf.alert(Screen_Facebook_Share_Question.this, WebService.internet_connection);
					}
					
				}
				catch(Exception e){}
			}
		});

		// The share lifeline only shows a message and closes the menu; it charges nothing and
		// changes no question state.
		img_facebook_share.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				uf.alert(Screen_Facebook_Share_Question.this, "You are already use for this question.");
				hideMenu();
				fab.setSelected(false);
			}
		});
	}
	/**
	 * Returns whether the package manager has a launch intent for the fixed package name given in
	 * the call.
	 */
	private boolean appInstalledOrNot(String application) 
	{
	    Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
	    
	    return mIntent != null;
	}
		
	/**
	 * Answer clock. Each tick, every 500 ms, redraws the current question and options and updates
	 * the seconds left. Reaching zero locks the options, checks whatever is selected and starts
	 * the 5-second gap.
	 */
	public class MyCount extends CountDownTimer
	{
		public MyCount(long millisInFuture,long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		

		@Override
		public void onFinish()
		{
			try
			{
				rad_ans1.setEnabled(false);
				rad_ans2.setEnabled(false);
				rad_ans3.setEnabled(false);
				rad_ans4.setEnabled(false);
				
				question_layout.setVisibility(View.GONE);
				fab.setVisibility(View.GONE);
				correct_wrong_layout.setVisibility(View.VISIBLE);
				img_sign.setVisibility(View.VISIBLE);
				
				question_countdown_timer_layout.setVisibility(View.GONE);
				question_source_layout.setVisibility(View.VISIBLE);
				another_guess_layout.setVisibility(View.GONE);
							
				is_timer_running_first=false;
				lst_cnt_down1=0;
				// The flags are cleared before chk_answer, so the pause handler will not try to
				// resume an answer timer that has already ended.
				chk_answer(current_idx);
				counter2=new MyCount2(5000,500);
				counter2.start();
			}
			catch(Exception e){}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			try
			{
				int h = (int) (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24);
	            int m = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
				int s = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
			
				// Question text is redrawn on every tick rather than once, so the first tick after
				// a new MyCount is what shows a newly advanced question.
				if(current_idx>=0)
				{
					txt_m_que.setText(question.get(current_idx));
					rad_ans1.setText(option1.get(current_idx));
					rad_ans2.setText(option2.get(current_idx));
					rad_ans3.setText(option3.get(current_idx));
					rad_ans4.setText(option4.get(current_idx));
					  
					txt_m_que_seq.setText("Question "+(current_idx+1));
					  
					ans1_txt.setText(" "+option1_cnt.get(current_idx));
					ans2_txt.setText(" "+option2_cnt.get(current_idx));
					ans3_txt.setText(" "+option3_cnt.get(current_idx));
					ans4_txt.setText(" "+option4_cnt.get(current_idx));
				}
				is_timer_running_first = true;
				lst_cnt_down1=millisUntilFinished;
				
				// Only the seconds field is kept; with the 30-second default, 17500 ms gives 17.
				user_last_time_for_answer=s;
								
				// Elapsed seconds fill the pie: a 30-second limit with 17 s left sets the value to
				// 13; the clamps keep both numbers from going negative.
				long seconds_used=answer_time_limit-user_last_time_for_answer;
				if(seconds_used<0)
					seconds_used=0;
				
				if(user_last_time_for_answer<0)
					user_last_time_for_answer=0;
				
				que_count.setValue((int)seconds_used);
				lbl_count_sec.setText(uf.get_2_point(user_last_time_for_answer+""));
			}
			catch(Exception e){}
		}
	}
	/**
	 * Gap between questions. onFinish advances current_idx and either resets all per-question
	 * state and starts a fresh 30-second answer clock, or ends the round.
	 */
	public class MyCount2 extends CountDownTimer
	{
		public MyCount2(long millisInFuture,long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish()
		{
			try
			{
				is_timer_running_two=false;
				lst_cnt_down2=0;
				current_idx=current_idx+1;
				// Once the index passes the last fetched id, the round ends through finish_movie2.
				if(current_idx<question_id.size())
				{
					fab.setSelected(false);
					answer_time_limit=30;
					que_count.setMaxValue(30);
					use_fifty_fifty=false;
					use_more_time=false;
					use_facebook_share=false;
					first_chk_click_counter=0;
					second_chk_click_counter=0;
					third_chk_click_counter=0;
					fourth_chk_click_counter=0;
					rad_ans1.setChecked(false);
					rad_ans2.setChecked(false);
					rad_ans3.setChecked(false);
					rad_ans4.setChecked(false);
					// The hidden fifth box is checked so chk_answer records "Not Selected" if the
					// clock runs out before any tap.
					rad_ans5.setChecked(true);
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(true);
					
					question_layout.setVisibility(View.VISIBLE);
					correct_wrong_layout.setVisibility(View.GONE);
					img_sign.setVisibility(View.VISIBLE);
					option_timer_source_layout.setVisibility(View.VISIBLE);
					question_countdown_timer_layout.setVisibility(View.VISIBLE);
					question_source_layout.setVisibility(View.GONE);
					fun_facts_layout.setVisibility(View.GONE);
					fab.setVisibility(View.VISIBLE);
					another_guess_layout.setVisibility(View.GONE);
					
					counter=new MyCount(30000,500);
					counter.start();
				}
				else
				{
					uf.alert(Screen_Facebook_Share_Question.this, "Finish all Facebook Question");
					finish_movie2();
				}
			}
			catch(Exception e){}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			try
			{
				int h = (int) (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24);
				int m = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
				int s = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
				// A one-question round hides the countdown; otherwise it shows minutes:seconds.
				// For example, 4500 ms reads "00:04".
				if(question_id.size()!=1)
				{
					txt_count_down_time.setText(""+get_2_point(((h*60)+m)+"")+":"+get_2_point(""+s));
					txt_count_down_msg.setText("Next Question in:  ");
				}
				else
				{
					countdown_layout.setVisibility(View.GONE);
				}
				lst_cnt_down2=millisUntilFinished;
				is_timer_running_two=true;
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Left-pads a one-character string with "0", for example "7" becomes "07"; longer strings are
	 * returned unchanged.
	 */
	public String get_2_point(String no)
	{
		String get_two_digit="";
		if(no.length()==1)
		{
			get_two_digit="0"+no;
		}
		else
		{
			get_two_digit=no;
		}
		return get_two_digit;
	}
	/**
	 * For each id asked in this round, copies its score, selection and time into every matching
	 * all_* entry, then totals the whole quiz. A question counts as correct when its score is
	 * above 0, so the 1-point minimum in the submit path matters here.
	 */
	public void finish_movie2()
	{
		try
		{
			uf.cancelNotification(this,0);
			for(int k=0;k<question_id.size();k++)
			{
    			for(int j=0;j<all_question_id.size();j++)
    			{
    				if(all_question_id.get(j).equals(question_id.get(k)))
    				{
    					all_answer_score.set(j, answer_score.get(k));
    					all_answer_sel.set(j, answer_sel.get(k));
    					all_user_answer_time.set(j, user_answer_time.get(k));
    				}
    			}
			}
			// These locals shadow the String fields of the same names, so the fields keep the
			// values received from the intent.
			int tot_score=0,tot_time=0;
			int tot_correct_ans=0;
			for(int k=0;k<all_question_id.size();k++)
    		{
				tot_score=tot_score + Integer.parseInt(all_answer_score.get(k));
				tot_time=tot_time+Integer.parseInt(all_user_answer_time.get(k));
				if(Integer.parseInt(all_answer_score.get(k))>0)
	    		{
					tot_correct_ans++;
	    		}
    		}
			set_noti=false;
			// finish() is called before the next screen starts; the new intent carries the merged
			// lists, the recomputed totals and the lifeline counts.
			finish();
			
			Intent intent=new Intent(Screen_Facebook_Share_Question.this,Screen_Quiz_Finish.class);
			intent.putStringArrayListExtra("question_id", all_question_id);
			intent.putStringArrayListExtra("question_ans", all_answer_sel);
			intent.putStringArrayListExtra("question_ans_score", all_answer_score);
			intent.putStringArrayListExtra("question_ans_time", all_user_answer_time);
			intent.putExtra("MovieName", mname);
			
			intent.putExtra("quiz_id", quiz_id);
			intent.putExtra("tot_score", tot_score+"");
			intent.putExtra("tot_time", tot_time+"");
			intent.putExtra("tot_correct_ans", tot_correct_ans+"");
			
			intent.putExtra("cnt_more_time", cnt_more_time+"");
			intent.putExtra("cnt_fb_share", cnt_fb_share+"");
			intent.putExtra("cnt_fifty_fifty", cnt_fifty_fifty+"");
			intent.putExtra("cnt_guess_again", cnt_guess_again+"");
			
			startActivity(intent);
			
		}
		catch(Exception e){}
	}
	/**
	 * Sends the round's ids to the server as a JSON array string, then appends one entry per
	 * returned detail to every parallel list and seeds the per-question state.
	 */
	class get_quiz_question extends AsyncTask<String, String, String>
	{
		String msg="";
		@Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            uf.Show_Custom_Progress_Dialog(Screen_Facebook_Share_Question.this);
        }
        protected String doInBackground(String... args)
        {
    		JSONArray jq_id = new JSONArray(question_id);
    		
    		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("q_id", ""+jq_id));
			nvps.add(new BasicNameValuePair("user_id", WebService.UserID));
            WebService.result=uf.Get_Data_From_Server("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/get_facebook_share_question.php",nvps);
            
		    try
			{
                   msg=WebService.result;
                   // A parse failure mid-array leaves the lists holding the questions parsed so
                   // far; msg keeps the error text.
                   JSONArray JA= new JSONObject(WebService.result.trim()).getJSONArray("details");
                   for(int i=0;i<JA.length();i++)
                   {
                      JSONObject json=JA.getJSONObject(i);
                      question.add(json.getString("question_text"));
                      option1.add(json.getString("option_a"));
                      option2.add(json.getString("option_b"));
                      option3.add(json.getString("option_c"));
                      option4.add(json.getString("option_d"));
                      
                      option1_cnt.add(json.getString("tot_option1"));
                      option2_cnt.add(json.getString("tot_option2"));
                      option3_cnt.add(json.getString("tot_option3"));
                      option4_cnt.add(json.getString("tot_option4"));
                      
					  answer.add(json.getString("answer"));
                      elapsed_time.add(json.getString("elapsed_time"));
                      source.add(json.getString("source"));
                      
                      use_2guess.add("0");
                      user_answer_time.add("30");
                      answer_valid.add("0");
                      answer_score.add("0");
                      answer_sel.add("");
                   }
			}
			catch(Exception e)
			{
				msg=e.toString();
				Log.e("Fail 3", e.toString());
			}
        	
		return null;        
		}
		/**
		 * Starts the first 30-second answer clock only when at least as many questions came back
		 * as ids were sent. For example, 5 ids with 4 questions returned shows the connection
		 * alert and no timer; an empty id list starts nothing.
		 */
		protected void onPostExecute(String file_url)
        {
		uf.Close_Custom_Progress_Dialog();
            try
            {
        		if(question.size()<question_id.size())
        		{
        			uf.alert(Screen_Facebook_Share_Question.this, WebService.internet_connection);
        		}
        		else if(question_id.size()>0)
        		{
        			counter=new MyCount(30000,500);
    				counter.start();
        		}
        		
            }
            catch(Exception e){}
         }       
	}
	/**
	 * Sets the system screen brightness setting to 0 and disables the keyguard through the
	 * KeyguardManager lock API.
	 */
	public void brightness_unlock()
	{
		android.provider.Settings.System.putInt(getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);

		KeyguardManager myKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardLock keyguardLock = myKeyManager.newKeyguardLock("keyguard");
		keyguardLock.disableKeyguard();
	}
	
	/**
	 * Same as brightness_unlock, but only when the Brightness preference read in
	 * loadSavedPreferences is "1"; chk_answer calls it on every answer.
	 */
	public void dimmer_brightness_unlock()
	{
		if(WebService.brightness.equals("1"))
		{
			android.provider.Settings.System.putInt(getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);

			KeyguardManager myKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardLock keyguardLock = myKeyManager.newKeyguardLock("keyguard");
			keyguardLock.disableKeyguard();
		}
	}
	/**
	 * Full-screen, non-cancelable star shop. Each paid option sets buy_star and launches the
	 * billing flow with request code 10001. The gift option opens uf.show_custom_chooser, whose
	 * result is handled as request code 1 in onActivityResult.
	 */
	public void purchase_credit()
	{
		try
		{
			final Dialog dialog1 = new Dialog(this, R.style.DialogCustomTheme);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.screen_purchase_stars);
			dialog1.setCancelable(false);
			
			Display display = getWindowManager().getDefaultDisplay();
			Point sized = new Point();
			display.getSize(sized);
			int width = sized.x;
			int height = sized.y;
			dialog1.getWindow().setLayout(width, height);
			
			TextView txt_done=(TextView)dialog1.findViewById(R.id.txt_done);
			RelativeLayout buy_premium_layout=(RelativeLayout)dialog1.findViewById(R.id.buy_premium_layout);
			// Users whose UserPurchase flag is "1" do not see the premium option.
			if(WebService.UserPurchase.equals("1"))
			{
				buy_premium_layout.setVisibility(View.GONE);
			}
			RelativeLayout img_share_free_gift=(RelativeLayout)dialog1.findViewById(R.id.five_star_layout);
			RelativeLayout img_ninty_nine_dollar=(RelativeLayout)dialog1.findViewById(R.id.twenty_star_layout);
			RelativeLayout img_three_ninty_nine_dollar=(RelativeLayout)dialog1.findViewById(R.id.hundred_star_layout);
			dialog1.show();
			
			txt_done.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog1.dismiss();
				}
			});
			buy_premium_layout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					buy_star=0;
					String payload = "";
					WebService.SKU_INAPPITEM="android.test.purchased";
					try
					{
						mHelper.launchPurchaseFlow(Screen_Facebook_Share_Question.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
					}
					catch (IabAsyncInProgressException e)
					{
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});
			img_share_free_gift.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog1.dismiss();
					buy_star=5;
					uf.show_custom_chooser(Screen_Facebook_Share_Question.this, txt_score);
				}
			});
			img_ninty_nine_dollar.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					buy_star=20;
					String payload = "";
					WebService.SKU_INAPPITEM="android.test.purchased";
					try
					{
						mHelper.launchPurchaseFlow(Screen_Facebook_Share_Question.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
					}
					catch (IabAsyncInProgressException e)
					{
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});
			img_three_ninty_nine_dollar.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					buy_star=100;
					String payload = "";
					WebService.SKU_INAPPITEM="android.test.purchased";
					try
					{
						mHelper.launchPurchaseFlow(Screen_Facebook_Share_Question.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
					}
					catch (IabAsyncInProgressException e)
					{
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});
		}
		catch(Exception e){}
	}
	
	/**
	 * Re-queries the inventory when a purchases-updated broadcast arrives, so items bought
	 * elsewhere get consumed by mGotInventoryListener.
	 */
	@Override
	public void receivedBroadcast()
	{
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try
		{
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
		catch (IabAsyncInProgressException e)
		{
			complain("Error querying inventory. Another async operation in progress.");
		}
	}
	
	/**
	 * Request code 1 is credited with buy_star directly; every other code is offered to mHelper
	 * first and passed to super only when the helper does not handle it. After onDestroy, mHelper
	 * is null and the resulting exception is swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
			// request code 1 is the share flow, everything else goes to the billing helper
			if(requestCode==1)
			{
				uf.alert(this, WebService.inapp_success_share_text);
				uf.purchase_stars(this, buy_star, txt_score);
			}
			else if (!mHelper.handleActivityResult(requestCode, resultCode, data))
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
			else
			{
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Reads the payload but returns true for every purchase, so both billing listeners accept any
	 * non-null purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p)
	{
		p.getDeveloperPayload();
		return true;
	}
	
	/**
	 * Reports billing errors to the log only; nothing is shown to the user.
	 */
	void complain(String message)
	{
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		Log.e(TAG, "Error: " + message);
	}
	
	void alert(String message)
	{
		Log.d(TAG, "Showing alert dialog: " + message);
	}
	
	/**
	 * The window for buying another guess after a wrong answer; if it runs out, the question
	 * closes and the 5-second gap starts, as if the correct answer had been shown.
	 */
	public class MyCount3 extends CountDownTimer
	{
		public MyCount3(long millisInFuture,long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish()
		{
			try
			{
				option_timer_source_layout.setVisibility(View.VISIBLE);
				another_guess_layout.setVisibility(View.GONE);
				counter2=new MyCount2(5000,500);
				counter2.start();
			}
			catch(Exception e){}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			try
			{
				int h = (int) (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24);
				int m = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
				int s = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
				// Reuses the countdown text views that MyCount2 also writes to, with its own
				// label, so only one of the two timers should be running at a time.
				txt_count_down_time.setText(""+get_2_point(((h*60)+m)+"")+":"+get_2_point(""+s));
				txt_count_down_msg.setText("Another Guess: ");
			}
			catch(Exception e){}
		}
	}
	/**
	 * Charges the another-guess price in the background, then reopens the same question. The
	 * option already picked stays disabled, the others are reset, and use_2guess is marked so the
	 * next submit ends the question.
	 */
	public class get_another_guess extends AsyncTask<String, String, String>
	{
		String msg="";
		String strStatusID="0";
		@Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            uf.Show_Custom_Progress_Dialog(Screen_Facebook_Share_Question.this);
        }
        protected String doInBackground(String... args)
        {
        	try
         	{
       			   List<NameValuePair> params = new ArrayList<NameValuePair>();
                   params.add(new BasicNameValuePair("user_id", WebService.UserID));
                   params.add(new BasicNameValuePair("user_credit", ""+WebService.life_line_two_guess_credit));
                   
                   WebService.result = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/reduce_points.php",params);
                   try 
                   {
                   	JSONObject c = new JSONObject(WebService.result);
                       c.getString("StatusID");
                       WebService.user_credit = c.getString("user_credit");
                       c.getString("StatusID");
                       c.getString("Error");
                   } 
                   catch (JSONException e)
                   {
                       e.printStackTrace();
                   }
         	}
         	catch(Exception e){e.printStackTrace();}
			return null;        
		}
		protected void onPostExecute(String file_url)
        {
		uf.Close_Custom_Progress_Dialog();
            try
            {
            	
				// This runs whatever the server replied, since the background step only prints
				// parse failures; the displayed balance is refreshed at the end from user_credit.
				question_layout.setVisibility(View.VISIBLE);
				option_timer_source_layout.setVisibility(View.VISIBLE);
				question_countdown_timer_layout.setVisibility(View.VISIBLE);
				question_source_layout.setVisibility(View.GONE);
				fab.setVisibility(View.GONE);
				correct_wrong_layout.setVisibility(View.GONE);
				fun_facts_layout.setVisibility(View.GONE);
				another_guess_layout.setVisibility(View.GONE);
				// Marking the question here is what lets the next wrong submit take the
				// end-question branch instead of offering a third guess.
				use_2guess.set(current_idx, "1");
				cnt_guess_again++;
				if(which_rad_select==1)
				{
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
					rad_ans1.setEnabled(false);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(true);
				}
				else if(which_rad_select==2)
				{
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(false);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(true);
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
				}
				else if(which_rad_select==3)
				{
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(false);
					rad_ans4.setEnabled(true);
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
				}
				else if(which_rad_select==4)
				{
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(false);
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
				}
				// The answer clock restarts from the seconds left at the first submit, with
				// answer_time_limit unchanged. For example, 14 s left restarts at 14000 ms, and a
				// second submit at 6 s left records 30 - 6 = 24.
				counter=new MyCount(user_last_time_for_answer*1000,500);
				counter.start();
				txt_score.setText(WebService.user_credit);
            }
            catch(Exception e){}
         }       
	}
}
