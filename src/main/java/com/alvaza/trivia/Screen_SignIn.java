/*
 * A sign-in screen that offers three ways into the game: email and password, a Facebook login, or
 * playing as a guest. Email sign-in runs login_wait, which posts the credentials and parses the
 * JSON reply. Facebook sign-in runs fblogin, which first fetches the profile through the Graph API
 * and then posts the name and email to a separate login endpoint. Both tasks copy the reply into
 * static WebService fields, save those values as preferences through Utility_Function, and open
 * Screen_Category. Guest mode blanks the stored profile instead. The SDK's CallbackManager only
 * receives login results because onActivityResult forwards them to it.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's NewApi check is turned off for the whole class; the only explicit API-level test in the
 * code is the HONEYCOMB branch in the sign-in click handler.
 */
@SuppressLint("NewApi")
public class Screen_SignIn extends Activity {

    EditText txt_email, txt_password;
    TextView txt_continue_guest;
    CheckBox chk_rem;

    /**
     * Holds the "label" intent extra read in onCreate; a non-empty value means the caller wants
     * the previous session's stored profile wiped.
     */
    String labelmsg = "";

    ImageView btn_no_account_yet, btn_signin, btn_forgot_password;
    /**
     * Helper shared by every method and both AsyncTasks for preferences, alerts, connectivity
     * checks, the progress dialog and HTTP posts; it is created in onCreate before body() attaches
     * listeners that use it.
     */
    Utility_Function uf;
    private LoginButton btn_facebooklogin;
    /**
     * Written by the Graph request callback inside fblogin and read right after executeAndWait
     * returns, so it carries the profile from the callback back to doInBackground.
     */
    String username;
    String emailid;
    private CallbackManager callbackManager;
    String facebookname = "", facebookemail = "";

    /**
     * Static copies of the Facebook name and email that fblogin sets, so they stay readable from
     * any class without a reference to this activity.
     */
    public static String name;
    public static String email;

    /**
     * The SDK is initialised and the login callback is registered before the layout is inflated.
     * Stored session data is cleared afterwards, so the screen always starts from a guest state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any SDK class, including the LoginButton in the layout, is used.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

        // Routes results from LoginManager to fblogin; body() registers the same kind of handler
        // on the login button, and both share callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, // Callback registration
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        new fblogin().execute(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                }
        );

        setContentView(R.layout.screen_signin);

        try {

            uf=new Utility_Function();
            // Called before any network work, because the login tasks later call uf.getHttpPost.
            uf.permission_StrictMode();

            FindViewById();
            uf.admob(this);

            // Fills the email and password boxes from the remember-me preferences. It runs after
            // FindViewById, because it writes into the views that method looks up.
            loadSavedPreferences();

            // The in-memory label and the stored label are reset on every launch, so a user counts
            // as signed in only after a login task succeeds again.
            WebService.UserLabel ="Guest";
            uf.savePreferences(WebService.perfUserLabel, "", this);

            body();

            // The "label" and "lblLogin" extras are set by whichever screen sends the user back
            // here, for example on sign-out.
            Intent ii = this.getIntent();
            labelmsg = ii.getStringExtra("label");

            // Only a non-empty label triggers the wipe below. The branch taken depends on how the
            // previous session signed in.
            if(!labelmsg.equals("")){

                WebService.UserLabel =ii.getStringExtra("lblLogin");

                // A Facebook session also ends the SDK's own login through logOut, so the next
                // button press asks for credentials again instead of reusing the old token.
                if(WebService.UserLabel.equals("Facebook") ){
                    LoginManager.getInstance().logOut();

                    WebService.UserLabel ="Facebook";
                    uf.savePreferences(WebService.perfUserLabel, "", this);
                    uf.savePreferences(WebService.perfUserID, "", this);
                    uf.savePreferences(WebService.perfUserName, "", this);
                    uf.savePreferences(WebService.perfUserEmail, "", this);
                    uf.savePreferences(WebService.perfUserCredit, "", this);
                    uf.savePreferences(WebService.perfUserPoint, "", this);
                    uf.savePreferences(WebService.perfUserPurchase, "", this);
                }
                else if(WebService.UserLabel.equals("Normal") ){
                    // An email session needs no SDK logout; only the stored profile values are
                    // blanked.
                    WebService.UserLabel ="Normal";
                    uf.savePreferences(WebService.perfUserLabel, "", this);
                    uf.savePreferences(WebService.perfUserID, "", this);
                    uf.savePreferences(WebService.perfUserName, "", this);
                    uf.savePreferences(WebService.perfUserEmail, "", this);
                    uf.savePreferences(WebService.perfUserCredit, "", this);
                    uf.savePreferences(WebService.perfUserPoint, "", this);
                    uf.savePreferences(WebService.perfUserPurchase, "", this);
                }
            }

            // The key hash that printKeyHash computes is written to the log so it can be copied
            // into the Facebook app settings.
            Log.w("Warning I : ", "" + printKeyHash(this));
        } catch (Exception e) {
        }

        Log.w("Warning O : ", "" + printKeyHash(this));
    }

    /**
     * Left empty, so the Back key does nothing on this screen and the user has to choose one of
     * the sign-in options.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * Returns the Base64 SHA-1 digest of the app's signing certificate, the form the Facebook SDK
     * expects for its key hash. If the package has several signatures, each one is logged but only
     * the last one is returned. On any exception it returns null.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();

            // Return the signatures of this package.
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // A fresh MessageDigest is made for each signature, so one certificate's digest never
            // mixes with another's.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a newline, so the logged key includes a
                // trailing line break.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }
    /**
     * Caches every view that body() and the tasks use. It must run after setContentView, or
     * findViewById returns null.
     */
    public void FindViewById() {
        txt_email = (EditText) findViewById(R.id.txt_email);
        txt_password = (EditText) findViewById(R.id.txt_password);
        txt_continue_guest=(TextView) findViewById(R.id.txt_continue_guest);
        chk_rem=(CheckBox) findViewById(R.id.chk_rem);
        btn_facebooklogin=(LoginButton) findViewById(R.id.btn_facebooklogin);
        btn_no_account_yet = (ImageView) findViewById(R.id.btn_no_account_yet);
        btn_signin = (ImageView) findViewById(R.id.btn_signin);
        btn_forgot_password = (ImageView) findViewById(R.id.btn_forgot_password);
    }

    /**
     * Attaches every click handler. All of them rely on uf and the views from FindViewById, so
     * onCreate calls this only after both are set.
     */
    public void body(){

        try{
            // Asks for the public profile and email permissions; fblogin's Graph request needs the
            // email field and gives up without it.
            btn_facebooklogin.setReadPermissions(Arrays.asList(new String[]{"public_profile", "email"}));
            // Gives the button the same CallbackManager as LoginManager, so a successful login
            // also starts fblogin here.
            btn_facebooklogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    new fblogin().execute(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }
            });

            // FLAG_ACTIVITY_CLEAR_TOP makes an existing Screen_Signup in the task come to the
            // front, with any activities above it finished, instead of a second copy being
            // stacked.
            btn_no_account_yet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Screen_SignIn.this,
                            Screen_Signup.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            // Checks the form locally, then the network, and only then starts login_wait.
            btn_signin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only an empty field is rejected; whitespace or a badly formed email still
                    // goes to the server.
                    if (txt_email.getText().toString().isEmpty())
                        uf.alert(Screen_SignIn.this, "Email field can not be blank");
                    else if (txt_password.getText().toString().isEmpty())
                        uf.alert(Screen_SignIn.this, "Password field can not be blank");
                    else {

                        boolean chk = uf.chkinternet(Screen_SignIn.this);
                        if (chk) {
                            // From Honeycomb onward, AsyncTask.execute runs tasks one at a time on
                            // a single background thread. The thread pool lets the login run
                            // alongside any other queued task.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new login_wait().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new login_wait().execute();
                            }
                        } else {
                            uf.alert(Screen_SignIn.this, WebService.internet_connection);
                        }
                    }
                }
            });

            btn_forgot_password.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Screen_SignIn.this,
                            Screen_Forgotpassword.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            // Shows a confirmation dialog before guest play, and offers sign-up as the other
            // choice.
            txt_continue_guest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Screen_SignIn.this );
                    builder.setTitle("Are you sure ?");

                    builder.setMessage("It more fun to play when you have created an account. Otherwise, cheats, high scores, and other special features will not be available! Don't worry, your information is safe with us and will not be shared in any way.");
                    // Unlike the reset in onCreate, this stores "Guest" itself as the label rather
                    // than an empty string, then blanks every profile preference before opening
                    // the category screen.
                    builder.setPositiveButton("Continue as Guest",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    WebService.UserLabel ="Guest";

                                    uf.savePreferences(WebService.perfUserLabel, WebService.UserLabel,Screen_SignIn.this);
                                    uf.savePreferences(WebService.perfUserID, "", Screen_SignIn.this);
                                    uf.savePreferences(WebService.perfUserName, "", Screen_SignIn.this);
                                    uf.savePreferences(WebService.perfUserEmail, "", Screen_SignIn.this);
                                    uf.savePreferences(WebService.perfUserCredit, "", Screen_SignIn.this);
                                    uf.savePreferences(WebService.perfUserPoint, "", Screen_SignIn.this);
                                    uf.savePreferences(WebService.perfUserPurchase, "", Screen_SignIn.this);

                                    Intent intent = new Intent(
                                            Screen_SignIn.this,
                                            Screen_Category.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });

                    // This button opens sign-up without CLEAR_TOP, so it stacks a new
                    // Screen_Signup even if one exists.
                    builder.setNegativeButton("Signup Now",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(
                                            Screen_SignIn.this,
                                            Screen_Signup.class);
                                    startActivity(intent);
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                    // The buttons exist only once show() has run, so the all-caps styling can only
                    // be changed after it.
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                }
            });

        }
        catch (Exception e){}
    }

    /**
     * Reads the remember-me values that login_wait.onPostExecute saves after a successful email
     * login. The empty defaults leave both fields blank on first launch.
     */
    private void loadSavedPreferences() {
        //Get the SharedPreferences object
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean checkBoxValue = sharedPreferences.getBoolean("CheckBox_Value", false);
        String name = sharedPreferences.getString("storedName", "");
        String pass = sharedPreferences.getString("storedPass", "");

        //Restore the "remember me" checkbox state
        if (checkBoxValue) {
            // The check box is always set explicitly, so a box checked earlier never carries over
            // when the stored flag is false.
            chk_rem.setChecked(true);
        }
        else {
            chk_rem.setChecked(false);
        }
        //Set the name and password to the editTexts
        txt_email.setText(name);
        txt_password.setText(pass);
    }

    /**
     * Email login task. doInBackground posts the form, onPostExecute acts on the parsed status.
     */
    class login_wait extends AsyncTask<String, String, String> {
        /**
         * Stays "0" unless the server JSON is parsed up to the StatusID key, so "0" stands for
         * both a rejection and an unreadable reply.
         */
        String msg = "0";
        String strError="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before the background post, then closed first thing in
            // onPostExecute.
            uf.Show_Custom_Progress_Dialog(Screen_SignIn.this);
        }

        @Override
        protected String doInBackground(String... args) {

            // The email box is sent as user_name. The server is expected to match it against the
            // account name or email.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_name",txt_email.getText().toString()));
            params.add(new BasicNameValuePair("user_password", txt_password.getText().toString()));

            String resultServer  = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/login.php", params);

            /*** Default Value ***/
            String strStatusID 	= "0";
            // getString throws on any missing key, so parsing stops at the first absent field. If
            // "Error" is missing, strStatusID has been read but msg is never set, and the login is
            // treated as a failure.
            JSONObject c;
            try {

                // A null or non-JSON reply throws JSONException here. The task then leaves msg at
                // "0" and strError empty, so onPostExecute shows nothing.
                c = new JSONObject(resultServer);
                strStatusID 				= c.getString("StatusID");
                strError 					= c.getString("Error");
                WebService.UserID 					= c.getString("UserID");
                WebService.UserName 				= c.getString("UserName");
                WebService.UserEmail 				= c.getString("UserEmail");
                WebService.user_credit				= c.getString("user_credit");
                WebService.user_point 				= c.getString("user_point");
                WebService.UserPurchase 			= c.getString("is_premium");

                // Copied only after every field parsed, so a non-"0" msg means all the WebService
                // fields above are freshly set.
                msg=strStatusID;
            }
            catch (JSONException e) {
                e.printStackTrace();
                uf.generateNoteOnSD(Screen_SignIn.this, uf.getCurrentDateTime()+"_bug.txt", e.getMessage());
            }
            // The result is carried in the msg and strError fields rather than the return value,
            // which is always null.
            return null;
        }

        /**
         * Connectivity is checked again here, so losing the network during the post shows the
         * no-connection alert instead of the server's status.
         */
        protected void onPostExecute(String file_url) {

            uf.Close_Custom_Progress_Dialog();

            try
            {
                boolean chk = uf.chkinternet(Screen_SignIn.this);
                if (chk) {

                    // With status "0", a toast appears only when the server supplied an error
                    // text; an empty reply fails without any message.
                    if (msg.equals("0")) {
                            if (strError.length() > 0)
                                Toast.makeText(Screen_SignIn.this, ""+strError, Toast.LENGTH_LONG).show();
                    } else {
                        try{

                            // The check box state is saved on every successful login, so
                            // unchecking it also clears the stored name and password below.
                            uf.savePreferences("CheckBox_Value", chk_rem.isChecked(),Screen_SignIn.this);
                            if (chk_rem.isChecked()) {
                                uf.savePreferences("storedName", txt_email.getText().toString(),Screen_SignIn.this);
                                uf.savePreferences("storedPass", txt_password.getText().toString(),Screen_SignIn.this);
                            }
                            else {
                                uf.savePreferences("storedName", "",Screen_SignIn.this);
                                uf.savePreferences("storedPass", "",Screen_SignIn.this);
                            }

                            // The label is stored as "Normal" together with the profile fields,
                            // the same keys the guest path and the onCreate reset blank.
                            WebService.UserLabel ="Normal";
                            uf.savePreferences(WebService.perfUserLabel, WebService.UserLabel,Screen_SignIn.this);
                            uf.savePreferences(WebService.perfUserID, WebService.UserID,Screen_SignIn.this);
                            uf.savePreferences(WebService.perfUserName, WebService.UserName,Screen_SignIn.this);
                            uf.savePreferences(WebService.perfUserEmail, WebService.UserEmail,Screen_SignIn.this);
                            uf.savePreferences(WebService.perfUserCredit, WebService.user_credit,Screen_SignIn.this);
                            uf.savePreferences(WebService.perfUserPoint, WebService.user_point,Screen_SignIn.this);
                            uf.savePreferences(WebService.perfUserPurchase, WebService.UserPurchase,Screen_SignIn.this);

                            // CLEAR_TOP brings back an existing Screen_Category and closes what
                            // sits above it, instead of stacking a new copy.
                            Intent intent = new Intent(Screen_SignIn.this,Screen_Category.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        catch (Exception e){
                            uf.generateNoteOnSD(Screen_SignIn.this, uf.getCurrentDateTime()+"_bug2.txt", e.getMessage());
                        }
                    }
                } else {
                    uf.alert(Screen_SignIn.this, WebService.internet_connection);
                }
            }
            catch (Exception e) {
                uf.generateNoteOnSD(Screen_SignIn.this, uf.getCurrentDateTime()+"_bug3.txt", e.getMessage());
            }
        }
    }

    /**
     * Facebook login task. Given the access token from a login callback, it fetches the profile
     * and then registers or signs in on the game server.
     */
    class fblogin extends AsyncTask<AccessToken, String, String> {
        /**
         * Holds "0" until the server reply parses, so a missing email, a failed post or unreadable
         * JSON all end on the failure branch in onPostExecute.
         */
        String strStatusID = "0";
        String strError="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uf.Show_Custom_Progress_Dialog(Screen_SignIn.this);
        }

        @Override
        protected String doInBackground(AccessToken... params) {
            // The Graph callback fills the activity fields username and emailid. A missing
            // first_name, last_name or email makes getString throw, and the exception is only
            // printed.
            GraphRequest request = GraphRequest.newMeRequest(params[0], new GraphRequest.GraphJSONObjectCallback() {

                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Log.v("LoginActivity", response.toString());

                    try {
                        username = object.getString("first_name") + " "
                                + object.getString("last_name");
                        emailid = object.getString("email");

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            });
            Bundle parameters = new Bundle();
            // Limits the Graph response to the fields read in the callback above.
            parameters.putString("fields", "id,first_name,last_name,email");
            request.setParameters(parameters);
            // Blocks this background thread until the request finishes, so the callback has
            // already run when the next line reads emailid.
            request.executeAndWait();

            try {
                // Without an email the server call is skipped; strStatusID stays "0", and with
                // strError empty onPostExecute shows no toast.
                if (emailid == null) return null;
                facebookname = username;
                facebookemail = emailid;

                // Copied into the static fields only after a profile with an email arrived.
                name = facebookname;
                email = facebookemail;

                List<NameValuePair> paramsf = new ArrayList<NameValuePair>();
                paramsf.add(new BasicNameValuePair("user_name", facebookname));
                paramsf.add(new BasicNameValuePair("user_email", facebookemail));

                // The raw reply is kept in WebService.result as well as parsed below.
                WebService.result = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/login_with_facebook.php", paramsf);

                JSONObject c;
                try {
                    // As in login_wait, a missing key stops parsing midway. Here the status is
                    // read first, so it can be non-"0" even when later fields such as UserID are
                    // missing.
                    c = new JSONObject(WebService.result);

                    strStatusID = c.getString("StatusID");
                    strError = c.getString("Error");
                    WebService.UserID = c.getString("UserID");
                    WebService.UserName = c.getString("UserName");
                    WebService.UserEmail = c.getString("UserEmail");
                    WebService.user_credit = c.getString("user_credit");
                    WebService.user_point = c.getString("user_point");

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * A successful Facebook login saves the profile with the label "Facebook" and opens the
         * category screen; the remember-me fields are not touched.
         */
        @Override
        protected void onPostExecute(String file_url) {

            uf.Close_Custom_Progress_Dialog();

            try{
                boolean chk = uf.chkinternet(Screen_SignIn.this);
                if (chk) {

                    // Only the exact string "0" counts as failure; any other status, empty
                    // included, is taken as success.
                    if (strStatusID.equals("0")) {

                        if (strError.length() > 0)
                            Toast.makeText(Screen_SignIn.this, ""+strError, Toast.LENGTH_LONG).show();

                    } else {

                        // The label preference is written last, after the profile values it
                        // describes.
                        WebService.UserLabel ="Facebook";
                        uf.savePreferences(WebService.perfUserID, WebService.UserID, Screen_SignIn.this);
                        uf.savePreferences(WebService.perfUserName, WebService.UserName, Screen_SignIn.this);
                        uf.savePreferences(WebService.perfUserEmail, WebService.UserEmail, Screen_SignIn.this);
                        uf.savePreferences(WebService.perfUserCredit, WebService.user_credit, Screen_SignIn.this);
                        uf.savePreferences(WebService.perfUserPoint, WebService.user_point, Screen_SignIn.this);
                        uf.savePreferences(WebService.perfUserLabel, WebService.UserLabel,Screen_SignIn.this);

                        Intent intent = new Intent(Screen_SignIn.this,
                                Screen_Category.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                } else {
                    uf.alert(Screen_SignIn.this, WebService.internet_connection);
                }
            }
            catch (Exception e){}
        }
    }

    /**
     * Without passing the result to callbackManager, the Facebook login screen's result never
     * reaches the callbacks registered in onCreate and body(), and fblogin never starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
