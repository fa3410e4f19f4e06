/*
 * Shows the end-of-quiz results screen: it reads the round's score, per-question lists and
 * lifeline counts from the launching intent, works out a star award and fills in the totals. For
 * signed-in users who are online, onCreate posts the results through the quiz_finish task. That
 * task stores the returned user id in str_user_id and refreshes the shared credit and point
 * values, and only afterwards reveals the leaderboard button, so getleaderboard normally runs with
 * str_user_id already set. In-app billing is set up alongside. A purchase started from the dialog
 * returns through onActivityResult to the purchase, inventory and consume listeners. onDestroy
 * releases the helper and nulls mHelper, and the listeners check for that null so they stop early.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.candytrivia.android.util.IabBroadcastReceiver;
import com.candytrivia.android.util.IabHelper;
import com.candytrivia.android.util.IabHelper.IabAsyncInProgressException;
import com.candytrivia.android.util.IabResult;
import com.candytrivia.android.util.Inventory;
import com.candytrivia.android.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IabBroadcastListener so the IabBroadcastReceiver registered after billing setup can
 * call receivedBroadcast when purchases change.
 */
@SuppressLint("NewApi") public class Screen_Quiz_Finish extends Activity implements IabBroadcastReceiver.IabBroadcastListener {
	static final String TAG = "IN APP DEMO";
	ImageView img_menu;
	TextView txt_score,lbl_name,txt_point;
	
	Intent i1;
	TextView txt_correct_answer,txt_total_time,txt_avg_time ;
	TextView txt_more_time,txt_fb_share,txt_fifty_fifty;
	TextView txt_guess_again,txt_final_points,txt_final_star;
	
	LinearLayout leaderboard_layout,outer_layout;
	Utility_Function uf;
	String nick_name,quiz_id;
	/**
	 * Set only by quiz_finish, from the server's "uid" or else from WebService.UserID. It is null
	 * before then, and getleaderboard sends it and hands it to the leaderboard adapter.
	 */
	String str_user_id;
	Button btn_leaderboard,btn_share,btn_my_statistics;
	EditText txt_nick_name; 
	
	/**
	 * These four lists run in parallel, so index i refers to the same question in each. They are
	 * replaced by the intent extras in onCreate and sent as JSON arrays by quiz_finish.
	 */
	ArrayList<String> question_id=new ArrayList<String>();
	ArrayList<String> user_answer_time=new ArrayList<String>();
	ArrayList<String> answer_score=new ArrayList<String>();
	ArrayList<String> answer_sel=new ArrayList<String>();
	
	/**
	 * The "0" defaults are overwritten by intent extras in onCreate, and tot_star is then derived
	 * from tot_score.
	 */
	String tot_score="0",tot_star="0",mname="";
	String tot_cor_ans="0",tot_time="0";
	String cnt_more_time="0",cnt_fb_share="0",cnt_fifty_fifty="0",cnt_guess_again="0";
	
	/**
	 * Parallel leaderboard columns, cleared and refilled by getleaderboard; entry i of each list
	 * describes the same row.
	 */
	ArrayList<String> l_rank=new ArrayList<String>();
	ArrayList<String> l_uid=new ArrayList<String>();
	ArrayList<String> l_nickname=new ArrayList<String>();
	ArrayList<String> l_score=new ArrayList<String>();
	
	ListViewLeaderboardAdapter lvlba;
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * Star count chosen in the purchase dialog. The purchase listener and onActivityResult read it
	 * after the asynchronous flow returns, so it must be set before the flow starts; 0 marks the
	 * premium item.
	 */
	int buy_star=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_quiz_finish);
		// Keeps the display awake while this screen is in the foreground.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			uf=new Utility_Function();
			uf.permission_StrictMode();
			uf.loadSavedPreferences(this);
			uf.get_share_list(this);
				
			// Must run before header(), body() and the setText calls below, all of which use these
			// view fields.
			FindViewById();
			
			Log.d(TAG, "Creating IAB helper.");
            // Setup is asynchronous. Until onIabSetupFinished reports success, no receiver is
            // registered and no inventory is queried.
            mHelper = new IabHelper(this, WebService.base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }
                    // The activity may have been destroyed while setup ran, and onDestroy nulls
                    // mHelper.
                    if (mHelper == null) return;
                    mBroadcastReceiver = new IabBroadcastReceiver(Screen_Quiz_Finish.this);
                    // Listens for the billing service's purchases-updated broadcast so
                    // receivedBroadcast can query inventory again when purchases change outside
                    // this screen.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        // Runs asynchronously and reports to mGotInventoryListener.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                    }
                }
            });
			
			uf.admob(Screen_Quiz_Finish.this);
	
			header();
			
			// A missing extra yields null. Integer.parseInt or Float.parseFloat below then throws,
			// the outer catch swallows it, and the rest of onCreate, including the button wiring
			// in body(), does not run.
			i1=getIntent();
			mname=i1.getStringExtra("MovieName");
			tot_score=i1.getStringExtra("tot_score");
			quiz_id=i1.getStringExtra("quiz_id");
			question_id=getIntent().getStringArrayListExtra("question_id");
			user_answer_time=getIntent().getStringArrayListExtra("question_ans_time");
			answer_score=getIntent().getStringArrayListExtra("question_ans_score");
			answer_sel=getIntent().getStringArrayListExtra("question_ans");
			tot_time=i1.getStringExtra("tot_time");
			tot_cor_ans=i1.getStringExtra("tot_correct_ans");
			cnt_more_time=i1.getStringExtra("cnt_more_time");
			cnt_fb_share=i1.getStringExtra("cnt_fb_share");
			cnt_fifty_fifty=i1.getStringExtra("cnt_fifty_fifty");
			cnt_guess_again=i1.getStringExtra("cnt_guess_again");
			
			// The bounds are strict. A score of 520 earns 20 stars, 450 earns 10, and exactly 500
			// earns 10. Exactly 400 or anything lower earns 5.
			if (Integer.parseInt(tot_score)>500) {
				tot_star = "20";
			}else if (Integer.parseInt(tot_score)>400) {
				tot_star = "10";
			}else {
				tot_star = "5";
			}
			txt_final_points.setText(""+tot_score);
			txt_final_star.setText(""+tot_star);

			// Both the display and the average assume 20 questions per round. For example, a
			// tot_time of "90" shows an average of 4.5.
			txt_correct_answer.setText(""+tot_cor_ans+"/20");
			txt_total_time.setText(tot_time);
			txt_avg_time.setText(""+(Float.parseFloat(tot_time)/20));
			txt_more_time.setText(cnt_more_time);
			txt_fb_share.setText(cnt_fb_share);
			txt_fifty_fifty.setText(cnt_fifty_fifty);
			txt_guess_again.setText(cnt_guess_again);
			
			body();
			
			// The result is stored in the shared WebService.connected flag, which other screens
			// can read as well.
			WebService.connected=uf.chkinternet(this);
			if(WebService.connected){
				// Guests skip result submission and see the leaderboard button at once. Tapping it
				// only opens guest_dialog.
				if (!WebService.UserLabel.equals("Guest")) {
					// On Honeycomb and later, AsyncTasks run serially by default, so the thread
					// pool lets this task run alongside others. Older versions use plain execute.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new quiz_finish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else {
						new quiz_finish().execute();
					}
				}else {
					leaderboard_layout.setVisibility(View.VISIBLE);
				}
			}else{
				// When offline, the leaderboard button stays hidden because it is only made
				// visible elsewhere by quiz_finish or the guest branch.
				uf.Show_Alert_Dialog(Screen_Quiz_Finish.this, WebService.internet_connection);
				
			}
		} catch (Exception e) {			
		}
	}
	
	public void FindViewById() {
		img_menu=(ImageView)findViewById(R.id.img_menu);
		txt_score=(TextView)findViewById(R.id.txt_score);
		lbl_name=(TextView)findViewById(R.id.lbl_name);
		txt_point=(TextView)findViewById(R.id.txt_point);
		outer_layout=(LinearLayout)findViewById(R.id.outer_layout);
		
		txt_correct_answer=(TextView)findViewById(R.id.txt_correct_answer);
		txt_total_time=(TextView)findViewById(R.id.txt_total_time);
		txt_avg_time=(TextView)findViewById(R.id.txt_avg_time);
		txt_more_time=(TextView)findViewById(R.id.txt_more_time);
		txt_fb_share=(TextView)findViewById(R.id.txt_fb_share);
		txt_fifty_fifty=(TextView)findViewById(R.id.txt_fifty_fifty);
		txt_guess_again=(TextView)findViewById(R.id.txt_guess_again);
		// The "final" fields are bound to the ids txt_points and txt_star, whose names differ from
		// the fields.
		txt_final_points=(TextView)findViewById(R.id.txt_points);
		txt_final_star=(TextView)findViewById(R.id.txt_star);
		
		btn_leaderboard=(Button)findViewById(R.id.btn_leaderboard);
		btn_share=(Button)findViewById(R.id.btn_share);
		btn_my_statistics=(Button)findViewById(R.id.btn_my_statistics);
		txt_nick_name=(EditText)findViewById(R.id.txt_nick_name);
		leaderboard_layout=(LinearLayout)findViewById(R.id.leaderboard_layout);
	}
	
	/**
	 * Wires the three result-screen buttons. Each click reads the activity's current fields, not
	 * values captured here.
	 */
	public void body() {
		try {
			
			btn_my_statistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Screen_Quiz_Finish.this.startActivity(new Intent(Screen_Quiz_Finish.this, Screen_Tab.class));
				}
			});
			
			btn_leaderboard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Connectivity is checked again on every tap, since it may have changed after
					// onCreate.
					WebService.connected=uf.chkinternet(Screen_Quiz_Finish.this);
					if(WebService.connected){
						if (!WebService.UserLabel.equals("Guest")) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new getleaderboard().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}else {
								new getleaderboard().execute();
							}
							
						}else {
							uf.guest_dialog(Screen_Quiz_Finish.this);
						}
					}else{
						uf.Show_Alert_Dialog(Screen_Quiz_Finish.this, WebService.internet_connection);
						
					}
				}
			});
			
			btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareText();
				}
			});
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds the shared message from three WebService text fragments around the score and the quiz
	 * name. With a score of "450", for example, it reads share_text1 + "450" + share_text2 + mname
	 * + share_text3. The system chooser then lets the user pick the target app.
	 */
	public void shareText() {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// Causes the started activity to be cleared from the task when the task is reset.
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			share.putExtra(Intent.EXTRA_SUBJECT, WebService.share_subject);			
			share.putExtra(Intent.EXTRA_TEXT, WebService.share_text1+tot_score+WebService.share_text2+mname+WebService.share_text3);
			startActivity(Intent.createChooser(share, "Share Score"));
		} catch (Exception e) {

		}
	}
	
	/**
	 * Shows the header values cached in WebService. quiz_finish sets them again once the server
	 * replies.
	 */
	public void header() {
		try {
			lbl_name.setText("Finish");			
			txt_score.setText(WebService.user_credit);	
			txt_point.setText(WebService.user_point);	
			
			img_menu.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					uf.show_custom_menu(Screen_Quiz_Finish.this, Screen_Quiz_Finish.this, v,false);
				}
			});		
			
			// Tapping the credit and points area opens the star purchase dialog, but only for
			// signed-in users.
			outer_layout.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					if (!WebService.UserLabel.equals("Guest")) {
						purchase_credit();
					}else {
						uf.guest_dialog(Screen_Quiz_Finish.this);
					}
				}
			});
		} catch (Exception e) {
		}
	}
	/**
	 * Back does nothing here, so the user leaves through the menu or the buttons.
	 */
	@Override
	public void onBackPressed() {		
	}
	
	/**
	 * Shows a full-screen, non-cancelable dialog of star options. Each option sets buy_star and
	 * WebService.SKU_INAPPITEM before starting its flow, because the purchase listener compares
	 * the SKU and credits buy_star stars once the flow finishes.
	 */
	public void purchase_credit(){
		try {
			final Dialog dialog = new Dialog(Screen_Quiz_Finish.this,R.style.DialogCustomTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			
			dialog.setContentView(R.layout.screen_purchase_stars);
			dialog.setCancelable(false);				
			Display display=getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width=size.x;
			int height=size.y;
			// Sizes the dialog to the full display, measured in pixels by Display.getSize.
			dialog.getWindow().setLayout(width, height);
			
			TextView txt_done=(TextView)dialog.findViewById(R.id.txt_done);	
			RelativeLayout buy_premium_layout=(RelativeLayout)dialog.findViewById(R.id.buy_premium_layout);
			// "1" means the user already owns the premium item, so that option is hidden.
			if (WebService.UserPurchase.equals("1")){
				buy_premium_layout.setVisibility(View.GONE);
			}
			RelativeLayout img_share_free_gift=(RelativeLayout)dialog.findViewById(R.id.five_star_layout);
			RelativeLayout img_ninty_nine_dollar=(RelativeLayout)dialog.findViewById(R.id.twenty_star_layout);
			RelativeLayout img_three_ninty_nine_dollar=(RelativeLayout)dialog.findViewById(R.id.hundred_star_layout);
						

		 	dialog.show();

			txt_done.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			buy_premium_layout.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// A value of 0 tells the purchase listener to show the premium success text
					// instead of the star text.
					buy_star=0;
					String payload = "";
					WebService.SKU_INAPPITEM ="android.test.purchased";
					
					try {
						// Request code 10001 is passed on to mHelper.handleActivityResult in
						// onActivityResult. Code 1 is checked first there, so a purchase flow must
						// never use 1.
						mHelper.launchPurchaseFlow(Screen_Quiz_Finish.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});	

			img_share_free_gift.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Set before the chooser opens, because onActivityResult credits buy_star when
					// the chooser result comes back.
					buy_star=5;
					uf.show_custom_chooser(Screen_Quiz_Finish.this,txt_score);
				}
			});
			
			img_ninty_nine_dollar.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					buy_star=20;
					String payload = "";
					WebService.SKU_INAPPITEM ="android.test.purchased";
					
					try {
						mHelper.launchPurchaseFlow(Screen_Quiz_Finish.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});	
			img_three_ninty_nine_dollar.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					buy_star=100;
					String payload = "";
					WebService.SKU_INAPPITEM ="android.test.purchased";
					
					try {
						mHelper.launchPurchaseFlow(Screen_Quiz_Finish.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});	
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fetches the leaderboard for quiz_id and shows it in a dialog. The network work runs in the
	 * background, while the dialog is built on the UI thread in onPostExecute.
	 */
	class getleaderboard extends AsyncTask<String, String, String> {
		String msg="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uf.Show_Custom_Progress_Dialog(Screen_Quiz_Finish.this);
		}

		@Override
		protected String doInBackground(String... args) {
			
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("quiz_id", quiz_id));
			nvps.add(new BasicNameValuePair("uid", str_user_id));
			
			// The lists are emptied before every request so that repeated taps do not append to
			// earlier rows.
			l_rank.clear();
			l_uid.clear();
			l_nickname.clear();
			l_score.clear();
			WebService.result = uf.Get_Data_From_Server("http://quiz-server.example/appfiles/MovieTriva/admin/JSON/get_leaderboard_details.php", nvps);
			try {
				JSONArray JA = new JSONArray(WebService.result);
				for (int i = 0; i < JA.length(); i++) {
					JSONObject json = JA.getJSONObject(i);
					// Rank comes from position in the server's array, so the server's order
					// decides it. The first element gets rank "1".
					l_rank.add(""+(i+1));
					l_uid.add(json.getString("uid"));
					l_nickname.add(json.getString("nick_name"));
					l_score.add(json.getString("total_points"));

				}
			} catch (Exception e) {
				Log.e("Fail 3", e.toString());
				msg = WebService.internet_connection;
			}
			
			// The return value is unused, since results travel back through the shared lists and
			// msg.
			return null;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String file_url) {
			uf.Close_Custom_Progress_Dialog();
			try {
				if (msg.length() > 0) {
					uf.alert(Screen_Quiz_Finish.this, msg);
					return;
				}
				
				final Dialog dialog = new Dialog(Screen_Quiz_Finish.this,R.style.DialogCustomTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			
				dialog.setContentView(R.layout.screen_leader_board);
				dialog.setCancelable(false);				
				Display display=getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width=size.x;
				// The height is cut by 100 pixels, so the dialog does not fill the whole display.
				int height=size.y-100;
				dialog.getWindow().setLayout(width, height);
		
				ListView lst_leaderboard=(ListView)dialog.findViewById(R.id.lst_leaderboard);
				ImageView img_cancle=(ImageView)dialog.findViewById(R.id.btn_close);	
					
	     	
				// The adapter gets the same list objects this task fills, plus str_user_id.
				lvlba=new ListViewLeaderboardAdapter(Screen_Quiz_Finish.this, l_rank,l_nickname,l_score,l_uid,str_user_id);
				lst_leaderboard.setAdapter(lvlba);
				
				dialog.show();
				
				// Tapping any row closes the dialog, the same as the close icon.
				lst_leaderboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.cancel();
					}
				});
			
				img_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}

				});
			} catch (Exception e) {
			}
		}		
	}	
			
	/**
	 * Sends the round's results to the server and stores the reply. The reply sets str_user_id and
	 * the shared credit and point values used by the header and by getleaderboard.
	 */
	class quiz_finish extends AsyncTask<String, String, String> {
			String msg="",strError="";
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				uf.Show_Custom_Progress_Dialog(Screen_Quiz_Finish.this);
			}

			@Override
			protected String doInBackground(String... args) {
				
				// Each list becomes JSON array text. For example, ids "12" and "15" are sent as
				// ["12","15"].
				JSONArray jq_id = new JSONArray(question_id);
				JSONArray jq_ans = new JSONArray(answer_sel);
				JSONArray jq_ans_score = new JSONArray(answer_score);
				JSONArray jq_ans_time = new JSONArray(user_answer_time);
				
		  		List<NameValuePair> params = new ArrayList<NameValuePair>();
		  		params.add(new BasicNameValuePair("q_id", jq_id.toString()));
		  		params.add(new BasicNameValuePair("q_ans", jq_ans.toString()));
		  		params.add(new BasicNameValuePair("q_ans_score", jq_ans_score.toString()));
		  		params.add(new BasicNameValuePair("q_ans_time", jq_ans_time.toString()));
		  		params.add(new BasicNameValuePair("quiz_id", quiz_id));
		  		params.add(new BasicNameValuePair("nick_name", WebService.UserName));
		  		params.add(new BasicNameValuePair("tot_score", tot_score));
		  		params.add(new BasicNameValuePair("tot_star", tot_star));
		  		params.add(new BasicNameValuePair("user_id", WebService.UserID));
				// A POST of the form parameters above. The raw reply text is parsed below.
				String resultServer = uf.getHttpPost("http://quiz-server.example/appfiles/MovieTriva/admin/JSON/send_quiz_mark.php",params);
			
				try {
					// The reply must hold "Error", "uid", "user_credit" and "user_point".
					// getString throws on the first missing key, so values assigned before it keep
					// their new contents and the catch supplies the error text and the fallback
					// user id.
					JSONObject c = new JSONObject(resultServer);
					strError = c.getString("Error");
					str_user_id = c.getString("uid");
					WebService.user_credit = c.getString("user_credit");
					WebService.user_point = c.getString("user_point");
					msg = resultServer;
				} catch (JSONException e) {
					e.printStackTrace();
					strError = WebService.internet_connection;
					str_user_id = WebService.UserID;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String file_url) {
				uf.Close_Custom_Progress_Dialog();
				try {
					// A non-empty Error is shown, but the header still refreshes and the
					// leaderboard button still appears either way.
					if (strError.length()>0) {
						uf.alert(Screen_Quiz_Finish.this,""+strError);
					}
					
					txt_score.setText(WebService.user_credit);	
					txt_point.setText(WebService.user_point);
					leaderboard_layout.setVisibility(View.VISIBLE);					
				} catch (Exception e) {
				}
			}		
		}
	
	@Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }
	
	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs after mHelper.handleActivityResult processes a purchase flow result. On success it
        // credits buy_star stars and then asks for the purchase to be consumed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");
            
            // Matches only the SKU the dialog stored when it launched the flow. It is cleared
            // after crediting, so later inventory queries look up an empty SKU.
            if (purchase.getSku().equals(WebService.SKU_INAPPITEM)) {
                // bought  item! Start consuming.
                Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                try {
                	// Credits buy_star stars and updates txt_score; the toast text depends on
                	// whether buy_star is 0.
                	uf.purchase_stars(Screen_Quiz_Finish.this, buy_star,txt_score);
                		if (buy_star==0) {
                			Toast.makeText(Screen_Quiz_Finish.this,WebService.inapp_success_premium_text, Toast.LENGTH_LONG).show();
                		}else {
                			Toast.makeText(Screen_Quiz_Finish.this,WebService.inapp_success_purchase_text, Toast.LENGTH_LONG).show();
                		}
                	WebService.SKU_INAPPITEM = "";
                    Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener); 
                    uf.admob(Screen_Quiz_Finish.this);
                    Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                }
            }
            
        }
    };
	
    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is only registered after a successful billing setup, so it may still be
        // null here.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            // Setting mHelper to null makes the pending billing listeners return early.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Looks for an owned purchase of the current SKU. If it finds one, it consumes it so the
        // item can be bought again.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Do we have the  item?
            Purchase gasPurchase = inventory.getPurchase(WebService.SKU_INAPPITEM);
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                try {
                    mHelper.consumeAsync(inventory.getPurchase(WebService.SKU_INAPPITEM), mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                }
                return;
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Reports the consume result to the log only, since alert and complain here write log
        // lines and show nothing on screen.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");                
                alert("You have purchased for removing ads from your app.");
            }
            else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try {
    		
	        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	        // request code 1 is the share chooser for the free stars gift
	        if (requestCode == 1) {
	        	uf.alert(Screen_Quiz_Finish.this,WebService.inapp_success_share_text);
	        	// The stars are credited whatever resultCode the chooser returns.
	        	uf.purchase_stars(Screen_Quiz_Finish.this, buy_star,txt_score);
	        	
	        }else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
	        }else {
	            Log.d(TAG, "onActivityResult handled by IABUtil.");
	        }
		} catch (Exception e) {
	        
		}
    }
    
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }
	
	/**
	 * Writes the message to the error log twice and shows nothing to the user.
	 */
	void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        Log.e(TAG, "Error: " + message);
    }

    /**
     * Writes the message to the debug log only; no dialog is shown.
     */
    void alert(String message) {
        Log.d(TAG, "Showing alert dialog: " + message);
    }
}
