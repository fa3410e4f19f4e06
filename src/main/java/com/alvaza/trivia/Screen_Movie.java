/*
 * Shows one movie trivia set before play and sells stars through in-app billing. onCreate reads
 * the set's intent extras, binds views and wires the header and body click handlers. It also
 * starts billing setup, which runs asynchronously through setup, receiver registration, an
 * inventory query and consumption of an owned item. The buy_star field carries the chosen amount
 * from the star dialog to the purchase or activity-result callback that credits it, and WebService
 * static fields hold the credit, user and SKU shared with other screens. For a registered user,
 * Start runs test_checking, which asks the server and opens Screen_Question when it answers "1".
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.candytrivia.android.util.IabBroadcastReceiver;
import com.candytrivia.android.util.IabHelper;
import com.candytrivia.android.util.IabResult;
import com.candytrivia.android.util.Inventory;
import com.candytrivia.android.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's API-level warnings are suppressed for the whole class; the one version-dependent call in
 * body() is guarded by a runtime SDK check.
 */
@SuppressLint("NewApi")
public class Screen_Movie extends Activity implements IabBroadcastReceiver.IabBroadcastListener {

    Utility_Function uf;
    TextView txt_movie_name, txt_score, txt_point, lbl_name;
    ImageView btn_start, img_description, img_buy_star, img_menu;
    LinearLayout outer_layout;
    /**
     * All but strError are overwritten in onCreate by getStringExtra, which yields null for a
     * missing extra, and are forwarded unchanged to Screen_Question. strError is written on the
     * test_checking background thread and read in its onPostExecute.
     */
    String mname = "", q_id = "", q_elasped_sec = "", q_hours = "", q_minutes = "", q_seconds = "", strError = "";
    String q_detail = "", q_instruction = "";
    Intent newActivity, intent;
    /**
     * Stars to credit for the pending purchase. Each option in purchase_credit sets it before its
     * flow starts, and it is read later by mPurchaseFinishedListener and by onActivityResult; 0
     * marks the premium option.
     */
    int buy_star = 0;

    /**
     * Stays null unless billing setup succeeds, which is why onDestroy checks it before
     * unregistering.
     */
    IabBroadcastReceiver mBroadcastReceiver;
    VerticalMarqueeTextView txt_instruction;

    // Debug tag, for logging
    static final String TAG = "IN APP DEMO";

    // The helper object
    IabHelper mHelper;

    /**
     * FindViewById must run before header(), body() and the setText calls because they all
     * dereference the view fields. Billing setup only starts here and finishes later on its own
     * callback. Any exception is swallowed, which can leave the screen partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_movie);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            uf = new Utility_Function();
            uf.permission_StrictMode();
            uf.loadSavedPreferences(Screen_Movie.this);
            uf.get_share_list(Screen_Movie.this);
            FindViewById();


            Log.d(TAG, "Creating IAB helper.");
            // The helper is bound to the public key held in WebService; every later billing call
            // goes through this one instance.
            mHelper = new IabHelper(this, WebService.base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);

            Log.d(TAG, "Starting setup.");
            // The callback may arrive after onDestroy has nulled mHelper, so it returns early in
            // that case before registering anything.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // Register for broadcast messages about updated purchases.
                    mBroadcastReceiver = new IabBroadcastReceiver(Screen_Movie.this);
                    // Purchase updates from outside the app arrive on this action and trigger
                    // receivedBroadcast, which queries inventory again.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        // The result goes to mGotInventoryListener. Only one async helper
                        // operation may run at a time, hence the in-progress exception.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                    }
                }
            });
            uf.admob(this);
            header();
            intent = getIntent();
            // Extras are read after header() because header shows only WebService values, not set
            // data.
            q_id = intent.getStringExtra("q_id");
            mname = intent.getStringExtra("movie_name");
            q_elasped_sec = intent.getStringExtra("q_elapsed_secs");
            q_hours = intent.getStringExtra("q_hours");
            q_minutes = intent.getStringExtra("q_minutes");
            q_seconds = intent.getStringExtra("q_seconds");
            q_detail = intent.getStringExtra("q_detail");
            q_instruction = intent.getStringExtra("q_instruction");
            Utility_Image.initImageLoader(this);

            txt_movie_name.setText(mname);
            txt_instruction.setText("\n\n\n\n\n\n\n\n\n\n" + "Synchronization Instructions" + "\n \n" + q_instruction);
            body();

        } catch (Exception e) {

        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    protected void onDestroy() {
        // Stops the instruction marquee before teardown; it assumes FindViewById has already run.
        txt_instruction.stopMarquee();

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            // disposeWhenFinished lets any running operation end, and nulling the field makes
            // every pending listener return at its null check.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        super.onDestroy();
    }


    /**
     * Caches every view this screen uses in fields; other methods read these fields rather than
     * looking views up again.
     */
    public void FindViewById() {
        txt_movie_name = (TextView) findViewById(R.id.txt_movie_name);
        btn_start = (ImageView) findViewById(R.id.btn_start);
        img_buy_star = (ImageView) findViewById(R.id.img_buy_star);
        img_description = (ImageView) findViewById(R.id.img_description);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        txt_score = (TextView) findViewById(R.id.txt_score);
        lbl_name = (TextView) findViewById(R.id.lbl_name);
        txt_point = (TextView) findViewById(R.id.txt_point);
        outer_layout = (LinearLayout) findViewById(R.id.outer_layout);
        txt_instruction = (VerticalMarqueeTextView) findViewById(R.id.txt_instruction);
        txt_instruction.setMovementMethod(new ScrollingMovementMethod());
        // Makes the instruction text scrollable and sets the marquee duration used by
        // VerticalMarqueeTextView.
        txt_instruction.setDuration(15);
    }

    /**
     * Wires the start, buy-star and description buttons; the try only covers registering the
     * listeners, not their later clicks.
     */
    public void body() {
        try {
            btn_start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guests skip the credit check and the server call and go straight to
                    // Screen_Question with the same extras as the server-approved path.
                    if (!WebService.UserLabel.equals("Guest")) {
                        // Both values must parse as integers. For example, a credit of "3" and a
                        // cost of "5" gives 3 < 5, so the buy-star dialog opens; "5" against "5"
                        // passes and the server check runs.
                        if (Integer.parseInt(WebService.user_credit) >= Integer.parseInt(WebService.trivia_set_credit)) {
                            //Check Internet connection
                            WebService.connected = uf.chkinternet(Screen_Movie.this);
                            if (WebService.connected) {
                                try {
                                    // From Honeycomb on, plain execute() runs tasks one at a time,
                                    // so the thread pool is asked for explicitly so this request
                                    // does not wait behind other AsyncTasks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new test_checking().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new test_checking().execute();
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                uf.Show_Alert_Dialog(Screen_Movie.this, WebService.internet_connection);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Screen_Movie.this);
                            builder.setTitle("Buy Star");
                            builder.setMessage("Oh no! You do not have enough stars to play." + "\n" + "Let's fix that problem!")
                                    .setPositiveButton("Buy stars", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The prompt is dismissed first so the full-screen
                                            // star dialog does not open on top of it.
                                            dialog.dismiss();
                                            purchase_credit();
                                        }
                                    })
                                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else {
                        newActivity = new Intent(Screen_Movie.this, Screen_Question.class);
                        newActivity.putExtra("MovieName", mname);
                        newActivity.putExtra("q_id", q_id);
                        newActivity.putExtra("q_elapsed_secs", q_elasped_sec);
                        newActivity.putExtra("q_hours", q_hours);
                        newActivity.putExtra("q_minutes", q_minutes);
                        newActivity.putExtra("q_seconds", q_seconds);
                        startActivity(newActivity);
                    }
                }
            });

            img_buy_star.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WebService.UserLabel.equals("Guest")) {
                        purchase_credit();
                    } else {
                        uf.guest_dialog(Screen_Movie.this);
                    }
                }
            });

            // Shows the set's q_detail text in a full-screen dialog that only its Done text can
            // close.
            img_description.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // custom dialog
                    final Dialog dialog = new Dialog(Screen_Movie.this, R.style.DialogCustomTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.description_dialog);
                    dialog.setCancelable(false);
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    // The dialog window is sized to the display's full pixel width and height,
                    // read from the default display.
                    dialog.getWindow().setLayout(width, height);

                    TextView txt_done = (TextView) dialog.findViewById(R.id.txt_done);
                    JustifyTextView txt_description = (JustifyTextView) dialog.findViewById(R.id.txt_description);
                    dialog.show();

                    // The views come from the dialog's content view, so they can be filled after
                    // show().
                    txt_description.setText(q_detail);

                    txt_done.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });


        } catch (Exception e) {

        }

    }

    /**
     * Fills the header from WebService values as they stand at call time; txt_score is refreshed
     * later by test_checking and by the purchase paths.
     */
    public void header() {
        try {
            lbl_name.setText("Movie");
            txt_score.setText(WebService.user_credit);
            txt_point.setText(WebService.user_point);

            img_menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    uf.show_custom_menu(Screen_Movie.this, Screen_Movie.this, v, false);
                }
            });

            // A tap anywhere on the outer layout opens the same star dialog as img_buy_star, or
            // the guest dialog for guests.
            outer_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!WebService.UserLabel.equals("Guest")) {
                        purchase_credit();
                    } else {
                        uf.guest_dialog(Screen_Movie.this);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Builds a full-screen dialog that cannot be cancelled, listing star options. Each paid option
     * sets buy_star and the shared SKU before launching the purchase flow, because the result
     * listener reads both later.
     */
    public void purchase_credit() {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(Screen_Movie.this, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.screen_purchase_stars);
            dialog.setCancelable(false);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            dialog.getWindow().setLayout(width, height);

            TextView txt_done = (TextView) dialog.findViewById(R.id.txt_done);
            RelativeLayout buy_premium_layout = (RelativeLayout) dialog.findViewById(R.id.buy_premium_layout);
            // Users with UserPurchase "1" do not see the premium option at all.
            if (WebService.UserPurchase.equals("1")) {
                buy_premium_layout.setVisibility(View.GONE);
            }
            RelativeLayout img_share_free_gift = (RelativeLayout) dialog.findViewById(R.id.five_star_layout);
            RelativeLayout img_ninty_nine_dollar = (RelativeLayout) dialog.findViewById(R.id.twenty_star_layout);
            RelativeLayout img_three_ninty_nine_dollar = (RelativeLayout) dialog.findViewById(R.id.hundred_star_layout);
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
                    // buy_star 0 makes the purchase listener show the premium success toast
                    // instead of the star toast.
                    buy_star = 0;
                    String payload = "";
                    WebService.SKU_INAPPITEM = "android.test.purchased";
                    try {
                        // The flow's result comes back through onActivityResult, which hands it to
                        // mHelper. If another async operation is running, the stack trace is
                        // printed, no purchase starts and the dialog still closes.
                        mHelper.launchPurchaseFlow(Screen_Movie.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            img_share_free_gift.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The share option uses no billing. Its 5 stars are credited only by
                    // onActivityResult's requestCode 1 branch.
                    buy_star = 5;
                    uf.show_custom_chooser(Screen_Movie.this, txt_score);
                }
            });

            img_ninty_nine_dollar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow as the premium option, but a successful purchase credits 20 stars.
                    buy_star = 20;
                    String payload = "";
                    WebService.SKU_INAPPITEM = "android.test.purchased";
                    try {
                        mHelper.launchPurchaseFlow(Screen_Movie.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            img_three_ninty_nine_dollar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow again, crediting 100 stars on success.
                    buy_star = 100;
                    String payload = "";
                    WebService.SKU_INAPPITEM = "android.test.purchased";
                    try {
                        mHelper.launchPurchaseFlow(Screen_Movie.this, WebService.SKU_INAPPITEM, 10001, mPurchaseFinishedListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {

        }

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On a successful query, an owned purchase of the current SKU is consumed so it can be
        // bought again; failures are only logged.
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
            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */

            // If the current item is already owned, consume it
            Purchase gasPurchase = inventory.getPurchase(WebService.SKU_INAPPITEM);
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                try {
                    mHelper.consumeAsync(inventory.getPurchase(WebService.SKU_INAPPITEM), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                }
            } else {
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    // Called when a purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Credits the pending star amount once a purchase succeeds, then starts consumption;
        // failures and payload rejections only log.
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

            // Every paid option sets the same SKU, so the amount credited is decided by buy_star
            // alone, not by the SKU.
            if (purchase.getSku().equals(WebService.SKU_INAPPITEM)) {
                Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                try {
                    // For example, after the 20-star option uf.purchase_stars receives 20 and
                    // txt_score; after the premium option it receives 0 and the premium toast
                    // follows.
                    uf.purchase_stars(Screen_Movie.this, buy_star, txt_score);
                    if (buy_star == 0)
                        Toast.makeText(Screen_Movie.this, WebService.inapp_success_premium_text, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(Screen_Movie.this, WebService.inapp_success_purchase_text, Toast.LENGTH_LONG).show();
                    // Cleared after crediting, so a later inventory query looks up the empty SKU.
                    WebService.SKU_INAPPITEM = "";
                    Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    uf.admob(Screen_Movie.this);
                    Log.d(TAG, "removeAdsPurchase was succesful.. starting consumption.");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                }
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the outcome through alert or complain; no UI or credit changes happen here.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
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


    /**
     * Runs when the billing receiver reports changed purchases; the inventory query repeats the
     * consume-if-owned path.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Errors are written to the log only; the user sees nothing.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        Log.e(TAG, "Error: " + message);
    }

    /**
     * Logs the message only; despite the name, no dialog is shown.
     */
    void alert(String message) {
        Log.d(TAG, "Showing alert dialog: " + message);
    }

    /**
     * Request code 1 is handled here and never passed to mHelper, crediting buy_star stars. Every
     * other code goes to mHelper.handleActivityResult, which claims its purchase results;
     * unclaimed codes fall through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

            if (requestCode == 1) {
                uf.alert(this, WebService.inapp_success_share_text);
                // Credits whatever buy_star holds, which is 5 after the share option.
                uf.purchase_stars(this, buy_star, txt_score);
            } else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks the server whether the user may play this set. onPreExecute shows progress,
     * doInBackground posts the request and stores the returned error code and credit, and
     * onPostExecute updates the UI and routes on that code.
     */
    public class test_checking extends AsyncTask<String, String, String> {
        String msg = "";
        String strStatusID = "0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uf.Show_Custom_Progress_Dialog(Screen_Movie.this);
        }

        @Override
        protected String doInBackground(String... aurl) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("quiz_id", q_id));
            params.add(new BasicNameValuePair("user_id", WebService.UserID));
            // The set's cost from trivia_set_credit is sent under the key user_credit.
            params.add(new BasicNameValuePair("user_credit", "" + WebService.trivia_set_credit));

            String resultServer = uf.getHttpPost("http://quiz-server.example/appfiles/MovieTriva/admin/JSON/check_quiz.php", params);
            JSONObject c;
            // Reset on every run so a code left over from an earlier check cannot route this one.
            strError = "";
            try {
                // If the reply is not JSON, the exception leaves strError at "" and the credit
                // unchanged, so onPostExecute matches no branch and only closes the progress
                // dialog.
                c = new JSONObject(resultServer);
                strError = c.getString("Error");
                // The server's credit replaces the shared WebService value read by this and other
                // screens.
                WebService.user_credit = c.getString("user_credit");
            } catch (JSONException e) {

                e.printStackTrace();
            }
            return resultServer;
        }

        @Override
        protected void onPostExecute(String file_url) {

            try {
                uf.Close_Custom_Progress_Dialog();
                // Runs on the UI thread, so the header and the saved preference can take the
                // credit returned by the server.
                txt_score.setText(WebService.user_credit);
                uf.savePreferences(WebService.perfUserCredit, WebService.user_credit, Screen_Movie.this);
                // "1" opens Screen_Question with the set extras, "0" means already completed and
                // "2" means missing data; any other value shows nothing.
                if (strError.equals("1")) {
                    newActivity = new Intent(Screen_Movie.this, Screen_Question.class);
                    newActivity.putExtra("MovieName", mname);
                    newActivity.putExtra("q_id", q_id);
                    newActivity.putExtra("q_elapsed_secs", q_elasped_sec);
                    newActivity.putExtra("q_hours", q_hours);
                    newActivity.putExtra("q_minutes", q_minutes);
                    newActivity.putExtra("q_seconds", q_seconds);
                    startActivity(newActivity);
                } else if (strError.equals("0")) {
                    uf.Show_Alert_Dialog(Screen_Movie.this, "You have already completed  this Trivia!!");
                } else if (strError.equals("2")) {
                    uf.Show_Alert_Dialog(Screen_Movie.this, "Data missing!!");
                }
            } catch (Exception e) {

            }
        }
    }
}
