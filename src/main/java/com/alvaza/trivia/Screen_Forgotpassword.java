/*
 * Asks the server to handle a forgotten password for the typed email. A click checks that the
 * field is not empty and that a network is available, then runs forgot_wait, which posts the email
 * in the background and keeps the JSON result in its own fields. Its onPostExecute toasts the
 * server's error, or toasts the message and closes the screen.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.app.Activity;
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
public class Screen_Forgotpassword extends Activity {

    EditText txt_email;
    Button btn_send;
    Utility_Function uf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_forgotpassword);
        try {
            uf = new Utility_Function();
            uf.permission_StrictMode();
            txt_email = (EditText) findViewById(R.id.txt_email);
            btn_send = (Button) findViewById(R.id.btn_send);
            body();
        } catch (Exception e) {
        }
    }

    public void body() {
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; any other checking of the address is left to the
                // server.
                if (txt_email.getText().toString().isEmpty())
                    uf.alert(Screen_Forgotpassword.this, "Email field can not be blank");
                else if (uf.chkinternet(Screen_Forgotpassword.this)) {
                    // The thread pool executor keeps the task from queuing behind other AsyncTasks
                    // on Honeycomb and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new forgot_wait().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new forgot_wait().execute();
                    }
                } else {
                    uf.alert(Screen_Forgotpassword.this, WebService.internet_connection);
                }
            }
        });
    }

    class forgot_wait extends AsyncTask<String, String, String> {
        /**
         * The status starts at "0", meaning failure, so an empty or unparseable response is
         * treated as a failure; with strError still empty, no toast is shown.
         */
        String msg = "0";
        String strError = "";
        String strMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uf.Show_Custom_Progress_Dialog(Screen_Forgotpassword.this);
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The field is read in doInBackground, so the value sent is the text at the moment the
            // task runs.
            params.add(new BasicNameValuePair("user_email", txt_email.getText().toString()));

            String resultServer = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/forgot_password.php", params);

            JSONObject c;
            try {
                c = new JSONObject(resultServer);
                // StatusID and Error must both be present; if Error is missing, the status already
                // read is kept and only the error text stays empty. Message is optional and
                // defaults to an empty string.
                msg = c.getString("StatusID");
                strError = c.getString("Error");
                strMessage = c.optString("Message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            uf.Close_Custom_Progress_Dialog();
            try {
                // A failure keeps the screen open so the email can be corrected; a toast appears
                // only when the server sent error text.
                if (msg.equals("0")) {
                    if (strError.length() > 0)
                        Toast.makeText(Screen_Forgotpassword.this, "" + strError, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Screen_Forgotpassword.this, "" + strMessage, Toast.LENGTH_LONG).show();
                    // Success closes this screen after the toast.
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
