/*
 * Creates an account from a nick name, an email and a password. A click checks each field in turn
 * and then the network, and runs signup_wait to post the three values. On success the task stores
 * the returned user data in WebService's static fields, saves it to the preferences and opens
 * Screen_Category as a signed-in Normal user; on failure it toasts the server's error.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Screen_Signup extends Activity {

    EditText txt_nick_name, txt_email, txt_password;
    Button btn_signup;
    Utility_Function uf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_signup);
        try {
            uf = new Utility_Function();
            uf.permission_StrictMode();
            FindViewById();
            body();
        } catch (Exception e) {
        }
    }

    public void FindViewById() {
        txt_nick_name = (EditText) findViewById(R.id.txt_nick_name);
        txt_email = (EditText) findViewById(R.id.txt_email);
        txt_password = (EditText) findViewById(R.id.txt_password);
        btn_signup = (Button) findViewById(R.id.btn_signup);
    }

    public void body() {
        btn_signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first empty field stops the checks, so only one message shows at a time, in
                // the order nick name, email, password.
                if (txt_nick_name.getText().toString().isEmpty())
                    uf.alert(Screen_Signup.this, "Nick name field can not be blank");
                else if (txt_email.getText().toString().isEmpty())
                    uf.alert(Screen_Signup.this, "Email field can not be blank");
                else if (txt_password.getText().toString().isEmpty())
                    uf.alert(Screen_Signup.this, "Password field can not be blank");
                else if (uf.chkinternet(Screen_Signup.this)) {
                    // The thread pool executor keeps the task from queuing behind other AsyncTasks
                    // on Honeycomb and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new signup_wait().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new signup_wait().execute();
                    }
                } else {
                    uf.alert(Screen_Signup.this, WebService.internet_connection);
                }
            }
        });
    }

    class signup_wait extends AsyncTask<String, String, String> {
        /**
         * Starts as "0", meaning failure, so a request that never parses leaves the screen in
         * place.
         */
        String msg = "0";
        String strError = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uf.Show_Custom_Progress_Dialog(Screen_Signup.this);
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The form field names here must match what the server reads.
            params.add(new BasicNameValuePair("nick_name", txt_nick_name.getText().toString()));
            params.add(new BasicNameValuePair("user_email", txt_email.getText().toString()));
            params.add(new BasicNameValuePair("user_password", txt_password.getText().toString()));

            String resultServer = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/signup.php", params);

            JSONObject c;
            try {
                c = new JSONObject(resultServer);
                // A non-zero StatusID means the account was made, and the response must then also
                // carry all six user fields.
                msg = c.getString("StatusID");
                strError = c.getString("Error");
                if (!msg.equals("0")) {
                    // These static fields are what the other screens and Utility_Function read as
                    // the current user.
                    WebService.UserID = c.getString("UserID");
                    WebService.UserName = c.getString("UserName");
                    WebService.UserEmail = c.getString("UserEmail");
                    WebService.user_credit = c.getString("user_credit");
                    WebService.user_point = c.getString("user_point");
                    WebService.UserPurchase = c.getString("is_premium");
                }
            } catch (JSONException e) {
                // Any parse failure resets the status to failure, so onPostExecute saves nothing;
                // WebService fields assigned before the failure keep their new values.
                msg = "0";
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            uf.Close_Custom_Progress_Dialog();
            try {
                // A failure toasts only when the server sent error text; the form stays filled for
                // another try.
                if (msg.equals("0")) {
                    if (strError.length() > 0)
                        Toast.makeText(Screen_Signup.this, "" + strError, Toast.LENGTH_LONG).show();
                } else {
                    // Leaving "Guest" is what lets the header and the statistics menu item through
                    // without the guest dialog.
                    WebService.UserLabel = "Normal";
                    // Persisting every field lets loadSavedPreferences restore the session on a
                    // later onCreate.
                    uf.savePreferences(WebService.perfUserLabel, WebService.UserLabel, Screen_Signup.this);
                    uf.savePreferences(WebService.perfUserID, WebService.UserID, Screen_Signup.this);
                    uf.savePreferences(WebService.perfUserName, WebService.UserName, Screen_Signup.this);
                    uf.savePreferences(WebService.perfUserEmail, WebService.UserEmail, Screen_Signup.this);
                    uf.savePreferences(WebService.perfUserCredit, WebService.user_credit, Screen_Signup.this);
                    uf.savePreferences(WebService.perfUserPoint, WebService.user_point, Screen_Signup.this);
                    uf.savePreferences(WebService.perfUserPurchase, WebService.UserPurchase, Screen_Signup.this);

                    Intent intent = new Intent(Screen_Signup.this, Screen_Category.class);
                    // With CLEAR_TOP, an existing Screen_Category in the task is brought forward
                    // and the activities above it are removed, instead of a second copy being
                    // stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }
}
