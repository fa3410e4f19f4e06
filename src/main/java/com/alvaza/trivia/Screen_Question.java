/*
 * Runs one timed trivia session that keeps pace with a movie. It downloads the quiz's questions,
 * starts a chronometer, and on every tick shows the question whose elapsed_time has been reached.
 * Each phase is driven by shared CountDownTimers stored in WebService fields: MyCount waits for
 * the first question, MyCount6 is the answer clock, MyCount3 is the second-guess window, MyCount4
 * is the short result pause, MyCount5 rotates the fun facts and MyCount2 waits for the next
 * question. A player confirms an answer by tapping an option twice and scores the seconds left on
 * the clock. Lifelines spend stars through server calls, and when the movie end time is reached
 * the totals go to a result screen.
 */
package com.alvaza.trivia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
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
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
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
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.candytrivia.android.util.IabBroadcastReceiver;
import com.candytrivia.android.util.IabHelper;
import com.candytrivia.android.util.IabHelper.IabAsyncInProgressException;
import com.candytrivia.android.util.IabResult;
import com.candytrivia.android.util.Inventory;
import com.candytrivia.android.util.Purchase;
import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.ion.Ion;
import com.ogaclejapan.arclayout.ArcLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three callbacks meet here: the chronometer tick that drives question selection, the click
 * callback for the floating menu button and its arc items, and the billing broadcast callback that
 * queries the inventory again.
 */
public class Screen_Question extends Activity implements
		OnChronometerTickListener, OnClickListener,
		IabBroadcastReceiver.IabBroadcastListener {

	private static final String IMAGE_DIRECTORY_NAME = "CheckIn1";
	public static final String IMAGE_FOLDER = Environment
			.getExternalStorageDirectory() + File.separator + "CheckIn1";

	InterstitialAd interstitial;

	/**
	 * Number of stars to credit when a purchase or share started from purchase_credit completes.
	 * The value 0 stands for the premium item, and onIabPurchaseFinished uses that to pick the
	 * success toast.
	 */
	int buy_star = 0;
	static final String TAG = "IN APP DEMO";

	/**
	 * Billing helper created in onCreate and disposed and nulled in onDestroy. Every billing
	 * listener below returns early once it is null, so no callback runs against a released helper.
	 */
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;

	View menuLayout;
	ArcLayout arcLayout;
	ImageView fab;

	ImageView img_add_time, img_fifty_fifty, img_facebook_share,
			img_show_correct_ans, img_another_guess;
	/**
	 * Per-question lists filled together by get_quiz_question, so index i means the same question
	 * in question, question_id, option1 to option4, answer, elapsed_time, source and the status
	 * lists. answer holds the letter a to d of the right option. elapsed_time holds, as a decimal
	 * string, the movie second at which the question appears.
	 */
	ArrayList<String> question = new ArrayList<String>();
	ArrayList<String> question_id = new ArrayList<String>();
	ArrayList<String> option1 = new ArrayList<String>();
	ArrayList<String> option2 = new ArrayList<String>();
	ArrayList<String> option3 = new ArrayList<String>();
	ArrayList<String> option4 = new ArrayList<String>();
	ArrayList<String> answer = new ArrayList<String>();
	ArrayList<String> elapsed_time = new ArrayList<String>();
	ArrayList<String> source = new ArrayList<String>();
	/**
	 * Copies of the questions skipped through the share lifeline, appended together in its click
	 * handler along with their positions. A non-empty fb_question_id makes finish_movie open the
	 * share screen instead of the usual finish screen.
	 */
	ArrayList<String> fb_question = new ArrayList<String>();
	ArrayList<String> fb_question_id = new ArrayList<String>();
	ArrayList<String> fb_option1 = new ArrayList<String>();
	ArrayList<String> fb_option2 = new ArrayList<String>();
	ArrayList<String> fb_option3 = new ArrayList<String>();
	ArrayList<String> fb_option4 = new ArrayList<String>();
	ArrayList<String> fb_answer = new ArrayList<String>();
	ArrayList<String> fb_elapsed_time = new ArrayList<String>();
	ArrayList<String> fb_source = new ArrayList<String>();
	ArrayList<String> fb_que_position = new ArrayList<String>();
	/**
	 * Fun facts of all questions in one flat list. funfact_ques holds, for each question, a
	 * "start,end" pair of inclusive indexes into this list, which MyCount4 and MyCount5 walk
	 * through.
	 */
	ArrayList<String> funfact = new ArrayList<String>();
	ArrayList<String> funfact_ques = new ArrayList<String>();
	/**
	 * Status strings for each question, seeded by get_quiz_question. use_2guess stays "0" until a
	 * second guess is bought. user_answer_time holds the seconds spent and defaults to "30".
	 * answer_valid becomes "1" once the answer is right. answer_sel holds the chosen letter or
	 * "Not Selected", and answer_score holds the marks as a decimal string.
	 */
	ArrayList<String> use_2guess = new ArrayList<String>();
	ArrayList<String> user_answer_time = new ArrayList<String>();
	ArrayList<String> answer_valid = new ArrayList<String>();
	ArrayList<String> answer_sel = new ArrayList<String>();
	ArrayList<String> answer_score = new ArrayList<String>();
	ImageView img_menu;
	TextView txt_m_que_seq, txt_m_que, txt_count_down_time, txt_count_down_msg,
			txt_m_name, txt_score, txt_point, lbl_name;
	RelativeLayout question_layout, correct_wrong_layout, another_guess_layout,
			option_timer_source_layout, fun_facts_layout, countdown_layout,
			question_countdown_timer_layout, question_source_layout, footer_admob;
	LinearLayout outer_layout;
	TextView txt_hh, txt_mm, txt_ss, lbl_count_sec;
	String mname;
	String q_id;
	String q_elasped_sec = "", q_hours = "", q_minutes = "", q_seconds = "";

	Button btn_pause;

	ImageView img_sign;
	LinearLayout rad_grp_ans;
	CheckBox rad_ans1, rad_ans2, rad_ans3, rad_ans4, rad_ans5;
	ImageView img_source;
	Chronometer cm;
	TextView txt_funfact_source;
	TextView txt_next_funfact;

	Utility_Function uf;

	/**
	 * Whole seconds of movie time reached by the chronometer, recomputed on each tick. Subtracting
	 * it from the next question's elapsed_time gives the wait that MyCount2 counts down.
	 */
	int tot_seconds;
	/**
	 * Index of the question on screen. It stays -1 until the chronometer reaches the first
	 * elapsed_time, and every handler that reads the lists by it depends on that having happened.
	 */
	int current_idx = -1;
	/**
	 * Remaining answer seconds when a question is joined late. MyCount2 sets it back to -1 when
	 * the next question starts.
	 */
	int tmp_tot_seconds = -1;
	/**
	 * A value of 0 means the current question still needs its answer clock set up. The first tick
	 * that finds a question sets it to 1, and both MyCount2's finish and onStart put it back to 0.
	 */
	int flag = 0;
	int is_correct_answer = 0;
	/**
	 * Set once the chronometer reaches the movie end time, so that later ticks stop selecting
	 * questions.
	 */
	boolean is_finish = false;
	ProgressIndicator que_count;
	/**
	 * True while MyCount or MyCount2 is ticking. Pause cancels only the timers whose flag is set.
	 * The answer paths skip starting another MyCount2 while is_timer_running_two is already true.
	 */
	boolean is_timer_running_first = false;
	boolean is_timer_running_two = false;
	/**
	 * Milliseconds left on MyCount and MyCount2 at their last tick, used to rebuild them after a
	 * pause. lst_tot_time is the elapsed-realtime of the last chronometer tick, used to move the
	 * chronometer base past paused time.
	 */
	long lst_cnt_down2 = 0, lst_cnt_down1 = 0;
	long lst_tot_time = 0;
	/**
	 * Seconds left on the answer clock at its last tick. get_marks turns this number into the
	 * score of a correct answer.
	 */
	long user_last_time_for_answer = 0;

	/**
	 * Allows the answer clock's vibration at 2 seconds left. Committing an answer clears it, and
	 * setting up a new question sets it again.
	 */
	boolean vibrate_on = true;
	/**
	 * Length of the answer clock in seconds. The more-time lifeline adds 15 to it, and MyCount2
	 * and MyCount6 reset it to 30.
	 */
	int answer_time_limit = 30;

	/**
	 * Lifeline flags for the current question, each cleared when the answer clock finishes.
	 * use_fifty_fifty also keeps a second guess from being offered.
	 */
	boolean use_fifty_fifty = false;
	boolean use_more_time = false;
	boolean use_facebook_share = false;

	/**
	 * Position of the fun fact shown by the next-fact button. funfact_cur_size is the list size
	 * captured once loading is done.
	 */
	int funfact_cur_idx = 0;
	int funfact_cur_size = 0;

	Calendar cal, cal2;

	/**
	 * Lifeline usage counts for the whole session, passed as strings to the finish screen.
	 * which_rad_select records the option, 1 to 4, that was last committed, so that
	 * get_another_guess can lock it.
	 */
	int cnt_more_time = 0, cnt_fb_share = 0, cnt_fifty_fifty = 0,
			cnt_guess_again = 0, which_rad_select = 0;

	/**
	 * Single-tap counts for each option. The first tap on an option only checks it and zeroes the
	 * other options' counts; a second tap on the same option commits the answer.
	 */
	int first_chk_click_counter = 0;
	int second_chk_click_counter = 0;
	int third_chk_click_counter = 0;
	int fourth_chk_click_counter = 0;
	/**
	 * When true, onStop posts the end-of-game notification. finish_movie and the end of the fun
	 * facts clear it.
	 */
	boolean set_noti = true;
	String currentTime;
	/**
	 * Set while the share lifeline or a MyCount4 pause is active, so that MyCount6's finish does
	 * not schedule a result pause of its own. MyCount2's finish clears it.
	 */
	boolean once_execute = false;
	RelativeLayout blank_layout;
	/**
	 * Inclusive fun-fact index range of the current question, read from funfact_ques by MyCount4.
	 * current_idx_fun is the fact that MyCount5 is showing.
	 */
	int start_idx_fun = 0, end_idx_fun = 0;
	int current_idx_fun = 0;

	String request_time = "";
	String response_time = "";

	/**
	 * Seconds left on the answer clock at its last tick. The clock is rebuilt from this value
	 * after a pause, a second guess or the more-time lifeline.
	 */
	int my_last_question_time = 0;
	/**
	 * How long each fun fact stays up, in milliseconds: 15 seconds.
	 */
	int funfact_duration = 1000 * 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_question);
		// The screen stays on because the quiz must keep time with the movie without any touch
		// from the user.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// All setup steps share one catch, which shows the exception message in an alert. A
		// failure therefore stops the rest of setup, including the listeners registered further
		// down.
		try {

			uf = new Utility_Function();
			uf.permission_StrictMode();
			uf.loadSavedPreferences(this);
			// Posts the start-of-game notification. onStop posts the end-of-game one, and
			// onDestroy and finish_movie cancel notification id 0.
			uf.generateNotification(this, "Trivia Candy",
					WebService.start_game_notification);

			// The vibrate and brightness switches must be loaded before any timer reads them.
			loadSavedPreferences();
			uf.get_share_list(this);
			// Views must be bound before header, footer and the listener setup below, since all of
			// them use the fields it fills.
			FindViewById();

			// Timers live in static WebService fields and can still be running from an earlier
			// screen. Any such timer is cancelled before this session starts its own.
			if (WebService.counter6 != null) {
				WebService.counter6.cancel();
			}
			if (WebService.counter5 != null) {
				WebService.counter5.cancel();
			}
			if (WebService.counter4 != null) {
				WebService.counter4.cancel();
			}
			if (WebService.counter3 != null) {
				WebService.counter3.cancel();
			}
			if (WebService.counter2 != null) {
				WebService.counter2.cancel();
			}
			if (WebService.counter != null) {
				WebService.counter.cancel();
			}

			Log.d(TAG, "Creating IAB helper.");
			mHelper = new IabHelper(this, WebService.base64EncodedPublicKey);
			mHelper.enableDebugLogging(false);

			Log.d(TAG, "Starting setup.");
			// Billing setup finishes asynchronously. Only on success is the purchase-update
			// receiver registered and the inventory queried, so that a purchase left unconsumed is
			// consumed at start.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						complain("Problem setting up in-app billing: " + result);
					} else if (mHelper != null) {
						// listen for purchase updates once billing is ready
						mBroadcastReceiver = new IabBroadcastReceiver(
								Screen_Question.this);
						IntentFilter broadcastFilter = new IntentFilter(
								"com.android.vending.billing.PURCHASES_UPDATED");
						registerReceiver(mBroadcastReceiver, broadcastFilter);

						Log.d(TAG, "Setup successful. Querying inventory.");
						try {
							mHelper.queryInventoryAsync(mGotInventoryListener);
						} catch (IabAsyncInProgressException e) {
							complain("Error querying inventory. Another async operation in progress.");
						}
					}
				}
			});

			uf.admob(Screen_Question.this);
			header();
			footer();

			// Tablets get extra left padding on the four option boxes.
			if (Utility_Function.isTablet(Screen_Question.this)) {
				rad_ans1.setPadding(50, 0, 0, 0);
				rad_ans2.setPadding(50, 0, 0, 0);
				rad_ans3.setPadding(50, 0, 0, 0);
				rad_ans4.setPadding(50, 0, 0, 0);
			}

			// The launching screen passes the movie name, the quiz id and the movie end time as
			// separate hour, minute and second strings. The chronometer tick compares its reading
			// against those strings to end the quiz.
			Intent intent = getIntent();
			mname = intent.getStringExtra("MovieName");
			q_id = intent.getStringExtra("q_id");
			q_elasped_sec = intent.getStringExtra("q_elapsed_secs");
			q_hours = intent.getStringExtra("q_hours");
			q_minutes = intent.getStringExtra("q_minutes");
			q_seconds = intent.getStringExtra("q_seconds");

			txt_m_name.setText(mname);

			// The fab icon is loaded from a resource URI through Ion; showMenu and hideMenu swap
			// it the same way.
			String uriPath = "android.resource://" + getPackageName() + "/"
					+ R.drawable.ic_fab;
			Ion.with(fab).load(uriPath);

			// Questions load on the thread-pool executor when the API level allows it. The tick
			// listener is attached now, but the chronometer only starts in get_quiz_question's
			// onPostExecute, once the lists are filled.
			if (uf.chkinternet(this)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new get_quiz_question().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new get_quiz_question().execute();
				cm.setOnChronometerTickListener(this);
			} else {
				uf.Show_Alert_Dialog(Screen_Question.this,
						WebService.internet_connection);
			}

			// Opens the current question's source link in a viewer. While current_idx is still -1
			// the list lookup throws and the catch ignores the tap.
			img_source.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (!source.get(current_idx).equals("")
								&& !source.get(current_idx).isEmpty()) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(""
											+ source.get(current_idx)));
							startActivity(intent);
						}

					} catch (Exception e) {

					}
				}
			});

			txt_next_funfact.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing happens when no fun facts were loaded. Otherwise the index advances
					// and wraps to the first fact after the last one.
					if (funfact.size() > 0) {
						funfact_cur_idx++;
						if (funfact_cur_idx >= funfact.size()) {
							funfact_cur_idx = 0;
						}
						txt_funfact_source.setText("" + funfact.get(funfact_cur_idx));
						if (funfact_cur_idx == (funfact_cur_size - 1)) {
							funfact_cur_idx = 0;
						}
					}
				}
			});

			// The button's tag holds its state. "Pause" opens a confirm dialog that stops the
			// chronometer and the running timers; "Resume" rebuilds them from the values saved at
			// their last tick.
			btn_pause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (btn_pause.getTag().equals("Pause")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									Screen_Question.this);
							builder.setTitle("Pause Movie");
							builder.setMessage("Are you sure you want to pause your game??? \n This is very risky, and it may disrupt the synchronization!! Make sure you pause your movie at the same time!");

							builder.setPositiveButton(
									android.R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											btn_pause.setTag("Resume");
											btn_pause
											.setBackgroundResource(R.drawable.ic_play_time);
											cm.stop();

											// Only timers that are actually ticking are cancelled.
											// execute_question_timer is set on each answer-clock
											// tick and cleared when that clock ends.
											if (is_timer_running_first)
												WebService.counter.cancel();
											if (is_timer_running_two)
												WebService.counter2.cancel();
											if (WebService.execute_question_timer)
												WebService.counter6.cancel();

										}
									});

							builder.setNegativeButton(
									android.R.string.no,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

							AlertDialog dialog = builder.create();
							dialog.show();
						} else {
							btn_pause.setTag("Pause");
							btn_pause.setBackgroundResource(R.drawable.ic_pause_time);
							// The chronometer base moves forward by the time since its last tick,
							// so the paused span is not counted. For example, with the last tick
							// at 100000 ms and resume at 160000 ms, the base moves 60000 ms.
							long intervalOnPause = (SystemClock
									.elapsedRealtime() - lst_tot_time);
							cm.setBase(cm.getBase() + intervalOnPause);
							cm.start();

							// More than 999 ms left means at least a whole second remained, so the
							// countdown is rebuilt with exactly that remainder.
							if (lst_cnt_down1 > 999) {
								WebService.counter = new MyCount(lst_cnt_down1,
										500);
								WebService.counter.start();
							}

							// The answer clock restarts from its last whole second; for example,
							// 12 seconds left gives a 12000 ms timer.
							if (WebService.execute_question_timer) {
								WebService.counter6 = new MyCount6(
										my_last_question_time * 1000, 500);
								WebService.counter6.start();
							}

							if (lst_cnt_down2 > 999) {
								// blank_layout is shown while fun facts run. Its visibility
								// decides whether the result view or the fun-fact view comes back
								// for the rest of the wait.
								if (blank_layout.getVisibility() == View.GONE) {

									img_sign.setVisibility(View.VISIBLE);

									correct_wrong_layout
									.setVisibility(View.VISIBLE);
									question_layout
									.setVisibility(View.VISIBLE);
									option_timer_source_layout
									.setVisibility(View.VISIBLE);
									fun_facts_layout
									.setVisibility(View.GONE);

								} else {
									img_sign.setVisibility(View.GONE);
									question_layout.setVisibility(View.GONE);
									option_timer_source_layout
									.setVisibility(View.GONE);
									fun_facts_layout
									.setVisibility(View.VISIBLE);
								}

								question_countdown_timer_layout
								.setVisibility(View.GONE);

								// Options stay locked while the wait for the next question runs.
								rad_ans1.setEnabled(false);
								rad_ans2.setEnabled(false);
								rad_ans3.setEnabled(false);
								rad_ans4.setEnabled(false);

								WebService.counter2 = new MyCount2(
										lst_cnt_down2, 500);
								WebService.counter2.start();
							}

						}

					} catch (Exception e) {

					}
				}
			});

			// Declining the second guess ends the 10-second window early and continues the way
			// MyCount3's finish does: the wait for the next question starts unless one is already
			// running, then the 5-second result pause begins.
			img_show_correct_ans.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						option_timer_source_layout.setVisibility(View.VISIBLE);
						another_guess_layout.setVisibility(View.GONE);
						btn_pause.setVisibility(View.VISIBLE);
						WebService.counter3.cancel();

						// Tap counts are reset so the next question needs two fresh taps.
						first_chk_click_counter = 0;
						second_chk_click_counter = 0;
						third_chk_click_counter = 0;
						fourth_chk_click_counter = 0;

						long intervalOnPause = (SystemClock.elapsedRealtime() - lst_tot_time);
						cm.setBase(cm.getBase() + intervalOnPause);
						cm.start();
						try {

							// The wait is the next question's start second minus the current movie
							// second; for example, 300 minus 262 gives 38000 ms. On the last
							// question, current_idx + 1 is out of range and the inner catch skips
							// the timer.
							if (!is_timer_running_two) {
								long quest_wait_sec = Long.parseLong(elapsed_time
										.get(current_idx + 1)) - tot_seconds;
								WebService.counter2 = new MyCount2(quest_wait_sec
										* 1000, 500);
								WebService.counter2.start();
							}

						} catch (Exception ex) {

						}

						WebService.counter4 = new MyCount4(5000, 500);
						WebService.counter4.start();

						// On the last question the next-question countdown is hidden, since none
						// follows.
						if ((current_idx + 1) == question_id.size()) {
							countdown_layout.setVisibility(View.GONE);
						}

					} catch (Exception e) {

					}
				}
			});

			footer_admob.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// Buying a second guess. Guests get the guest dialog, and users short of stars get an
			// offer to buy more. Otherwise the 10-second window is stopped and get_another_guess
			// charges the stars and reopens the question.
			img_another_guess.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!WebService.UserLabel.equals("Guest")) {

						// Balances are compared as integers parsed from WebService strings; a
						// non-numeric value throws out of the handler.
						if (Integer.parseInt(WebService.user_credit) >= Integer
								.parseInt(WebService.life_line_two_guess_credit)) {
							WebService.counter3.cancel();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								new get_another_guess().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
							else
								new get_another_guess().execute();
						} else {
							// The "Buy stars" button leads to purchase_credit, and "Close" only
							// dismisses.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									Screen_Question.this);
							builder.setTitle("Buy Star");
							builder.setMessage("Oh no! You do not have enough stars to select the another guess.\nLet's fix that problem!");
							builder.setPositiveButton(
									"Buy stars",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											purchase_credit();
										}
									});

							builder.setNegativeButton(
									"Close",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

							AlertDialog dialog = builder.create();
							dialog.show();
						}
					} else {
						uf.guest_dialog(Screen_Question.this);
					}

				}

			});

			// Each option box's touches go only to its GestureDetector, and returning true keeps
			// the CheckBox from toggling itself. Checking therefore happens only in the gesture
			// code below.
			rad_ans1.setOnTouchListener(new View.OnTouchListener() {
				private GestureDetector gestureDetector = new GestureDetector(
						Screen_Question.this,
						new GestureDetector.SimpleOnGestureListener() {

							// A double tap commits option a at once, without the confirming second
							// tap.
							@Override
							public boolean onDoubleTap(MotionEvent e) {

								try {
									rad_ans1.setChecked(true);
									rad_ans2.setChecked(false);
									rad_ans3.setChecked(false);
									rad_ans4.setChecked(false);

									// Finds the entry whose text matches the question on screen
									// and records the seconds spent (limit minus seconds left) and
									// the marks. Marks stay 0 unless the stored letter is a;
									// otherwise get_marks gives the seconds left, capped at 30.
									// For example, a limit of 30 with 12 left stores "18" seconds
									// and, if correct, 12 marks.
									int marks = 0;
									for (int i = 0; i < elapsed_time.size(); i++) {
										if (question.get(i).equals(
												txt_m_que.getText().toString())) {
											user_answer_time.set(
													i,
													""
															+ (answer_time_limit - user_last_time_for_answer));
											if (answer.get(i).equals("a")) {
												marks = get_marks(user_last_time_for_answer);
											}
											answer_score.set(i, "" + marks);
										}
									}

									// The answer clock is stopped before grading so that its
									// finish does not grade this question again.
									WebService.counter6.cancel();
									WebService.execute_question_timer = false;
									which_rad_select = 1;
									// chk_answer reads the box checked just above and shows the
									// right and wrong icons.
									chk_answer(current_idx);

									another_guess_layout.setVisibility(View.GONE);
									// A second guess is offered only when the pick scored nothing,
									// fifty-fifty was not used on this question and no second
									// guess has been used yet. The options are then locked and
									// MyCount3 gives 10 seconds to decide.
									if ((!use_fifty_fifty)
											&& (marks <= 0)
											&& (use_2guess.get(current_idx)
													.equals("0"))) {

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										another_guess_layout
										.setVisibility(View.VISIBLE);
										if ((current_idx + 1) != elapsed_time
												.size()) {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										}

										WebService.counter3 = new MyCount3(
												10000,
												500);
										WebService.counter3.start();
									} else {

										// Otherwise the answer is final. Tap counts are reset and
										// the options locked; unless this is the last question,
										// the wait for the next one starts. MyCount4 then shows
										// the result for 5 seconds before the fun facts or the
										// end.
										first_chk_click_counter = 0;
										second_chk_click_counter = 0;
										third_chk_click_counter = 0;
										fourth_chk_click_counter = 0;

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										if ((current_idx + 1) != elapsed_time
												.size()) {

											btn_pause
											.setVisibility(View.VISIBLE);

											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											long quest_wait_sec = Long.parseLong(elapsed_time
													.get(current_idx + 1))
													- tot_seconds;
											WebService.counter2 = new MyCount2(
													quest_wait_sec * 1000,
													500);
											WebService.counter2.start();
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											countdown_layout
											.setVisibility(View.GONE);
										}

										WebService.counter4 = new MyCount4(
												5000,
												500);
										WebService.counter4.start();
									}
									// The vibration and fifty-fifty flags are cleared only after
									// use_fifty_fifty has been read in the offer test above.
									vibrate_on = false;
									use_fifty_fifty = false;
								} catch (Exception ex) {

								}

								return super.onDoubleTap(e);
							}

							// The first single tap only checks option a and clears the other
							// options' tap counts. On the first two questions it also reminds the
							// player that a second tap approves.
							@Override
							public boolean onSingleTapConfirmed(MotionEvent e) {
								try {
									first_chk_click_counter++;
									if (first_chk_click_counter == 1) {

										second_chk_click_counter = 0;
										third_chk_click_counter = 0;
										fourth_chk_click_counter = 0;

										rad_ans1.setChecked(true);
										rad_ans2.setChecked(false);
										rad_ans3.setChecked(false);
										rad_ans4.setChecked(false);

										if (current_idx <= 1) {
											uf.alert(Screen_Question.this,
													"Tap again to approve");
										}

									} else {
										// A second single tap on the same option commits it
										// exactly as the double tap does, grading against the
										// letter a.
										rad_ans1.setChecked(true);
										rad_ans2.setChecked(false);
										rad_ans3.setChecked(false);
										rad_ans4.setChecked(false);

										int marks = 0;
										for (int i = 0; i < elapsed_time.size(); i++) {
											if (question
													.get(i)
													.equals(txt_m_que
															.getText()
															.toString())) {
												user_answer_time
												.set(i,
														""
																+ (answer_time_limit - user_last_time_for_answer));
												if (answer.get(i).equals("a")) {
													marks = get_marks(user_last_time_for_answer);
												}
												answer_score.set(i, ""
														+ marks);
											}
										}

										// The answer clock is cancelled here too, before grading,
										// for the same reason as in the double-tap path.
										WebService.counter6.cancel();
										WebService.execute_question_timer = false;
										which_rad_select = 1;
										chk_answer(current_idx);

										another_guess_layout
										.setVisibility(View.GONE);
										// Same second-guess test as the double-tap path: no score,
										// no fifty-fifty and no earlier second guess.
										if ((!use_fifty_fifty)
												&& (marks <= 0)
												&& (use_2guess
														.get(current_idx)
														.equals("0"))) {

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											another_guess_layout
											.setVisibility(View.VISIBLE);
											if ((current_idx + 1) != elapsed_time
													.size()) {

												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											}

											WebService.counter3 = new MyCount3(
													10000, 500);
											WebService.counter3.start();
										} else {
											// On a final answer, all four tap counts are cleared
											// so the next question starts from a first tap.
											first_chk_click_counter = 0;
											second_chk_click_counter = 0;
											third_chk_click_counter = 0;
											fourth_chk_click_counter = 0;

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											if ((current_idx + 1) != elapsed_time
													.size()) {
												btn_pause
												.setVisibility(View.VISIBLE);

												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);

												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);

												long quest_wait_sec = Long.parseLong(elapsed_time
														.get(current_idx + 1))
														- tot_seconds;
												WebService.counter2 = new MyCount2(
														quest_wait_sec
														* 1000,
														500);
												WebService.counter2.start();
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);

												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);

												countdown_layout
												.setVisibility(View.GONE);
											}

											WebService.counter4 = new MyCount4(
													5000, 500);
											WebService.counter4.start();
										}
										vibrate_on = false;
										use_fifty_fifty = false;

									}
								} catch (Exception ex) {

								}
								return super.onSingleTapConfirmed(e);
							}

						});

				// The gesture detector sees every event, and consuming them all keeps the box's
				// own click handling out.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});

			// Option b uses the same gesture handling as option a, graded against the letter b and
			// recorded as selection 2.
			rad_ans2.setOnTouchListener(new View.OnTouchListener() {
				private GestureDetector gestureDetector = new GestureDetector(
						Screen_Question.this,
						new GestureDetector.SimpleOnGestureListener() {

							@Override
							public boolean onDoubleTap(MotionEvent e) {

								try {
									rad_ans2.setChecked(true);
									rad_ans1.setChecked(false);
									rad_ans3.setChecked(false);
									rad_ans4.setChecked(false);

									int marks = 0;
									// The text match finds the question entry; marks become
									// positive only when the stored answer is b and time was left.
									for (int i = 0; i < elapsed_time.size(); i++) {
										if (question.get(i).equals(
												txt_m_que.getText().toString())) {
											user_answer_time.set(i, ""
													+ (answer_time_limit - user_last_time_for_answer));
											if (answer.get(i).equals("b")) {
												marks = get_marks(user_last_time_for_answer);
											}
											answer_score.set(i, "" + marks);
										}
									}

									WebService.counter6.cancel();
									WebService.execute_question_timer = false;
									which_rad_select = 2;
									chk_answer(current_idx);

									another_guess_layout.setVisibility(View.GONE);
									if ((!use_fifty_fifty)
											&& (marks <= 0)
											&& (use_2guess.get(current_idx)
													.equals("0"))) {

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										another_guess_layout
										.setVisibility(View.VISIBLE);
										if ((current_idx + 1) != elapsed_time
												.size()) {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										}

										WebService.counter3 = new MyCount3(
												10000,
												500);
										WebService.counter3.start();
									} else {
										first_chk_click_counter = 0;
										second_chk_click_counter = 0;
										third_chk_click_counter = 0;
										fourth_chk_click_counter = 0;

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										if ((current_idx + 1) != elapsed_time
												.size()) {
											btn_pause
											.setVisibility(View.VISIBLE);

											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											long quest_wait_sec = Long.parseLong(elapsed_time
													.get(current_idx + 1))
													- tot_seconds;
											WebService.counter2 = new MyCount2(
													quest_wait_sec * 1000,
													500);
											WebService.counter2.start();
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											countdown_layout
											.setVisibility(View.GONE);
										}

										WebService.counter4 = new MyCount4(
												5000,
												500);
										WebService.counter4.start();
									}
									vibrate_on = false;
									use_fifty_fifty = false;
								} catch (Exception ex) {

								}

								return super.onDoubleTap(e);
							}

							@Override
							public boolean onSingleTapConfirmed(MotionEvent e) {
								try {
									// The first tap on b zeroes the counts of a, c and d, so
									// switching options always needs a fresh confirming tap.
									second_chk_click_counter++;
									if (second_chk_click_counter == 1) {

										first_chk_click_counter = 0;
										third_chk_click_counter = 0;
										fourth_chk_click_counter = 0;

										rad_ans2.setChecked(true);
										rad_ans1.setChecked(false);
										rad_ans3.setChecked(false);
										rad_ans4.setChecked(false);

										if (current_idx <= 1) {
											uf.alert(Screen_Question.this,
													"Tap again to approve");
										}

									} else {
										rad_ans2.setChecked(true);
										rad_ans1.setChecked(false);
										rad_ans3.setChecked(false);
										rad_ans4.setChecked(false);

										int marks = 0;
										for (int i = 0; i < elapsed_time.size(); i++) {
											if (question
													.get(i)
													.equals(txt_m_que
															.getText()
															.toString())) {
												user_answer_time
												.set(i,
														""
																+ (answer_time_limit - user_last_time_for_answer));
												if (answer.get(i).equals("b")) {
													marks = get_marks(user_last_time_for_answer);
												}
												answer_score.set(i, "" + marks);
											}
										}

										WebService.counter6.cancel();
										WebService.execute_question_timer = false;
										which_rad_select = 2;
										chk_answer(current_idx);

										another_guess_layout
										.setVisibility(View.GONE);
										if ((!use_fifty_fifty)
												&& (marks <= 0)
												&& (use_2guess
														.get(current_idx)
														.equals("0"))) {

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											another_guess_layout
											.setVisibility(View.VISIBLE);
											if ((current_idx + 1) != elapsed_time
													.size()) {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											}

											WebService.counter3 = new MyCount3(
													10000, 500);
											WebService.counter3.start();
										} else {
											first_chk_click_counter = 0;
											second_chk_click_counter = 0;
											third_chk_click_counter = 0;
											fourth_chk_click_counter = 0;

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											if ((current_idx + 1) != elapsed_time
													.size()) {
												btn_pause
												.setVisibility(View.VISIBLE);
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												long quest_wait_sec = Long.parseLong(elapsed_time
														.get(current_idx + 1))
														- tot_seconds;
												WebService.counter2 = new MyCount2(
														quest_wait_sec
														* 1000,
														500);
												WebService.counter2.start();
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												countdown_layout
												.setVisibility(View.GONE);
											}

											WebService.counter4 = new MyCount4(
													5000, 500);
											WebService.counter4.start();
										}
										vibrate_on = false;
										use_fifty_fifty = false;
									}
								} catch (Exception ex) {

								}
								return super.onSingleTapConfirmed(e);
							}

						});

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});

			// Option c uses the same gesture handling, graded against the letter c and recorded as
			// selection 3.
			rad_ans3.setOnTouchListener(new View.OnTouchListener() {
				private GestureDetector gestureDetector = new GestureDetector(
						Screen_Question.this,
						new GestureDetector.SimpleOnGestureListener() {

							@Override
							public boolean onDoubleTap(MotionEvent e) {

								try {
									rad_ans3.setChecked(true);
									rad_ans1.setChecked(false);
									rad_ans2.setChecked(false);
									rad_ans4.setChecked(false);

									int marks = 0;
									for (int i = 0; i < elapsed_time.size(); i++) {
										if (question.get(i).equals(
												txt_m_que.getText().toString())) {
											user_answer_time.set(i, ""
													+ (answer_time_limit - user_last_time_for_answer));
											// Marks are earned only when the stored letter is c; a
											// wrong pick keeps the initial 0.
											if (answer.get(i).equals("c")) {
												marks = get_marks(user_last_time_for_answer);
											}

											answer_score.set(i, "" + marks);
										}
									}

									WebService.counter6.cancel();
									WebService.execute_question_timer = false;
									which_rad_select = 3;
									chk_answer(current_idx);

									another_guess_layout.setVisibility(View.GONE);
									if ((!use_fifty_fifty)
											&& (marks <= 0)
											&& (use_2guess.get(current_idx)
													.equals("0"))) {

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										another_guess_layout
										.setVisibility(View.VISIBLE);
										if ((current_idx + 1) != elapsed_time
												.size()) {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										}

										WebService.counter3 = new MyCount3(
												10000,
												500);
										WebService.counter3.start();
									} else {
										first_chk_click_counter = 0;
										second_chk_click_counter = 0;
										third_chk_click_counter = 0;
										fourth_chk_click_counter = 0;

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										if ((current_idx + 1) != elapsed_time
												.size()) {
											btn_pause
											.setVisibility(View.VISIBLE);

											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											long quest_wait_sec = Long.parseLong(elapsed_time
													.get(current_idx + 1))
													- tot_seconds;
											WebService.counter2 = new MyCount2(
													quest_wait_sec * 1000,
													500);
											WebService.counter2.start();
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											countdown_layout
											.setVisibility(View.GONE);
										}

										WebService.counter4 = new MyCount4(
												5000,
												500);
										WebService.counter4.start();
									}
									vibrate_on = false;
									use_fifty_fifty = false;
								} catch (Exception ex) {

								}

								return super.onDoubleTap(e);
							}

							@Override
							public boolean onSingleTapConfirmed(MotionEvent e) {
								try {
									// The count for c rises with each single tap, and any value
									// past 1 commits.
									third_chk_click_counter++;
									if (third_chk_click_counter == 1) {
										first_chk_click_counter = 0;
										second_chk_click_counter = 0;
										fourth_chk_click_counter = 0;

										rad_ans3.setChecked(true);
										rad_ans1.setChecked(false);
										rad_ans2.setChecked(false);
										rad_ans4.setChecked(false);

										if (current_idx <= 1) {
											uf.alert(Screen_Question.this,
													"Tap again to approve");
										}

									} else {
										rad_ans3.setChecked(true);
										rad_ans1.setChecked(false);
										rad_ans2.setChecked(false);
										rad_ans4.setChecked(false);

										int marks = 0;
										for (int i = 0; i < elapsed_time.size(); i++) {
											if (question
													.get(i)
													.equals(txt_m_que
															.getText()
															.toString())) {
												user_answer_time
												.set(i,
														""
																+ (answer_time_limit - user_last_time_for_answer));
												if (answer.get(i).equals("c")) {
													marks = get_marks(user_last_time_for_answer);
												}
												answer_score.set(i, "" + marks);
											}
										}

										WebService.counter6.cancel();
										WebService.execute_question_timer = false;
										which_rad_select = 3;
										chk_answer(current_idx);

										another_guess_layout
										.setVisibility(View.GONE);
										if ((!use_fifty_fifty)
												&& (marks <= 0)
												&& (use_2guess
														.get(current_idx)
														.equals("0"))) {

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											another_guess_layout
											.setVisibility(View.VISIBLE);
											if ((current_idx + 1) != elapsed_time
													.size()) {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											}

											WebService.counter3 = new MyCount3(
													10000, 500);
											WebService.counter3.start();
										} else {
											first_chk_click_counter = 0;
											second_chk_click_counter = 0;
											third_chk_click_counter = 0;
											fourth_chk_click_counter = 0;

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											if ((current_idx + 1) != elapsed_time
													.size()) {
												btn_pause
												.setVisibility(View.VISIBLE);
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												long quest_wait_sec = Long.parseLong(elapsed_time
														.get(current_idx + 1))
														- tot_seconds;
												WebService.counter2 = new MyCount2(
														quest_wait_sec
														* 1000,
														500);
												WebService.counter2.start();
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												countdown_layout
												.setVisibility(View.GONE);
											}

											WebService.counter4 = new MyCount4(
													5000, 500);
											WebService.counter4.start();
										}
										vibrate_on = false;
										use_fifty_fifty = false;
									}
								} catch (Exception ex) {

								}
								return super.onSingleTapConfirmed(e);
							}

						});

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});

			// Option d uses the same gesture handling, graded against the letter d and recorded as
			// selection 4.
			rad_ans4.setOnTouchListener(new View.OnTouchListener() {
				private GestureDetector gestureDetector = new GestureDetector(
						Screen_Question.this,
						new GestureDetector.SimpleOnGestureListener() {

							@Override
							public boolean onDoubleTap(MotionEvent e) {

								try {
									rad_ans4.setChecked(true);
									rad_ans1.setChecked(false);
									rad_ans2.setChecked(false);
									rad_ans3.setChecked(false);

									int marks = 0;
									for (int i = 0; i < elapsed_time.size(); i++) {
										if (question.get(i).equals(
												txt_m_que.getText().toString())) {
											user_answer_time.set(i, ""
													+ (answer_time_limit - user_last_time_for_answer));
											// Marks are earned only when the stored letter is d;
											// the score is written even when it is 0, overwriting
											// any earlier value.
											if (answer.get(i).equals("d")) {
												marks = get_marks(user_last_time_for_answer);
											}
											answer_score.set(i, "" + marks);
										}
									}

									WebService.counter6.cancel();
									WebService.execute_question_timer = false;
									which_rad_select = 4;
									chk_answer(current_idx);

									another_guess_layout.setVisibility(View.GONE);
									if ((!use_fifty_fifty)
											&& (marks <= 0)
											&& (use_2guess.get(current_idx)
													.equals("0"))) {

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										another_guess_layout
										.setVisibility(View.VISIBLE);
										if ((current_idx + 1) != elapsed_time
												.size()) {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);
											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);
											option_timer_source_layout
											.setVisibility(View.GONE);
											btn_pause
											.setVisibility(View.INVISIBLE);
										}

										WebService.counter3 = new MyCount3(
												10000,
												500);
										WebService.counter3.start();
									} else {
										first_chk_click_counter = 0;
										second_chk_click_counter = 0;
										third_chk_click_counter = 0;
										fourth_chk_click_counter = 0;

										rad_ans1.setEnabled(false);
										rad_ans2.setEnabled(false);
										rad_ans3.setEnabled(false);
										rad_ans4.setEnabled(false);

										if ((current_idx + 1) != elapsed_time
												.size()) {
											btn_pause
											.setVisibility(View.VISIBLE);

											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											long quest_wait_sec = Long.parseLong(elapsed_time
													.get(current_idx + 1))
													- tot_seconds;
											WebService.counter2 = new MyCount2(
													quest_wait_sec * 1000,
													500);
											WebService.counter2.start();
										} else {
											question_layout
											.setVisibility(View.GONE);
											question_countdown_timer_layout
											.setVisibility(View.GONE);

											fab.setVisibility(View.GONE);
											correct_wrong_layout
											.setVisibility(View.VISIBLE);
											question_source_layout
											.setVisibility(View.VISIBLE);

											countdown_layout
											.setVisibility(View.GONE);
										}

										WebService.counter4 = new MyCount4(
												5000,
												500);
										WebService.counter4.start();
									}
									vibrate_on = false;
									use_fifty_fifty = false;
								} catch (Exception ex) {

								}

								return super.onDoubleTap(e);
							}

							@Override
							public boolean onSingleTapConfirmed(MotionEvent e) {
								try {
									// The count for d rises with each single tap, and any value
									// past 1 commits.
									fourth_chk_click_counter++;
									if (fourth_chk_click_counter == 1) {
										first_chk_click_counter = 0;
										second_chk_click_counter = 0;
										third_chk_click_counter = 0;

										rad_ans4.setChecked(true);
										rad_ans1.setChecked(false);
										rad_ans2.setChecked(false);
										rad_ans3.setChecked(false);

										if (current_idx <= 1) {
											uf.alert(Screen_Question.this,
													"Tap again to approve");
										}

									} else {
										rad_ans4.setChecked(true);
										rad_ans1.setChecked(false);
										rad_ans2.setChecked(false);
										rad_ans3.setChecked(false);

										int marks = 0;
										for (int i = 0; i < elapsed_time.size(); i++) {
											if (question
													.get(i)
													.equals(txt_m_que
															.getText()
															.toString())) {
												user_answer_time
												.set(i,
														""
																+ (answer_time_limit - user_last_time_for_answer));
												if (answer.get(i).equals("d")) {
													marks = get_marks(user_last_time_for_answer);
												}
												answer_score.set(i, "" + marks);
											}
										}

										WebService.counter6.cancel();
										WebService.execute_question_timer = false;
										which_rad_select = 4;
										chk_answer(current_idx);

										another_guess_layout
										.setVisibility(View.GONE);
										if ((!use_fifty_fifty)
												&& (marks <= 0)
												&& (use_2guess
														.get(current_idx)
														.equals("0"))) {

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											another_guess_layout
											.setVisibility(View.VISIBLE);
											if ((current_idx + 1) != elapsed_time
													.size()) {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												option_timer_source_layout
												.setVisibility(View.GONE);
												btn_pause
												.setVisibility(View.INVISIBLE);
											}

											WebService.counter3 = new MyCount3(
													10000, 500);
											WebService.counter3.start();
										} else {
											first_chk_click_counter = 0;
											second_chk_click_counter = 0;
											third_chk_click_counter = 0;
											fourth_chk_click_counter = 0;

											rad_ans1.setEnabled(false);
											rad_ans2.setEnabled(false);
											rad_ans3.setEnabled(false);
											rad_ans4.setEnabled(false);

											if ((current_idx + 1) != elapsed_time
													.size()) {
												btn_pause
												.setVisibility(View.VISIBLE);
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												long quest_wait_sec = Long.parseLong(elapsed_time
														.get(current_idx + 1))
														- tot_seconds;
												WebService.counter2 = new MyCount2(
														quest_wait_sec
														* 1000,
														500);
												WebService.counter2.start();
											} else {
												question_layout
												.setVisibility(View.GONE);
												question_countdown_timer_layout
												.setVisibility(View.GONE);
												fab.setVisibility(View.GONE);
												correct_wrong_layout
												.setVisibility(View.VISIBLE);
												question_source_layout
												.setVisibility(View.VISIBLE);
												countdown_layout
												.setVisibility(View.GONE);
											}

											WebService.counter4 = new MyCount4(
													5000, 500);
											WebService.counter4.start();
										}
										vibrate_on = false;
										use_fifty_fifty = false;
									}
								} catch (Exception ex) {

								}
								return super.onSingleTapConfirmed(e);
							}

						});

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});

		} catch (Exception e) {
			// Any setup exception ends up here and is shown to the user with its message.
			uf.Show_Alert_Dialog(Screen_Question.this,
					"Error : " + e.getMessage());
		}

	}

	/**
	 * Reads the vibrate and brightness switches into WebService strings. Both default to "1", the
	 * value the timers test for "on".
	 */
	public void loadSavedPreferences() {
		WebService.sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		WebService.vibrate = WebService.sharedPreferences.getString("Vibrate",
				"1");
		WebService.brightness = WebService.sharedPreferences.getString(
				"Brightness", "1");

	}

	@Override
	protected void onDestroy() {
		// Every shared timer is cancelled so that none fires into this finished screen. The
		// answer-clock flag that other code reads is cleared, and billing is released after that.
		uf.cancelNotification(this, 0);

		for (CountDownTimer timer : new CountDownTimer[] { WebService.counter, WebService.counter2,
				WebService.counter3, WebService.counter4, WebService.counter5, WebService.counter6 }) {
			if (timer != null) {
				timer.cancel();
			}
		}
		WebService.execute_question_timer = false;

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}

		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.disposeWhenFinished();
			mHelper = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen posts the end-of-game notification unless finish_movie or the end of
		// the fun facts already cleared set_noti.
		if (set_noti == true) {
			uf.generateNotification(this, "Trivia Candy",
					WebService.end_game_notification);
		}
	}

	/**
	 * The back key is ignored, so it cannot end the session.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Marks equal the seconds left on the answer clock, capped at 30. For example, 12 left gives
	 * 12, 45 left after more time gives 30, and 0 left gives 0.
	 */
	public int get_marks(long user_last_time_for_answer) {
		int marks = 0;
		if (user_last_time_for_answer > 30) {
			marks = 30;
		} else {
			marks = Integer.parseInt("" + user_last_time_for_answer);
		}
		return marks;
	}

	/**
	 * Marks the right option with a check icon, matching its letter in any case. Then the wrong
	 * pick, 1 to 4, gets a cross; 0 marks no wrong pick, as after a timeout.
	 */
	public void set_correct_answer(String ans, int pos, int last_chek) {
		if (ans.toLowerCase().equals("a")) {
			rad_ans1.setButtonDrawable(R.drawable.ic_check);
		} else if (ans.toLowerCase().equals("b")) {
			rad_ans2.setButtonDrawable(R.drawable.ic_check);
		} else if (ans.toLowerCase().equals("c")) {
			rad_ans3.setButtonDrawable(R.drawable.ic_check);
		} else if (ans.toLowerCase().equals("d")) {
			rad_ans4.setButtonDrawable(R.drawable.ic_check);
		}

		if (last_chek == 1) {
			rad_ans1.setButtonDrawable(R.drawable.ic_wrong);
		} else if (last_chek == 2) {
			rad_ans2.setButtonDrawable(R.drawable.ic_wrong);
		} else if (last_chek == 3) {
			rad_ans3.setButtonDrawable(R.drawable.ic_wrong);
		} else if (last_chek == 4) {
			rad_ans4.setButtonDrawable(R.drawable.ic_wrong);
		}

	}

	/**
	 * Grades question pos from whichever box is checked, testing a to d and then the hidden fifth
	 * box that the timers check to mean "no answer". It records the letter in answer_sel, sets
	 * answer_valid to "1" when right, and shows the right or wrong sign. Any exception, such as a
	 * pos out of range, is swallowed.
	 */
	public void chk_answer(int pos) {

		try {

			// Dims the screen again after an answer when the brightness setting is on.
			dimmer_brightness_unlock();

			if (rad_ans1.isChecked()) {
				answer_sel.set(pos, "a");
				if (answer.get(pos).equals("a")) {
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				} else {
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos), pos, 1);
				}
			} else if (rad_ans2.isChecked()) {
				answer_sel.set(pos, "b");
				if (answer.get(pos).equals("b")) {
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				} else {
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos), pos, 2);
				}
			} else if (rad_ans3.isChecked()) {
				answer_sel.set(pos, "c");
				if (answer.get(pos).equals("c")) {
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				} else {
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos), pos, 3);
				}
			} else if (rad_ans4.isChecked()) {
				answer_sel.set(pos, "d");
				if (answer.get(pos).equals("d")) {
					answer_valid.set(pos, "1");
					img_sign.setImageResource(R.drawable.ic_correct_answer);
				} else {
					img_sign.setImageResource(R.drawable.ic_wrong_answer);
					set_correct_answer(answer.get(pos), pos, 4);
				}
			} else if (rad_ans5.isChecked()) {
				answer_sel.set(pos, "Not Selected");
				img_sign.setImageResource(R.drawable.ic_wrong_answer);
				set_correct_answer(answer.get(pos), pos, 0);
			} else {
				answer_sel.set(pos, "Not Selected");
				img_sign.setImageResource(R.drawable.ic_wrong_answer);
				set_correct_answer(answer.get(pos), pos, 0);
			}

		} catch (Exception e) {

		}

	}

	public void FindViewById() {
		img_menu = (ImageView) findViewById(R.id.img_menu);
		txt_score = (TextView) findViewById(R.id.txt_score);
		txt_point = (TextView) findViewById(R.id.txt_point);
		lbl_name = (TextView) findViewById(R.id.lbl_name);
		outer_layout = (LinearLayout) findViewById(R.id.outer_layout);

		cm = (Chronometer) findViewById(R.id.chronometer1);
		txt_hh = (TextView) findViewById(R.id.txt_hour);
		txt_mm = (TextView) findViewById(R.id.txt_minute);
		txt_ss = (TextView) findViewById(R.id.txt_second);

		btn_pause = (Button) findViewById(R.id.btn_pause);

		question_layout = (RelativeLayout) findViewById(R.id.question_layout);
		correct_wrong_layout = (RelativeLayout) findViewById(R.id.correct_wrong_layout);
		another_guess_layout = (RelativeLayout) findViewById(R.id.another_guess_layout);
		option_timer_source_layout = (RelativeLayout) findViewById(R.id.option_timer_source_layout);
		fun_facts_layout = (RelativeLayout) findViewById(R.id.fun_facts_layout);
		countdown_layout = (RelativeLayout) findViewById(R.id.countdown_layout);
		question_countdown_timer_layout = (RelativeLayout) findViewById(R.id.question_countdown_timer_layout);
		question_source_layout = (RelativeLayout) findViewById(R.id.question_source_layout);

		txt_m_name = (TextView) findViewById(R.id.txt_movie_name);

		txt_m_que_seq = (TextView) findViewById(R.id.txt_question_seq);
		txt_m_que = (TextView) findViewById(R.id.txt_movie_question);

		txt_count_down_time = (TextView) findViewById(R.id.txt_count_down_time);
		txt_count_down_msg = (TextView) findViewById(R.id.txt_count_down_msg);

		img_sign = (ImageView) findViewById(R.id.img_sign);

		rad_grp_ans = (LinearLayout) findViewById(R.id.rdo_ans);

		rad_ans1 = (CheckBox) findViewById(R.id.ans1);
		rad_ans2 = (CheckBox) findViewById(R.id.ans2);
		rad_ans3 = (CheckBox) findViewById(R.id.ans3);
		rad_ans4 = (CheckBox) findViewById(R.id.ans4);
		rad_ans5 = (CheckBox) findViewById(R.id.ans5);

		// Pie-style progress for the answer clock. Its maximum is 30 to match the default limit,
		// and MyCount6 sets its value to the seconds used.
		que_count = (ProgressIndicator) findViewById(R.id.seekBar1);
		que_count.setForegroundColor(Color.parseColor("#2a36b1"));
		que_count.setBackgroundColor(Color.parseColor("#afbfff"));
		que_count.setPieStyle(true);
		que_count.setMaxValue(30);

		lbl_count_sec = (TextView) findViewById(R.id.lbl_count_sec);

		img_source = (ImageView) findViewById(R.id.img_source);
		txt_funfact_source = (TextView) findViewById(R.id.txt_funfact_source);
		txt_next_funfact = (TextView) findViewById(R.id.txt_next_funfact);

		fab = (ImageView) findViewById(R.id.fab);
		menuLayout = findViewById(R.id.menu_layout);
		arcLayout = (ArcLayout) findViewById(R.id.arc_layout);
		// Every arc item and the fab send clicks to this activity's onClick.
		int size = arcLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			arcLayout.getChildAt(i).setOnClickListener(this);
		}
		fab.setOnClickListener(this);

		img_add_time = (ImageView) findViewById(R.id.img_add_time);
		img_fifty_fifty = (ImageView) findViewById(R.id.img_fifty_fifty);
		img_facebook_share = (ImageView) findViewById(R.id.img_facebook_share);
		img_show_correct_ans = (ImageView) findViewById(R.id.img_show_correct_ans);
		img_another_guess = (ImageView) findViewById(R.id.img_another_guess);
		footer_admob = (RelativeLayout) findViewById(R.id.footer_admob);
		blank_layout = (RelativeLayout) findViewById(R.id.blank_layout);

	}

	@Override
	public void onClick(View v) {
		// Only the fab id is handled. Guests get the guest dialog instead of the lifeline menu.
		if (v.getId() == R.id.fab) {
			if (!WebService.UserLabel.equals("Guest")) {
				onFabClick(v);
			} else {
				uf.guest_dialog(Screen_Question.this);
			}

		}
	}

	/**
	 * The fab's selected state tracks whether the menu is open: when selected the menu is hidden,
	 * when not it is shown, and then the state flips.
	 */
	private void onFabClick(View v) {
		if (v.isSelected()) {
			hideMenu();
		} else {
			showMenu();
		}
		v.setSelected(!v.isSelected());
	}

	/**
	 * Swaps the fab icon, shows the menu and animates every arc item out from the fab to its own
	 * place, all together over 400 ms with an overshoot.
	 */
	private void showMenu() {
		try {

			String uriPath = "android.resource://" + getPackageName() + "/"
					+ R.drawable.ic_fab_menu;
			Ion.with(fab).load(uriPath);

			menuLayout.setVisibility(View.VISIBLE);
			arcLayout.setVisibility(View.VISIBLE);

			List<Animator> animList = new ArrayList<Animator>();

			for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
				animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
			}

			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(400);
			animSet.setInterpolator(new OvershootInterpolator());
			animSet.playTogether(animList);
			animSet.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Animates the items back into the fab in reverse child order with an anticipating ease. The
	 * layouts are hidden only when the set ends, so the items stay visible while they move.
	 */
	private void hideMenu() {
		try {

			List<Animator> animList = new ArrayList<Animator>();

			for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
				animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
			}

			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(400);
			animSet.setInterpolator(new AnticipateInterpolator());
			animSet.playTogether(animList);
			animSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					menuLayout.setVisibility(View.GONE);
					arcLayout.setVisibility(View.GONE);
				}
			});
			animSet.start();
			String uriPath = "android.resource://" + getPackageName() + "/"
					+ R.drawable.ic_fab;
			Ion.with(fab).load(uriPath);
		} catch (Exception e) {

		}

	}

	/**
	 * Moves the item onto the fab, then returns an animator that spins it two full turns while
	 * sliding that offset back to 0. For example, with the fab at x 500 and the item at x 300, dx
	 * is 200, so the item starts 200 px to the right and ends at its place.
	 */
	private Animator createShowItemAnimator(View item) {
		float dx = fab.getX() - item.getX();
		float dy = fab.getY() - item.getY();

		item.setRotation(0f);
		item.setTranslationX(dx);
		item.setTranslationY(dy);

		Animator anim = ObjectAnimator.ofPropertyValuesHolder(item,
				AnimatorUtils.rotation(0f, 720f), AnimatorUtils
						.translationX(dx, 0f), AnimatorUtils
						.translationY(dy, 0f));
		return anim;

	}

	/**
	 * Reverse of the show animator. Translations are reset at the end so the next show measures
	 * offsets from the item's layout position.
	 */
	private Animator createHideItemAnimator(final View item) {
		float dx = fab.getX() - item.getX();
		float dy = fab.getY() - item.getY();
		Animator anim = ObjectAnimator.ofPropertyValuesHolder(item,
				AnimatorUtils.rotation(720f, 0f),
				AnimatorUtils.translationX(0f, dx),
				AnimatorUtils.translationY(0f, dy));

		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				item.setTranslationX(0f);
				item.setTranslationY(0f);
			}
		});

		return anim;
	}

	/**
	 * Fills the header with the user's stars and points. Tapping the outer layout opens the
	 * purchase dialog for non-guests.
	 */
	public void header() {
		txt_score.setText(WebService.user_credit);
		txt_point.setText(WebService.user_point);
		lbl_name.setText("");

		img_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uf.show_custom_menu(Screen_Question.this,
						Screen_Question.this, v, true);
			}
		});

		outer_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!WebService.UserLabel.equals("Guest")) {
					purchase_credit();
				} else {
					uf.guest_dialog(Screen_Question.this);
				}
			}
		});
	}

	/**
	 * Wires the three lifelines. Each one checks connectivity and the star balance, posts the cost
	 * to the points endpoint on this thread, takes the returned balance as the new
	 * WebService.user_credit, shows and saves it, and finally closes the menu.
	 */
	public void footer() {
		img_add_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					if (uf.chkinternet(Screen_Question.this)) {
						if (Integer.parseInt(WebService.user_credit) >= Integer
								.parseInt(WebService.life_line_more_time_credit)) {

							cnt_more_time++;

							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("user_id",
									WebService.UserID));
							params.add(new BasicNameValuePair("user_credit", ""
									+ WebService.life_line_more_time_credit));
							WebService.result = uf
									.getHttpPost(
											"http://quiz-api.example/appfiles/MovieTriva/admin/JSON/reduce_points.php",
											params);
							try {
								// Only user_credit is taken from the reply. The other reads just
								// require the keys to be present, and a missing key jumps to the
								// JSON catch after the balance was already stored.
								JSONObject c = new JSONObject(WebService.result);
								c.getString("StatusID");
								WebService.user_credit = c
										.getString("user_credit");
								c.getString("StatusID");
								c.getString("Error");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// More time rebuilds the answer clock with 15 extra seconds and raises
							// the limit and the progress maximum by 15. For example, 8 seconds
							// left becomes a 23-second clock against a 45-second limit.
							WebService.counter6.cancel();
							WebService.execute_question_timer = false;

							my_last_question_time += 15;

							answer_time_limit += 15;

							que_count.setMaxValue(answer_time_limit);
							WebService.counter6 = new MyCount6(
									my_last_question_time * 1000, 500);
							WebService.counter6.start();
							use_more_time = true;
						} else {
							uf.alert(Screen_Question.this,
									"You do not have enough stars.");
						}

						txt_score.setText(WebService.user_credit);
						uf.savePreferences(WebService.perfUserCredit,
								WebService.user_credit, Screen_Question.this);
					} else {
						uf.alert(Screen_Question.this,
								WebService.internet_connection);
					}
				} catch (Exception e) {

				}

				hideMenu();
				fab.setSelected(false);
			}
		});

		img_fifty_fifty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (uf.chkinternet(Screen_Question.this)) {
						// Fifty-fifty can be used once per question; MyCount6's finish clears the
						// flag for the next one.
						if (!use_fifty_fifty) {
							if (Integer.parseInt(WebService.user_credit) >= Integer
									.parseInt(WebService.life_line_fifty_fifty_credit)) {

								cnt_fifty_fifty++;

								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("user_id",
										WebService.UserID));
								params.add(new BasicNameValuePair("user_credit",
										""
												+ WebService.life_line_fifty_fifty_credit));
								WebService.result = uf
										.getHttpPost(
												"http://quiz-api.example/appfiles/MovieTriva/admin/JSON/reduce_points.php",
												params);
								try {
									JSONObject c = new JSONObject(WebService.result);
									c.getString("StatusID");
									WebService.user_credit = c
											.getString("user_credit");
									c.getString("StatusID");
									c.getString("Error");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// The two options removed depend on the right letter: a removes b
								// and d, b removes c and d, c removes a and b, and d removes a and
								// c. The removed options get the fifty-fifty cross and are
								// disabled.
								if (answer.get(current_idx).equals("a")) {
									rad_ans2.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans4.setButtonDrawable(R.drawable.ic_wrong_fifty);

									rad_ans2.setEnabled(false);
									rad_ans4.setEnabled(false);
								} else if (answer.get(current_idx).equals("b")) {
									rad_ans3.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans4.setButtonDrawable(R.drawable.ic_wrong_fifty);

									rad_ans3.setEnabled(false);
									rad_ans4.setEnabled(false);
								} else if (answer.get(current_idx).equals("c")) {
									rad_ans1.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans2.setButtonDrawable(R.drawable.ic_wrong_fifty);
									
									rad_ans1.setEnabled(false);
									rad_ans2.setEnabled(false);
								} else if (answer.get(current_idx).equals("d")) {

									rad_ans1.setButtonDrawable(R.drawable.ic_wrong_fifty);
									rad_ans3.setButtonDrawable(R.drawable.ic_wrong_fifty);
									
									rad_ans1.setEnabled(false);
									rad_ans3.setEnabled(false);
								}

								use_fifty_fifty = true;
							} else {
								uf.alert(Screen_Question.this,
										"You do not have enough stars.");
							}

							txt_score.setText(WebService.user_credit);
							uf.savePreferences(WebService.perfUserCredit,
									WebService.user_credit, Screen_Question.this);
						} else {
							uf.alert(Screen_Question.this,
									"You are already use for this question.");
						}
					} else {
						uf.alert(Screen_Question.this,
								WebService.internet_connection);
					}
				} catch (Exception e) {

				}

				hideMenu();
				fab.setSelected(false);
			}
		});

		img_facebook_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (uf.chkinternet(Screen_Question.this)) {
						// The share lifeline is not offered on the last question, and it needs the
						// share app to have a launch intent. It can be used once per question.
						if ((current_idx + 1) != elapsed_time.size()) {
							boolean appInstalled = appInstalledOrNot("com.facebook.katana");
							if (appInstalled) {
								if (!use_facebook_share) {
									if (Integer.parseInt(WebService.user_credit) >= Integer
											.parseInt(WebService.life_line_facebook_share_credit)) {

										cnt_fb_share++;

										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair(
												"user_id", WebService.UserID));
										params.add(new BasicNameValuePair(
												"user_credit",
												""
														+ WebService.life_line_facebook_share_credit));
										WebService.result = uf
												.getHttpPost(
														"http://quiz-api.example/appfiles/MovieTriva/admin/JSON/reduce_points.php",
														params);
										try {
											JSONObject c = new JSONObject(WebService.result);
											c.getString("StatusID");
											WebService.user_credit = c
													.getString("user_credit");
											c.getString("StatusID");
											c.getString("Error");
										} catch (JSONException e) {
											e.printStackTrace();
										}

										// Sends that app a link carrying the user id and the
										// current question id.
										Intent shareIntent = new Intent();
										shareIntent
												.setAction(Intent.ACTION_SEND);
										shareIntent.setType("text/plain");
										shareIntent.putExtra(
												android.content.Intent.EXTRA_TEXT,
												"http://quiz-api.example/appfiles/MovieTriva/admin/facebook_share_question.php?uid="
														+ WebService.UserID
														+ "&qid="
														+ question_id
																.get(current_idx));
										shareIntent
												.setPackage("com.facebook.katana");
										startActivity(shareIntent);

										// The question counts as skipped. The result and fun-fact
										// views come up, the question is copied into the fb_ lists
										// with its position, and once_execute keeps MyCount6's
										// finish from starting another result pause.
										use_facebook_share = true;
										question_layout.setVisibility(View.GONE);
										option_timer_source_layout
												.setVisibility(View.GONE);
										fab.setVisibility(View.GONE);

										img_sign.setVisibility(View.GONE);
										correct_wrong_layout
												.setVisibility(View.VISIBLE);
										countdown_layout
												.setVisibility(View.VISIBLE);
										fun_facts_layout
												.setVisibility(View.VISIBLE);
										blank_layout.setVisibility(View.VISIBLE);

										fb_question.add(question
												.get(current_idx));
										fb_question_id
												.add(question_id
														.get(current_idx));
										fb_option1.add(option1
												.get(current_idx));
										fb_option2.add(option2
												.get(current_idx));
										fb_option3.add(option3
												.get(current_idx));
										fb_option4.add(option4
												.get(current_idx));
										fb_answer.add(answer.get(current_idx));
										fb_elapsed_time.add(elapsed_time
												.get(current_idx));
										fb_source
												.add(source.get(current_idx));
										fb_que_position.add(""
												+ current_idx);

										once_execute = true;

										// The wait to the next question uses a 1000 ms tick here.
										// For example, a next question at 300 s with 262 s reached
										// gives 38 seconds.
										if ((current_idx + 1) < elapsed_time
												.size()) {
											int quest_wait_sec = Integer
													.parseInt(elapsed_time
															.get(current_idx + 1))
													- tot_seconds;

											WebService.counter2 = new MyCount2(
													quest_wait_sec * 1000,
													1000);
											WebService.counter2.start();
										} else {
											correct_wrong_layout
													.setVisibility(View.GONE);
										}

										WebService.counter4 = new MyCount4(
												5000,
												500);
										WebService.counter4.start();

									} else {
										uf.alert(Screen_Question.this,
												"You do not have enough stars.");
									}

									txt_score.setText(WebService.user_credit);
									uf.savePreferences(
											WebService.perfUserCredit,
											WebService.user_credit,
											Screen_Question.this);
								} else {
									uf.alert(Screen_Question.this,
											"You are already use for this question.");
								}
							} else {
								Toast.makeText(Screen_Question.this,
										"Please install facebook app to use this feature", Toast.LENGTH_LONG)
										.show();
							}
						}

						hideMenu();
						fab.setSelected(false);
					} else {
						uf.alert(Screen_Question.this,
								WebService.internet_connection);
					}
				} catch (Exception e) {

				}

				hideMenu();
				fab.setSelected(false);
			}
		});
	}

	/**
	 * Reports whether the share app has a launch intent; the package it checks is fixed in the
	 * body.
	 */
	private boolean appInstalledOrNot(String uri) {
		Intent mIntent = getPackageManager().getLaunchIntentForPackage(
				"com.facebook.katana");
		if (mIntent != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Charges the second-guess cost in the background. It then reopens the current question with
	 * the first pick locked and restarts the answer clock from the seconds that were left.
	 */
	public class get_another_guess extends AsyncTask<String, String, String> {
		String msg = "";
		String strStatusID = "0";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uf.Show_Custom_Progress_Dialog(Screen_Question.this);
		}

		@Override
		protected String doInBackground(String... args) {
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", WebService.UserID));
				params.add(new BasicNameValuePair("user_credit", ""
						+ WebService.life_line_two_guess_credit));
				WebService.result = uf
						.getHttpPost(
								"http://quiz-api.example/appfiles/MovieTriva/admin/JSON/reduce_points.php",
								params);
				try {
					JSONObject c = new JSONObject(WebService.result);
					c.getString("StatusID");
					WebService.user_credit = c.getString("user_credit");
					c.getString("StatusID");
					c.getString("Error");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			try {

				uf.Close_Custom_Progress_Dialog();

				// Brings the question and timer back and hides the result, fun-fact and offer
				// views; the pause button stays hidden while the guess runs.
				question_layout.setVisibility(View.VISIBLE);
				option_timer_source_layout.setVisibility(View.VISIBLE);
				question_countdown_timer_layout.setVisibility(View.VISIBLE);
				question_source_layout.setVisibility(View.GONE);
				btn_pause.setVisibility(View.INVISIBLE);

				correct_wrong_layout.setVisibility(View.GONE);
				fun_facts_layout.setVisibility(View.GONE);
				another_guess_layout.setVisibility(View.GONE);

				// Marking the second guess used makes a second wrong pick final.
				use_2guess.set(current_idx, "1");
				cnt_guess_again++;

				// The option picked before stays disabled while the others get their normal
				// drawable back; the first pick keeps its cross.
				if (which_rad_select == 1) {
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
					rad_ans1.setEnabled(false);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(true);
				} else if (which_rad_select == 2) {
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(false);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(true);
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
				} else if (which_rad_select == 3) {
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(false);
					rad_ans4.setEnabled(true);
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
				} else if (which_rad_select == 4) {
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(false);
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
				}

				// The answer clock was cancelled when the first pick was committed, so it is
				// rebuilt from its last whole second.
				WebService.counter6 = new MyCount6(
						my_last_question_time * 1000, 500);
				WebService.counter6.start();

				txt_score.setText(WebService.user_credit);
				uf.savePreferences(WebService.perfUserCredit,
						WebService.user_credit, Screen_Question.this);
			} catch (Exception ex) {

			}

		}
	}

	@Override
	protected void onStart() {
		// Returning to the screen reloads the settings, sets flag to 0 so the next tick rebuilds
		// the answer clock, and turns the end notification back on.
		super.onStart();
		loadSavedPreferences();
		flag = 0;
		set_noti = true;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		try {
			// Reading the milliseconds through a GMT calendar gives hours, minutes and seconds
			// with no timezone offset. For example, 3725000 ms gives 01:02:05; hours wrap after
			// 24.
			Calendar calendar = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			calendar.setTimeInMillis(SystemClock.elapsedRealtime()
					- cm.getBase());
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			int sec = calendar.get(Calendar.SECOND);

			// Kept so that pause, resume and the guess window can move the chronometer base by the
			// gap since this tick.
			lst_tot_time = SystemClock.elapsedRealtime();

			txt_hh.setText(get_2_point("" + hour));
			txt_mm.setText(get_2_point("" + min));
			txt_ss.setText(get_2_point("" + sec));

			// The comparison is between two-digit strings, so "5" from the intent matches "05".
			if (txt_hh.getText().equals(get_2_point(q_hours))
					&& txt_mm.getText().equals(get_2_point(q_minutes))
					&& txt_ss.getText().equals(get_2_point(q_seconds))) {
				cm.stop();
				is_finish = true;
				finish_movie();
			}

			if (!is_finish) {
				// For example, 00:04:22 gives 262.
				tot_seconds = (3600 * hour) + (60 * min) + sec;

				// Picks the highest index whose start second has been reached. For example, with
				// starts at 60, 180 and 300, second 262 selects index 1.
				for (int i = 0; i < elapsed_time.size(); i++) {
					if (Integer.parseInt(elapsed_time.get(i)) <= tot_seconds) {
						current_idx = i;
					}
				}

				if (current_idx >= 0) {

					txt_m_que.setText(question.get(current_idx));
					rad_ans1.setText(option1.get(current_idx));
					rad_ans2.setText(option2.get(current_idx));
					rad_ans3.setText(option3.get(current_idx));
					rad_ans4.setText(option4.get(current_idx));

					txt_m_que_seq.setText("Question " + (current_idx + 1));

					if (flag == 0) {

						flag = 1;
						vibrate_on = true;
						user_last_time_for_answer = 0;
						answer_time_limit = 30;
						que_count.setValue(0);

						// Seconds since the question appeared decide the answer clock. A value of
						// 1 gives the full limit. Under 31 gives the rest, so joining 5 seconds
						// late gives 25. Anything later gives a 500 ms clock that ends at once and
						// grades the question as unanswered.
						int secs_since_question = tot_seconds
								- Integer.parseInt(elapsed_time
										.get(current_idx));

						// Skipped while an answer clock is already running, for example after a
						// resume.
						if (!WebService.execute_question_timer) {
							if (secs_since_question == 1) {
								WebService.counter6 = new MyCount6(
										answer_time_limit * 1000, 500);
								WebService.counter6.start();
							} else if (secs_since_question < 31) {
								tmp_tot_seconds = answer_time_limit - secs_since_question;

								WebService.counter6 = new MyCount6(
										tmp_tot_seconds * 1000, 500);
								WebService.counter6.start();
							} else {
								WebService.counter6 = new MyCount6(500, 500);
								WebService.counter6.start();
							}
						}

					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Adds up marks and seconds over all questions and counts those with positive marks as
	 * correct. It then closes this screen without the end notification and opens the share screen
	 * if any questions were shared, otherwise the finish screen. The per-question lists and the
	 * totals are passed as string extras.
	 */
	public void finish_movie() {
		try {

			uf.cancelNotification(this, 0);

			int tot_score = 0;
			int tot_time = 0;
			int tot_correct_ans = 0;
			for (int k = 0; k < elapsed_time.size(); k++) {
				tot_score += Integer.parseInt(answer_score.get(k));
				tot_time += Integer.parseInt(user_answer_time.get(k));
				if (Integer.parseInt(answer_score.get(k)) > 0) {
					tot_correct_ans++;
				}
			}

			set_noti = false;
			finish();

			Intent intent;
			if (fb_question_id.size() > 0) {
				intent = new Intent(this, Screen_Facebook_Share_Question.class);
				intent.putStringArrayListExtra("fb_question_id", fb_question_id);
			} else {
				intent = new Intent(this, Screen_Quiz_Finish.class);
			}

			intent.putStringArrayListExtra("question_id", question_id);
			intent.putStringArrayListExtra("question_ans", answer_sel);
			intent.putStringArrayListExtra("question_ans_score", answer_score);
			intent.putStringArrayListExtra("question_ans_time", user_answer_time);
			intent.putExtra("MovieName", mname);
			intent.putExtra("quiz_id", q_id);
			intent.putExtra("tot_score", "" + tot_score);
			intent.putExtra("tot_time", "" + tot_time);
			intent.putExtra("tot_correct_ans", "" + tot_correct_ans);
			intent.putExtra("cnt_more_time", "" + cnt_more_time);
			intent.putExtra("cnt_fb_share", "" + cnt_fb_share);
			intent.putExtra("cnt_fifty_fifty", "" + cnt_fifty_fifty);
			intent.putExtra("cnt_guess_again", "" + cnt_guess_again);

			startActivity(intent);

		} catch (Exception e) {

		}
	}

	/* Get Movie Question List from the webservice */
	class get_quiz_question extends AsyncTask<String, String, String> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uf.Show_Custom_Progress_Dialog(Screen_Question.this);
		}

		@Override
		protected String doInBackground(String... args) {
			// Posts the quiz id and parses the "details" array. Each element appends one entry to
			// every parallel list and seeds the status lists with their defaults.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("q_id", "" + q_id));
			WebService.result = uf
					.Get_Data_From_Server(
							"http://quiz-api.example/appfiles/MovieTriva/admin/JSON/get_quiz_question_list.php",
							nvps);
			try {
				msg = WebService.result;

				JSONObject json1 = new JSONObject(WebService.result.trim());
				JSONArray JA = json1.getJSONArray("details");
				for (int i = 0; i < JA.length(); i++) {
					JSONObject json = JA.getJSONObject(i);
					question.add(json.getString("question_text"));
					question_id.add(json.getString("question_id"));
					option1.add(json.getString("option_a"));
					option2.add(json.getString("option_b"));
					option3.add(json.getString("option_c"));
					option4.add(json.getString("option_d"));
					answer.add(json.getString("answer"));
					elapsed_time.add(json.getString("elapsed_time"));
					source.add(json.getString("source"));
					use_2guess.add("0");
					user_answer_time.add("30");
					answer_valid.add("0");
					answer_score.add("0");
					answer_sel.add("");

					// Records this question's slice of funfact as "start,end". With 3 facts
					// already stored and 2 new ones, the pair is "3,4". Without a fun_facts array
					// the previous last fact is reused ("2,2" when 3 are stored), and with no
					// facts at all it is "0,0".
					int start_idx = funfact.size();
					int end_idx = funfact.size() - 1;
					try {
						JSONArray JA2 = json.getJSONArray("fun_facts");
						for (int j = 0; j < JA2.length(); j++) {
							JSONObject json2 = JA2.getJSONObject(j);
							funfact.add(json2.getString("fun_fact"));
						}

						end_idx = funfact.size() - 1;
					} catch (Exception ex) {
						if (funfact.size() > 0) {
							start_idx = funfact.size() - 1;
						} else {
							start_idx = 0;
							end_idx = 0;
						}
					}
					funfact_ques.add(start_idx + "," + end_idx);
				}

			} catch (Exception e) {
				// On a parse failure the lists keep whatever was appended before it, and the
				// message is logged.
				msg = e.toString();
				Log.e("Fail 3", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			try {
				uf.Close_Custom_Progress_Dialog();

				// Shows the first fun fact if any were loaded, for the next-fact button to step
				// from.
				funfact_cur_size = funfact.size();
				if (funfact_cur_size > 0) {
					txt_funfact_source.setText("" + funfact.get(funfact_cur_idx));
				}

				// Starts the chronometer from zero now that questions exist. When the first
				// question starts after second 0, MyCount counts down to it; for example, 45 gives
				// 45000 ms.
				cm.setBase(SystemClock.elapsedRealtime());
				cm.start();

				if (elapsed_time.size() > 0) {
					if (Integer.parseInt(elapsed_time.get(0)) > 0) {
						WebService.counter = new MyCount(Long
								.parseLong(elapsed_time.get(0)) * 1000, 500);
						WebService.counter.start();
					}
				}

				cal2 = Calendar.getInstance();

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Countdown to the first question. Ticks show mm:ss with "First Question in", keep the options
	 * disabled and save the remaining time for pause. At 2 seconds left it vibrates and brightens
	 * the screen when those settings are on.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				if (rad_ans1.isChecked()) {
					rad_ans1.setChecked(false);
				}
				if (rad_ans2.isChecked()) {
					rad_ans2.setChecked(false);
				}
				if (rad_ans3.isChecked()) {
					rad_ans3.setChecked(false);
				}
				if (rad_ans4.isChecked()) {
					rad_ans4.setChecked(false);
				}

				// The hidden fifth box is checked so that, if no option is picked, chk_answer
				// records "Not Selected".
				rad_ans5.setChecked(true);

				rad_ans1.setButtonDrawable(R.drawable.radio_design);
				rad_ans2.setButtonDrawable(R.drawable.radio_design);
				rad_ans3.setButtonDrawable(R.drawable.radio_design);
				rad_ans4.setButtonDrawable(R.drawable.radio_design);

				rad_ans1.setEnabled(true);
				rad_ans2.setEnabled(true);
				rad_ans3.setEnabled(true);
				rad_ans4.setEnabled(true);

				// The question views come up; the tick that follows sets up the answer clock,
				// since flag is still 0.
				question_layout.setVisibility(View.VISIBLE);
				correct_wrong_layout.setVisibility(View.GONE);
				img_sign.setVisibility(View.VISIBLE);
				option_timer_source_layout.setVisibility(View.VISIBLE);
				question_countdown_timer_layout.setVisibility(View.VISIBLE);

				question_source_layout.setVisibility(View.GONE);
				fun_facts_layout.setVisibility(View.GONE);
				fab.setVisibility(View.VISIBLE);
				another_guess_layout.setVisibility(View.GONE);

				is_timer_running_first = false;
				lst_cnt_down1 = 0;
			} catch (Exception ex) {

			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

			try {
				int h = (int) (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24);
				int m = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
				int s = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

				// Minutes include whole hours, so 65 minutes 3 seconds shows as 65:03.
				txt_count_down_time.setText(get_2_point("" + (h * 60 + m))
						+ ":" + get_2_point("" + s));

				txt_count_down_msg.setText("First Question in:  ");

				is_timer_running_first = true;
				lst_cnt_down1 = millisUntilFinished;

				rad_ans1.setEnabled(false);
				rad_ans2.setEnabled(false);
				rad_ans3.setEnabled(false);
				rad_ans4.setEnabled(false);

				if (h == 0 && m == 0 && s == 2) {
					if (WebService.vibrate.equals("1")) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(1000);
					}
					if (WebService.brightness.equals("1"))
						brightness_unlock();
				}
			} catch (Exception ex) {

			}

		}

	}

	/**
	 * Countdown to the next question. Its finish stops the fun facts, clears the last question's
	 * checks, drawables and layouts, resets the limit to 30, and sets flag to 0 so the next tick
	 * sets up the new question's answer clock.
	 */
	public class MyCount2 extends CountDownTimer {

		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {

				// Stops the fun-fact rotation so no fact from the last question replaces the new
				// one.
				if (WebService.counter5 != null) {
					WebService.counter5.cancel();
				}

				if (rad_ans1.isChecked()) {
					rad_ans1.setChecked(false);
				}
				if (rad_ans2.isChecked()) {
					rad_ans2.setChecked(false);
				}
				if (rad_ans3.isChecked()) {
					rad_ans3.setChecked(false);
				}
				if (rad_ans4.isChecked()) {
					rad_ans4.setChecked(false);
				}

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

				answer_time_limit = 30;
				que_count.setMaxValue(30);
				que_count.setValue(0);
				lbl_count_sec.setText("30");

				flag = 0;
				tmp_tot_seconds = -1;

				is_timer_running_two = false;
				lst_cnt_down2 = 0;

				// Clearing once_execute lets the new question's answer clock schedule its own
				// result pause.
				once_execute = false;
				blank_layout.setVisibility(View.GONE);

			} catch (Exception ex) {

			}

		}

		@Override
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void onTick(long millisUntilFinished) {

			try {
				int h = (int) (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24);
				int m = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
				int s = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

				txt_count_down_time.setText(get_2_point("" + (h * 60 + m))
						+ ":" + get_2_point("" + s));

				txt_count_down_msg.setText("Next Question in:  ");
				// Saved for pause. is_timer_running_two also keeps the answer paths from starting
				// a second MyCount2.
				lst_cnt_down2 = millisUntilFinished;

				is_timer_running_two = true;

				if (h == 0 && m == 0 && s == 2) {
					if (WebService.vibrate.equals("1")) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(1000);
					}
					if (WebService.brightness.equals("1"))
						brightness_unlock();
				}

			} catch (Exception ex) {

			}

		}

	}

	/**
	 * 10-second window to buy a second guess. When it runs out the answer stands and play
	 * continues as in the decline handler: the wait for the next question, then the result pause.
	 */
	public class MyCount3 extends CountDownTimer {

		public MyCount3(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				option_timer_source_layout.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.VISIBLE);

				another_guess_layout.setVisibility(View.GONE);

				// Moves the chronometer base past the time since its last tick, as resume does.
				long intervalOnPause = (SystemClock.elapsedRealtime() - lst_tot_time);
				cm.setBase(cm.getBase() + intervalOnPause);
				cm.start();
				rad_ans1.setEnabled(false);
				rad_ans2.setEnabled(false);
				rad_ans3.setEnabled(false);
				rad_ans4.setEnabled(false);

				first_chk_click_counter = 0;
				second_chk_click_counter = 0;
				third_chk_click_counter = 0;
				fourth_chk_click_counter = 0;

				try {

					// On the last question current_idx + 1 is out of range, and the inner catch
					// skips the next-question timer.
					if (!is_timer_running_two) {
						long quest_wait_sec = Long.parseLong(elapsed_time
								.get(current_idx + 1)) - tot_seconds;
						WebService.counter2 = new MyCount2(quest_wait_sec
								* 1000, 500);
						WebService.counter2.start();
					}

				} catch (Exception ex) {

				}

				WebService.counter4 = new MyCount4(5000, 500);
				WebService.counter4.start();

				if ((current_idx + 1) == question_id.size()) {
					countdown_layout.setVisibility(View.GONE);
				}

			} catch (Exception ex) {

			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

			int h = (int) (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24);
			int m = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
			int s = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

			txt_count_down_time.setText(get_2_point("" + (h * 60 + m)) + ":"
					+ get_2_point("" + s));

			txt_count_down_msg.setText("Another Guess: ");

		}

	}

	/**
	 * 5-second pause that shows the result. Afterwards the current question's fun facts start,
	 * unless it was the last question, which ends the quiz. Its ticks only set once_execute.
	 */
	public class MyCount4 extends CountDownTimer {

		public MyCount4(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				if ((current_idx + 1) != elapsed_time.size()) {
					fun_facts_layout.setVisibility(View.VISIBLE);
					option_timer_source_layout.setVisibility(View.GONE);

					img_sign.setVisibility(View.GONE);

					blank_layout.setVisibility(View.VISIBLE);

					// For example, "3,4" gives facts 3 through 4.
					String str_fun = funfact_ques.get(current_idx);
					String[] str_arr = str_fun.split(",");
					start_idx_fun = Integer.parseInt(str_arr[0]);
					end_idx_fun = Integer.parseInt(str_arr[1]);


					if (funfact.size() > 0) {
						txt_funfact_source.setText("" + funfact.get(start_idx_fun));
						current_idx_fun = start_idx_fun;
						WebService.counter5 = new MyCount5(funfact_duration, 500);
						WebService.counter5.start();
					}
				} else {
					finish_movie();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			int hours = (int) (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24);
			int minutes = (int) (TimeUnit.MILLISECONDS
					.toMinutes(millisUntilFinished) % 60);
			int seconds = (int) (TimeUnit.MILLISECONDS
					.toSeconds(millisUntilFinished) % 60);

			once_execute = true;
		}

	}

	/**
	 * Shows the current question's facts one at a time, each for funfact_duration. After the last
	 * fact the end notification is turned off and, for users whose purchase flag is "0", an ad is
	 * shown.
	 */
	public class MyCount5 extends CountDownTimer {

		public MyCount5(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				current_idx_fun++;
				if (current_idx_fun <= end_idx_fun) {
					if (funfact.size() > 0) {
						txt_funfact_source.setText("" + funfact.get(current_idx_fun));
						WebService.counter5 = new MyCount5(funfact_duration, 500);
						WebService.counter5.start();
					}
				} else {
					set_noti = false;
					if (WebService.UserPurchase.equals("0")) {
						show_leadbolt();
					}
				}
			} catch (Exception e) {

			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	/**
	 * Registers the ad listener, starts the AppTracker session and asks for the ad at
	 * LOCATION_CODE to be cached; the listener shows it once caching is done.
	 */
	public void show_leadbolt() {
		AppTracker.setModuleListener(leadboltListener);
		AppTracker.startSession(getApplicationContext(), WebService.APP_API_KEY);
		AppTracker.destroyModule();

		AppTracker.loadModuleToCache(getApplicationContext(), WebService.LOCATION_CODE);

	}

	/**
	 * When a module finishes caching, it is shown on the UI thread for whichever of the two
	 * location codes it matches. The other callbacks take no action.
	 */
	private AppModuleListener leadboltListener = new AppModuleListener() {
		@Override
		public void onModuleCached(final String location) {

			runOnUiThread(new Runnable() {
				public void run() {

					if (location.equals(WebService.LOCATION_CODE)) {

						AppTracker.loadModule(getApplicationContext(),
								WebService.LOCATION_CODE);
					} else if (location.equals(WebService.LOCATION_CODE_VIDEO)) {

						AppTracker.loadModule(getApplicationContext(),
								WebService.LOCATION_CODE_VIDEO);
					}

				}
			});

		}

		@Override
		public void onModuleFailed(String location, String errorMessage,
				boolean is_fallback_available) {
		}

		@Override
		public void onModuleLoaded(final String location) {

			if (location.equals(WebService.LOCATION_CODE)) {
			} else if (location.equals(WebService.LOCATION_CODE_VIDEO)) {
			}

		}

		@Override
		public void onModuleClicked(String location) {
		}

		@Override
		public void onModuleClosed(final String location) {
			runOnUiThread(new Runnable() {
				public void run() {

					if (location.equals(WebService.LOCATION_CODE)) {

					} else if (location.equals(WebService.LOCATION_CODE_VIDEO)) {

					}

				}

			});
		}

		@Override
		public void onMediaFinished(boolean viewCompleted) {

		}
	};

	/**
	 * The answer clock. Ticks store the seconds left, mark the clock as running, set the progress
	 * to the seconds used and vibrate at 2 seconds left. Its finish resets the lifelines and the
	 * limit and grades a question left unanswered. Unless once_execute is set, it also shows the
	 * result and schedules the next question and the result pause.
	 */
	public class MyCount6 extends CountDownTimer {

		public MyCount6(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				WebService.execute_question_timer = false;

				// The lifeline menu is closed, since its lifelines apply only while the clock
				// runs.
				hideMenu();
				fab.setSelected(false);

				answer_time_limit = 30;
				que_count.setMaxValue(30);
				que_count.setValue(0);
				lbl_count_sec.setText("30");

				use_fifty_fifty = false;
				use_more_time = false;
				use_facebook_share = false;

				first_chk_click_counter = 0;
				second_chk_click_counter = 0;
				third_chk_click_counter = 0;
				fourth_chk_click_counter = 0;

				// A hidden correct_wrong_layout means no answer was committed, so the question is
				// graded now from whatever is checked.
				if (correct_wrong_layout.getVisibility() == View.GONE) {
					rad_ans1.setButtonDrawable(R.drawable.radio_design);
					rad_ans2.setButtonDrawable(R.drawable.radio_design);
					rad_ans3.setButtonDrawable(R.drawable.radio_design);
					rad_ans4.setButtonDrawable(R.drawable.radio_design);
					
					rad_ans1.setEnabled(true);
					rad_ans2.setEnabled(true);
					rad_ans3.setEnabled(true);
					rad_ans4.setEnabled(true);
					
					chk_answer(current_idx);
				}

				another_guess_layout.setVisibility(View.GONE);

				btn_pause.setVisibility(View.VISIBLE);

				// once_execute is set when the share lifeline or a running result pause has
				// already scheduled what comes next.
				if (once_execute == false) {
					if ((current_idx + 1) != elapsed_time.size()) {
						correct_wrong_layout.setVisibility(View.VISIBLE);
						question_source_layout.setVisibility(View.VISIBLE);
						option_timer_source_layout.setVisibility(View.VISIBLE);

						img_sign.setVisibility(View.VISIBLE);

						question_countdown_timer_layout
								.setVisibility(View.GONE);
						question_layout.setVisibility(View.GONE);
						fab.setVisibility(View.GONE);

						rad_ans1.setEnabled(false);
						rad_ans2.setEnabled(false);
						rad_ans3.setEnabled(false);
						rad_ans4.setEnabled(false);

						// The next-question wait starts here only if none is already running, with
						// a 1000 ms tick.
						if (!is_timer_running_two) {
							int quest_wait_sec = Integer
									.parseInt(elapsed_time
											.get(current_idx + 1))
									- tot_seconds;
							WebService.counter2 = new MyCount2(
									quest_wait_sec * 1000, 1000);
							WebService.counter2.start();
						}

					} else {
						// On the last question only the result is shown, and MyCount4's finish
						// then ends the quiz.
						rad_ans1.setEnabled(false);
						rad_ans2.setEnabled(false);
						rad_ans3.setEnabled(false);
						rad_ans4.setEnabled(false);

						correct_wrong_layout.setVisibility(View.VISIBLE);
						question_source_layout.setVisibility(View.VISIBLE);
						option_timer_source_layout.setVisibility(View.VISIBLE);
						img_sign.setVisibility(View.VISIBLE);
						question_layout.setVisibility(View.GONE);
						question_countdown_timer_layout.setVisibility(View.GONE);
						fab.setVisibility(View.GONE);

						countdown_layout.setVisibility(View.GONE);
					}

					WebService.counter4 = new MyCount4(5000, 500);
					WebService.counter4.start();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			try {

				// Seconds are taken modulo 60 of the remaining time; for example, 12400 ms gives
				// 12.
				int s = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

				my_last_question_time = s;
				user_last_time_for_answer = s;
				WebService.execute_question_timer = true;
				// Progress shows the seconds used; for example, a limit of 30 with 12 left gives
				// 18. Negative values are clamped to 0.
				long seconds_used = answer_time_limit - user_last_time_for_answer;
				if (seconds_used < 0) {
					seconds_used = 0;
				}
				if (user_last_time_for_answer < 0) {
					user_last_time_for_answer = 0;
				}
				que_count.setValue((int) seconds_used);
				lbl_count_sec.setText(uf
						.get_2_point("" + user_last_time_for_answer));

				// Vibrates at 2 seconds left only if vibration is on and no answer has been
				// committed for this question.
				if (s == 2 && WebService.vibrate.equals("1") && vibrate_on) {
					Vibrator v = (Vibrator) getApplicationContext()
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(1000);
				}

			} catch (Exception e) {

			}

		}

	}

	/**
	 * Left-pads a one-character string with "0" and passes other lengths through unchanged. For
	 * example, "7" gives "07" and "12" stays "12".
	 */
	public String get_2_point(String no) {
		String str_no = no;
		if (no.length() == 1) {
			str_no = "0" + no;
		}
		return str_no;
	}

	/**
	 * Writes system brightness 200 on the 0 to 255 scale and disables the keyguard so that the
	 * screen can be read when a question is about to appear. The timers call it at 2 seconds left
	 * when the brightness setting is on.
	 */
	public void brightness_unlock() {
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 200);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock key = km.newKeyguardLock("keyguard");
		key.disableKeyguard();
	}

	/**
	 * After an answer, sets the system brightness to 0 and keeps the keyguard disabled, but only
	 * when the brightness setting is "1".
	 */
	public void dimmer_brightness_unlock() {
		if (WebService.brightness.equals("1")) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 0);
			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock key = km.newKeyguardLock("keyguard");
			key.disableKeyguard();
		}
	}

	/**
	 * Full-screen dialog with the purchase choices that can only be closed through its done
	 * button. Each choice sets buy_star before starting, so the completion path credits the right
	 * count. The premium choice is hidden once the purchase flag is "1".
	 */
	@SuppressLint("NewApi")
	public void purchase_credit() {

		try {
			final Dialog dialog1 = new Dialog(Screen_Question.this,
					R.style.DialogCustomTheme);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.screen_purchase_stars);
			dialog1.setCancelable(false);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			dialog1.getWindow().setLayout(width, height);

			TextView txt_done = (TextView) dialog1.findViewById(R.id.txt_done);
			RelativeLayout buy_premium_layout = (RelativeLayout) dialog1
					.findViewById(R.id.buy_premium_layout);

			if (WebService.UserPurchase.equals("1")) {
				buy_premium_layout.setVisibility(View.GONE);
			}

			RelativeLayout img_share_free_gift = (RelativeLayout) dialog1
					.findViewById(R.id.five_star_layout);
			RelativeLayout img_ninty_nine_dollar = (RelativeLayout) dialog1
					.findViewById(R.id.twenty_star_layout);
			RelativeLayout img_three_ninty_nine_dollar = (RelativeLayout) dialog1
					.findViewById(R.id.hundred_star_layout);

			dialog1.show();

			txt_done.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog1.dismiss();
				}
			});

			buy_premium_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					buy_star = 0;
					String payload = "";
					// All three paid choices launch the same fixed SKU with request code 10001,
					// and only buy_star tells them apart.
					WebService.SKU_INAPPITEM = "android.test.purchased";
					try {
						mHelper.launchPurchaseFlow(Screen_Question.this,
								WebService.SKU_INAPPITEM, 10001,
								mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});

			img_share_free_gift.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					// The free choice credits 5 stars through the share chooser; onActivityResult
					// with request code 1 shows the thanks text and adds buy_star.
					buy_star = 5;
					uf.show_custom_chooser(Screen_Question.this, txt_score);
				}
			});

			img_ninty_nine_dollar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					buy_star = 20;
					String payload = "";
					WebService.SKU_INAPPITEM = "android.test.purchased";
					try {
						mHelper.launchPurchaseFlow(Screen_Question.this,
								WebService.SKU_INAPPITEM, 10001,
								mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});

			img_three_ninty_nine_dollar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					buy_star = 100;
					String payload = "";
					WebService.SKU_INAPPITEM = "android.test.purchased";
					try {
						mHelper.launchPurchaseFlow(Screen_Question.this,
								WebService.SKU_INAPPITEM, 10001,
								mPurchaseFinishedListener, payload);
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					dialog1.dismiss();
				}
			});

		} catch (Exception e) {

		}
	}

	@Override
	public void receivedBroadcast() {
		// A purchase-update broadcast triggers a new inventory query, so that new purchases get
		// consumed.
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabAsyncInProgressException e) {
			complain("Error querying inventory. Another async operation in progress.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
					+ data);
			// Request code 1 comes from the share chooser and credits buy_star. Other results go
			// to the billing helper first, and fall back to the default handling only when the
			// helper does not claim them.
			if (requestCode == 1) {
				uf.alert(Screen_Question.this, WebService.inapp_success_share_text);
				uf.purchase_stars(Screen_Question.this, buy_star, txt_score);
			} else if (!mHelper.handleActivityResult(requestCode, resultCode,
					data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		} catch (Exception e) {

		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (mHelper == null)
				return;

			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
			// Any owned unit of the current SKU is consumed, which lets the item be bought again.
			Purchase gasPurchase = inventory.getPurchase(WebService.SKU_INAPPITEM);
			if (gasPurchase != null
					&& verifyDeveloperPayload(gasPurchase)) {
				Log.d(TAG, "We have gas. Consuming it.");
				try {
					mHelper.consumeAsync(inventory.getPurchase(WebService.SKU_INAPPITEM),
							mConsumeFinishedListener);
				} catch (IabAsyncInProgressException e) {
					complain("Error consuming gas. Another async operation in progress.");
				}
				return;
			} else {
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			}
		}
	};

	/**
	 * A failed purchase stops here. For the current SKU, stars are credited, a toast is chosen by
	 * buy_star (0 means premium), the SKU is cleared, ads are refreshed and the purchase is
	 * consumed.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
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

			if (purchase.getSku().equals(WebService.SKU_INAPPITEM)) {
				Log.d(TAG, "Purchase is gas. Starting gas consumption.");
				try {
					uf.purchase_stars(Screen_Question.this, buy_star, txt_score);
					if (buy_star == 0) {
						Toast.makeText(Screen_Question.this,
								WebService.inapp_success_premium_text,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Screen_Question.this,
								WebService.inapp_success_purchase_text,
								Toast.LENGTH_LONG).show();
					}
					WebService.SKU_INAPPITEM = "";

					// refresh ads here
					uf.admob(Screen_Question.this);
					
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabAsyncInProgressException e) {
					complain("Error consuming gas. Another async operation in progress.");
					return;
				}
			}
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Logs the consume result; on success alert only writes a debug log.
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				
				alert("You have purchased for removing ads from your app.");
			} else {
				complain("Error while consuming: " + result);
			}
			
			Log.d(TAG, "End consumption flow.");
		}
	};
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}

	/**
	 * Billing errors are written to the log only; nothing is shown to the user.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		Log.e(TAG, "Error: " + message);
	}
	
	void alert(String message) {
		Log.d(TAG, "Showing alert dialog: " + message);
	}
}
