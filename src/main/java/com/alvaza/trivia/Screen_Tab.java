/*
 * Shows a leaderboard screen with three tabs and a star-purchase dialog backed by in-app billing.
 * Each tab button starts an AsyncTask that posts the user id to the backend, parses the JSON array
 * into parallel string lists, builds a list adapter in the background and installs it in
 * score_list when done. Tapping a row of the personal tab fetches that quiz's question history and
 * shows it in a dialog. onCreate creates the IabHelper, and only after its setup succeeds does it
 * register the purchase broadcast receiver and query inventory, consuming any owned item for the
 * current SKU. Purchases launched from the dialog record a star count in buy_star, which the
 * purchase listener and onActivityResult read later to credit stars.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class Screen_Tab extends Activity 
                        implements IabBroadcastReceiver.IabBroadcastListener
{
	Intent newActivity;
	Button btn_total_score,btn_avg_score,btn_avg_time;
	ImageView img_menu;
	ListView score_list;
	int tmp_pos;
	
	TextView txt_score,lbl_name,txt_point;
	LinearLayout outer_layout;
	
	Utility_Function uf;
	
	/**
	 * Parallel lists for the total-score tab. Index 0 holds the column headers and entry i+1 holds
	 * the i-th server row, so all four lists always have the same length.
	 */
	ArrayList<String> l_rank = new ArrayList<String>();
	ArrayList<String> l_uid = new ArrayList<String>();
	ArrayList<String> l_nickname = new ArrayList<String>();
	ArrayList<String> l_score = new ArrayList<String>();
	
	/**
	 * Same layout as the l_ lists, but filled by get_average_score_details, so the two leaderboard
	 * tabs never overwrite each other's data.
	 */
	ArrayList<String> l_rank_2 = new ArrayList<String>();
	ArrayList<String> l_uid_2 = new ArrayList<String>();
	ArrayList<String> l_nickname_2 = new ArrayList<String>();
	ArrayList<String> l_score_2 = new ArrayList<String>();
	
	/**
	 * Parallel lists for the personal tab, with a header row at index 0. l2_hid holds the id that
	 * is posted to fetch a row's question history, and it is looked up by the tapped list
	 * position.
	 */
	ArrayList<String> l2_rank = new ArrayList<String>();
	ArrayList<String> l2_quiz_name = new ArrayList<String>();
	ArrayList<String> l2_avg_points = new ArrayList<String>();
	ArrayList<String> l2_avg_time = new ArrayList<String>();
	ArrayList<String> l2_hid = new ArrayList<String>();
	
	/**
	 * History detail lists for one quiz, cleared and refilled on every row tap. Unlike the other
	 * list sets, they carry no header row.
	 */
	ArrayList<String> l3_rank = new ArrayList<String>();
	ArrayList<String> question_text = new ArrayList<String>();
	ArrayList<String> correct_answer = new ArrayList<String>();
	ArrayList<String> give_ans = new ArrayList<String>();
	ArrayList<String> point = new ArrayList<String>();
	ArrayList<String> time_elapsed = new ArrayList<String>();
	
	/**
	 * lvtasa is shared by both leaderboard tasks, so it holds whatever the last finished task
	 * built when its onPostExecute installs it.
	 */
	ListViewTotalAverageScoreAdapter lvtasa;
	ListViewMyScoreAdapter lvmsa;
	ListViewMyHistoryScoreAdapter lvmhsa;
	
	/**
	 * Star count of the package last chosen in purchase_credit: 0 for premium, 5 for the share
	 * gift, 20 or 100. It is read only when the purchase or share result comes back, so a newer
	 * choice replaces an older one.
	 */
	int buy_star = 0;
	
	// Debug tag, for logging
    static final String TAG = "IN APP DEMO";
    
    /**
     * Created and registered only after billing setup succeeds, so it stays null if setup fails;
     * onDestroy checks for that before unregistering.
     */
    IabBroadcastReceiver mBroadcastReceiver;
    
    /**
     * Sets up views and billing, loads the total-score tab at once, and wires the three tab
     * buttons. FindViewById must run before header() and the listeners, because they dereference
     * the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_tab);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try
		{
			uf = new Utility_Function();
			uf.permission_StrictMode();
			
			uf.loadSavedPreferences(Screen_Tab.this);
			uf.get_share_list(Screen_Tab.this);
			FindViewById();
			    		
			/*Purchase starts*/
			Log.d(TAG, "Creating IAB helper.");
         	// The helper is built from the app's public key and cannot run purchases or queries
         	// until startSetup reports success.
         	mHelper = new IabHelper(this, WebService.base64EncodedPublicKey);
         	mHelper.enableDebugLogging(false);
         	
         	Log.d(TAG, "Starting setup.");
            // Setup completes asynchronously, and the callback may arrive after onDestroy has
            // nulled mHelper, which is why it checks for null again.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
            	public void onIabSetupFinished(IabResult result) 
			    {                
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) 
                    {
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }
                 // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;
    				
                    // Register for broadcast messages about updated purchases.
                    mBroadcastReceiver = new IabBroadcastReceiver(Screen_Tab.this);
                    // Listens for purchase-update broadcasts so that receivedBroadcast can requery
                    // inventory while this screen is open.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    
                    try 
                    {
                        // Only one async billing operation may run at a time; a query started
                        // while another is running throws, and the exception is only logged.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                    catch (IabAsyncInProgressException e) 
                    {
                        complain("Error querying inventory. Another async operation in progress.");
                    }
			    }
            });
            /*Purchase ends*/
            
            uf.admob(Screen_Tab.this);
            header();
            
            // From Honeycomb on, tasks go to the thread pool so they can run in parallel instead
            // of queuing on the default serial executor; older versions fall back to execute().
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		{
    			new get_total_score_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		}
    		else
    		{
    			new get_total_score_details().execute();
    		}
			
			btn_total_score.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					WebService.connected = uf.chkinternet(Screen_Tab.this);
					if(uf.chkinternet(Screen_Tab.this))
					{	
						// The selected tab gets the shadow style. The other two get the plain
						// style and have their shadow cleared explicitly with a zero radius.
						btn_total_score.setTextAppearance(Screen_Tab.this, R.style.shadoweffect);
						btn_avg_score.setTextAppearance(Screen_Tab.this, R.style.nonshadoweffect);
						btn_avg_score.setShadowLayer(0, 0, 0, 0);
						btn_avg_time.setTextAppearance(Screen_Tab.this, R.style.nonshadoweffect);
						btn_avg_time.setShadowLayer(0, 0, 0, 0);
						
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				        {	
				    	 	new get_total_score_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				        }
				        else
				        {
				    		new get_total_score_details().execute();
				        }
					}
					else
					{
						uf.alert(Screen_Tab.this,WebService.internet_connection);
					}
				}
			});
			// Average-score tab: same styling pattern, then it loads the averaged leaderboard.
			btn_avg_score.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					WebService.connected = uf.chkinternet(Screen_Tab.this);
					if(uf.chkinternet(Screen_Tab.this))
					{	
						btn_avg_score.setTextAppearance(Screen_Tab.this, R.style.shadoweffect);
						btn_avg_time.setTextAppearance(Screen_Tab.this, R.style.nonshadoweffect);
						btn_avg_time.setShadowLayer(0, 0, 0, 0);
						btn_total_score.setTextAppearance(Screen_Tab.this, R.style.nonshadoweffect);
						btn_total_score.setShadowLayer(0, 0, 0, 0);
						
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				        {	
				    	 	new get_average_score_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				        }
				        else
				        {
				    		new get_average_score_details().execute();
				        }
					}
					else
					{
						uf.alert(Screen_Tab.this,WebService.internet_connection);
					}
				}
			});
			// This button loads the user's own per-quiz scores through get_my_score_details.
			btn_avg_time.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					WebService.connected = uf.chkinternet(Screen_Tab.this);
					if(uf.chkinternet(Screen_Tab.this))
					{	
						btn_avg_time.setTextAppearance(Screen_Tab.this, R.style.shadoweffect);
						btn_total_score.setTextAppearance(Screen_Tab.this, R.style.nonshadoweffect);
						btn_total_score.setShadowLayer(0, 0, 0, 0);
						btn_avg_score.setTextAppearance(Screen_Tab.this, R.style.nonshadoweffect);
						btn_avg_score.setShadowLayer(0, 0, 0, 0);
						
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				         {	
				    	 	new get_my_score_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				         }
				         else
				         {
				    		new get_my_score_details().execute();
				         }
					}
					else
					{
						uf.alert(Screen_Tab.this,WebService.internet_connection);
					}
				}
			});
		}
		catch (Exception e) 
		{
		}
	}
	/**
	 * Caches the view references that header(), the tab listeners and the tasks use; every later
	 * access assumes screen_tab contains all these ids.
	 */
	public void FindViewById()
	{
		btn_total_score = (Button)findViewById(R.id.btn_total_score);
		btn_avg_score = (Button)findViewById(R.id.btn_avg_score);
		btn_avg_time = (Button)findViewById(R.id.btn_avg_time);
		score_list = (ListView)findViewById(R.id.score_list);
		img_menu = (ImageView)findViewById(R.id.img_menu);
		txt_score = (TextView)findViewById(R.id.txt_score);
		lbl_name = (TextView)findViewById(R.id.lbl_name);
		txt_point = (TextView)findViewById(R.id.txt_point);
		outer_layout = (LinearLayout)findViewById(R.id.outer_layout);
	}
	/**
	 * Fills the header with the credit and point values held in WebService and makes the whole
	 * outer layout a tap target that opens the purchase dialog.
	 */
	public void header()
	{
		try
		{
			lbl_name.setText("Top Score");
			txt_score.setText(WebService.user_credit);
			txt_point.setText(WebService.user_point);
			
			img_menu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					uf.show_custom_menu(Screen_Tab.this,Screen_Tab.this,v,false);
				}
			});
			outer_layout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					purchase_credit();
				}
			});
		}
		catch (Exception e) 
		{
		}
	}
	/**
	 * Builds the full-screen star-purchase dialog. Each paid package sets buy_star and the SKU
	 * before launching the billing flow, because the purchase listener reads both once the flow
	 * returns.
	 */
	public void purchase_credit()
	{
		try
		{
			final Dialog dialog1 = new Dialog(Screen_Tab.this,R.style.DialogCustomTheme);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.screen_purchase_stars);
			dialog1.setCancelable(false);
			
			// The dialog is sized to the whole display in pixels, for example 1080x1920, so it
			// covers the activity.
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			
			dialog1.getWindow().setLayout(width, height);
			
			final TextView txt_done = (TextView)dialog1.findViewById(R.id.txt_done);
			RelativeLayout buy_premium_layout = (RelativeLayout)dialog1.findViewById(R.id.buy_premium_layout);
			// Users whose WebService.UserPurchase is "1" don't see the premium option.
			if (WebService.UserPurchase.equals("1")) 
			{
				buy_premium_layout.setVisibility(View.GONE);
			}
			RelativeLayout img_share_free_gift = (RelativeLayout)dialog1.findViewById(R.id.five_star_layout);
			RelativeLayout img_ninty_nine_dollar = (RelativeLayout)dialog1.findViewById(R.id.twenty_star_layout);
			RelativeLayout img_three_ninty_nine_dollar = (RelativeLayout)dialog1.findViewById(R.id.hundred_star_layout);
			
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
					buy_star = 0;
					String payload = "";
					WebService.SKU_INAPPITEM = "android.test.purchased";
					try {
						// Request code 10001 comes back through onActivityResult, which hands it
						// to mHelper so that mPurchaseFinishedListener can run.
						mHelper.launchPurchaseFlow(Screen_Tab.this, WebService.SKU_INAPPITEM, 10001,   
						   mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});
			// The free-gift option launches no billing flow. buy_star is set to 5 before the share
			// chooser opens, so the value is ready when onActivityResult handles request code 1.
			img_share_free_gift.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dialog1.dismiss();
					buy_star = 5;
					uf.show_custom_chooser(Screen_Tab.this,txt_score);
				}
			});
			img_ninty_nine_dollar.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					buy_star = 20;
					String payload = "";
					WebService.SKU_INAPPITEM = "android.test.purchased";
					try {
						mHelper.launchPurchaseFlow(Screen_Tab.this, WebService.SKU_INAPPITEM, 10001,   
						   mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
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
					buy_star = 100;
					String payload = "";
					WebService.SKU_INAPPITEM = "android.test.purchased";
					try {
						mHelper.launchPurchaseFlow(Screen_Tab.this, WebService.SKU_INAPPITEM, 10001,   
						   mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});
		}
		catch (Exception e) {
		}
	}
	/**
	 * Loads the total-points leaderboard. It posts user_id, rebuilds the l_ lists and builds
	 * lvtasa in the background; onPostExecute then installs the adapter on the UI thread and
	 * closes the progress dialog opened in onPreExecute.
	 */
	class get_total_score_details extends AsyncTask<String, String, String> 
    {     		
		String msg = "";
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			uf.Show_Custom_Progress_Dialog(Screen_Tab.this);
		}
		@Override
		protected String doInBackground(String... args) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", WebService.UserID));
			
			WebService.result = uf.getHttpPost("http://trivia-backend.example/appfiles/MovieTriva/admin/JSON/get_detail_about_total_score.php",params);
			
			l_rank.clear();
			l_uid.clear();
			l_nickname.clear();
			l_score.clear();
			
			// Header row at index 0, followed by ranks i+1 and the server rows, so list position n
			// shows server row n-1.
			l_rank.add("#");
			l_uid.add("");
			l_nickname.add("Nick Name");
			l_score.add("Score");
			try 
			{
		    	// If the response is not a JSON array, or a row lacks a key, parsing stops at that
		    	// point. Rows already added stay, and the adapter is still built from the header
		    	// and any partial data.
		    	JSONArray JA = new JSONArray(WebService.result) ;
		    	for (int i=0;i<JA.length();i++) 
			    {
			        JSONObject json = JA.getJSONObject(i);
			        
			        l_rank.add(""+(i+1));
			        l_uid.add(json.getString("uid"));
			        
			        String nname = json.getString("nick_name");
			        // shorten to the first word plus the next character
			        if(nname.contains(" "))
			        {
			        	// For example, for "Mary Jones" the space is at 4, and 4+2 = 6 gives "Mary
			        	// J". Math.min stops a trailing space from running past the end: "Ann "
			        	// gives min(5, 4) = 4 and stays "Ann ".
			        	l_nickname.add(nname.substring(0, Math.min(nname.indexOf(" ")+2, nname.length())));
			        }
			        else
			        {
			        	l_nickname.add(nname);
			        }
			        l_score.add(json.getString("tot_points"));
			    }
			}
			catch (Exception e) 
		    {
		      	Log.e("Fail 3", e.toString());
		    }
			lvtasa = new ListViewTotalAverageScoreAdapter(Screen_Tab.this,l_rank,l_nickname,l_score,l_uid,WebService.UserID);
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) 
		{	
			uf.Close_Custom_Progress_Dialog();
			try
			{
				// The adapter is set here, on the UI thread, because doInBackground must not touch
				// views.
				score_list.setAdapter(lvtasa);
				score_list.setOnItemClickListener(new OnItemClickListener()
				{
			        public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			        {
			        	
			        }
			    }); 
			}
			catch (Exception e) 
			{
			}
		}
    }
	
	/**
	 * Same flow as get_total_score_details, but for average points. It uses the l_*_2 lists and
	 * the avg_points field, and still builds a ListViewTotalAverageScoreAdapter into the shared
	 * lvtasa field.
	 */
	class get_average_score_details extends AsyncTask<String, String, String> 
    {     		
		String msg = "";
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			uf.Show_Custom_Progress_Dialog(Screen_Tab.this);
		}
		@Override
		protected String doInBackground(String... args) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", WebService.UserID));
			
			WebService.result = uf.getHttpPost("http://trivia-backend.example/appfiles/MovieTriva/admin/JSON/get_detail_about_average_score.php",params);
			
			l_rank_2.clear();
			l_uid_2.clear();
			l_nickname_2.clear();
			l_score_2.clear();
			
			l_rank_2.add("#");
			l_uid_2.add("");
			l_nickname_2.add("Nick Name");
			l_score_2.add("Score");
			try 
			{
		    	JSONArray JA = new JSONArray(WebService.result) ;
		    	for (int i=0;i<JA.length();i++) 
			    {
			        JSONObject json = JA.getJSONObject(i);
			        
			        l_rank_2.add(""+(i+1));
			        l_uid_2.add(json.getString("uid"));
			        String nname = json.getString("nick_name");
			        // shorten to the first word plus the next character
			        if(nname.contains(" "))
			        {
			        	// Same nickname shortening as the total-score task.
			        	l_nickname_2.add(nname.substring(0, Math.min(nname.indexOf(" ")+2, nname.length())));
			        }
			        else
			        {
			        	l_nickname_2.add(nname);
			        }
			        l_score_2.add(json.getString("avg_points"));
			    }
			}
			catch (Exception e) 
		    {
		      	Log.e("Fail 3", e.toString());
		    }
			lvtasa = new ListViewTotalAverageScoreAdapter(Screen_Tab.this,l_rank_2,l_nickname_2,l_score_2,l_uid_2,WebService.UserID);
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) 
		{	
			uf.Close_Custom_Progress_Dialog();
			try
			{
				score_list.setAdapter(lvtasa);
				score_list.setOnItemClickListener(new OnItemClickListener()
				{
			        public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			        {
			        	
			        }
			    }); 
			}
			catch (Exception e) 
			{
			}
		}
    }
	
	/**
	 * Loads the user's own per-quiz averages into the l2_ lists. Tapping a row starts a nested
	 * task that fetches that quiz's answered questions by hid and shows them in a dialog.
	 */
	class get_my_score_details extends AsyncTask<String, String, String> 
    {     		
		String msg = "";
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			uf.Show_Custom_Progress_Dialog(Screen_Tab.this);
		}
		@Override
		protected String doInBackground(String... args) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", WebService.UserID));
			
			WebService.result = uf.getHttpPost("http://trivia-backend.example/appfiles/MovieTriva/admin/JSON/get_my_score.php",params);
			
			l2_rank.clear();
			l2_quiz_name.clear();
			l2_avg_points.clear();
			l2_avg_time.clear();
			l2_hid.clear();
			
			l2_rank.add("#");
			l2_quiz_name.add("Quiz Name");
			// These column headers contain a line break, so each one renders on two lines.
			l2_avg_points.add("Avg\nPoints");
			l2_avg_time.add("Avg\nTime");
			l2_hid.add("");
			
			try 
			{
		    	JSONArray JA = new JSONArray(WebService.result) ;
		    	for (int i=0;i<JA.length();i++) 
			    {
			        JSONObject json = JA.getJSONObject(i);
			        
			        l2_rank.add(""+(i+1));
			        l2_quiz_name.add(json.getString("quiz_name"));
			        l2_avg_points.add(json.getString("avg_points"));
			        l2_avg_time.add(json.getString("avg_time"));
			        l2_hid.add(json.getString("hid"));
			    }
			}
			catch (Exception e) 
		    {
		      	Log.e("Fail 3", e.toString());
		    }
			lvmsa = new ListViewMyScoreAdapter(Screen_Tab.this,l2_rank,l2_quiz_name,l2_avg_points,l2_avg_time,l2_hid);
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) 
		{	
			uf.Close_Custom_Progress_Dialog();
			try
			{
				score_list.setAdapter(lvmsa);
				score_list.setOnItemClickListener(new OnItemClickListener()
				{
			        public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			        {
			        	// The nested task always uses the thread pool. The tapped position indexes
			        	// l2_hid directly, because l2_hid and the adapter rows share the same
			        	// header-first order.
			        	new AsyncTask<String, String, String>()
			        	{
			        		@Override
			        		protected String doInBackground(String... args)
			        		{
					        	List<NameValuePair> params = new ArrayList<NameValuePair>();
			        	    
					        	params.add(new BasicNameValuePair("hid", l2_hid.get(position)));
			        	  
					        	WebService.result = uf.getHttpPost("http://trivia-backend.example/appfiles/MovieTriva/admin/JSON/get_history_data.php",params);
			        	  
					        	// The history lists are cleared and refilled in the background on
					        	// each tap, then read by the new adapter in onPostExecute.
					        	l3_rank.clear();
					        	question_text.clear();
					        	correct_answer.clear();
					        	give_ans.clear();
					        	point.clear();
					        	time_elapsed.clear();
					        	try 
					        	{
					        		JSONArray JA = new JSONArray(WebService.result) ;
					        		for (int i=0;i<JA.length();i++) 
					        		{
					        			JSONObject json = JA.getJSONObject(i);
			    			    
					    			    l3_rank.add(""+(i+1));
					    			    question_text.add(json.getString("question_text"));
					    			    correct_answer.add(json.getString("answer"));
					    			    give_ans.add(json.getString("ans"));
					    			    point.add(json.getString("point"));
					    			    time_elapsed.add(json.getString("time_elapsed"));
					        		}
					        	}
					        	catch (Exception e) 
					        	{
					        	  	Log.e("Fail 3", e.toString());
					        	}		
			        			return null;
			        		}

			        		@Override
			        		protected void onPostExecute(String file_url)
			        		{
					        	// A fresh dialog is built for every tap. setCancelable(false)
					        	// blocks back and outside touches, so the close image is the only
					        	// way out.
					        	final Dialog dialog1 = new Dialog(Screen_Tab.this,R.style.DialogCustomTheme);
					    		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    		dialog1.setContentView(R.layout.screen_my_score_listview);
					    		dialog1.setCancelable(false);
			    		 
					    		Display display = getWindowManager().getDefaultDisplay();
				 
					    		Point size = new Point();
				 
					    		display.getSize(size);
				 
					    		int width = size.x;
					    		// 100 px are taken off the display height, so 1920 becomes 1820
					    		// and the dialog leaves a strip of the screen uncovered.
					    		int height = size.y-100;
				 
					    		dialog1.getWindow().setLayout(width, height);
				 
					    		final ListView lst_history = (ListView)dialog1.findViewById(R.id.lst_history);
					    		ImageView img_cancle = (ImageView)dialog1.findViewById(R.id.btn_close);
				 
					    		lvmhsa = new ListViewMyHistoryScoreAdapter(Screen_Tab.this,l3_rank,question_text,correct_answer,give_ans,point,time_elapsed);
					    		lst_history.setAdapter(lvmhsa);
				
					    		dialog1.show();
				 
					    		lst_history.setOnItemClickListener(new OnItemClickListener()
					    		{
					    			@Override
					    			public void onItemClick(AdapterView<?> parent,View view, int position, long id)
					    		    {
			                      			  
					    		    }
					    	 	});
				 
					    		img_cancle.setOnClickListener(new OnClickListener()
					    		{
					 				@Override
					    			public void onClick(View v)
					    			{	
					    				dialog1.cancel();
					    			}
					    		});
			        		}
			        	}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			        }	  
			    }); 
			}
			catch (Exception e) 
			{
			}
		}
    }
	
	/**
	 * Triggered by the receiver registered after setup; it requeries inventory so that a purchase
	 * updated elsewhere gets consumed.
	 */
	@Override
	public void receivedBroadcast() 
	{
		// Received a broadcast notification that the inventory of items has changed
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
	 * Request code 1 is handled first: it shows the share-success alert and credits buy_star
	 * stars. Any other code, including 10001 from launchPurchaseFlow, goes to mHelper, and only
	 * results it doesn't recognize reach the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		try
		{
			Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
			    
			if(requestCode==1)
			{
				uf.alert(Screen_Tab.this,WebService.inapp_success_share_text);
				uf.purchase_stars(Screen_Tab.this,buy_star,txt_score);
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
		catch (Exception e) 
		{
		}
	}

	// Dispose of the billing helper and receiver when the activity is destroyed
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();

	    if (mBroadcastReceiver != null) 
	    {
	        unregisterReceiver(mBroadcastReceiver);
	    }
	    
	    Log.d(TAG, "Destroying helper.");
	    // Nulling mHelper is what the billing callbacks check to stop work after the screen is
	    // gone.
	    if (mHelper != null) {
	        mHelper.disposeWhenFinished();
	        mHelper = null;
	    }
	}
	/**
	 * Only logs, twice; the user sees nothing.
	 */
	void complain(String message) 
	{
	    Log.e(TAG, "**** TrivialDrive Error: " + message);
	    Log.e(TAG, "Error: " + message);
	}
	/**
	 * Only writes to the debug log; no dialog appears.
	 */
	void alert(String message) 
	{
	    Log.d(TAG, "Showing alert dialog: " + message);
	}
	boolean verifyDeveloperPayload(Purchase p) 
	{
	    p.getDeveloperPayload();
	    return true;
	}
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        // Runs after each inventory query. If the current SKU is still owned, it is consumed so it
        // can be bought again; nothing else in the inventory is used.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
                
            // Is it a failure?
            if (result.isFailure()) 
            {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // If the item is still owned, consume it
            Purchase gasPurchase = inventory.getPurchase(WebService.SKU_INAPPITEM);
            // The SKU is whatever was last stored in WebService.SKU_INAPPITEM, so only the item of
            // the most recent purchase choice is checked.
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
    /**
     * Set in onCreate and nulled in onDestroy; every billing callback checks it for null so late
     * callbacks do nothing.
     */
    IabHelper mHelper;
    /** Called when consumption is complete */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
	    // Only logs and calls alert() on success; stars are credited in the purchase listener, not
	    // here.
	    public void onConsumeFinished(Purchase purchase, IabResult result) 
	    {
	        Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	        // if we were disposed of in the meantime, quit.
	        if (mHelper == null) return;

	        if (result.isSuccess()) 
	        {
	        	 alert("You have purchased for removing ads from your app.");
	        }
	        else 
	        {
	            complain("Error while consuming: " + result);
	        }
	        Log.d(TAG, "End consumption flow.");
	    }
	};
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
	    // Called when a flow launched from purchase_credit ends. On success with a matching SKU it
	    // credits buy_star stars, shows a toast chosen by buy_star, clears the SKU and starts
	    // consumption.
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

	        if (purchase.getSku().equals(WebService.SKU_INAPPITEM)) 
	        {
	            Log.d(TAG, "Purchase is gas. Starting gas consumption.");
	            try 
	            {
	            	 uf.purchase_stars(Screen_Tab.this,buy_star,txt_score);
	            	 // buy_star 0 marks the premium option, so its toast differs from the one
	            	 // shown for star packages.
	            	 if(buy_star == 0)
	        		 {
	            		 Toast.makeText(Screen_Tab.this, WebService.inapp_success_premium_text, Toast.LENGTH_LONG).show();
	        		 }
	        		 else
	        		 {
	        			 Toast.makeText(Screen_Tab.this, WebService.inapp_success_purchase_text, Toast.LENGTH_LONG).show();
	        		 }
	            	 // Clearing the SKU means the next purchase has to set it again before
	            	 // launching.
	            	 WebService.SKU_INAPPITEM = "";
	            	 Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
	                 mHelper.consumeAsync(purchase,mConsumeFinishedListener);
	                 
	            	 uf.admob(Screen_Tab.this);
	                 
	                 Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
	                 mHelper.consumeAsync(purchase,mConsumeFinishedListener);
	            } 
	            catch (IabAsyncInProgressException e) 
	            {
	                complain("Error consuming gas. Another async operation in progress.");
	            }
	        }
	    }
	};
	
}
