/*
 * Shows a grid of categories fetched from the server; tapping one fetches that category's movies
 * into the same grid, and tapping a movie opens Screen_Movie with that movie's question data. The
 * show_movie flag records which list the grid currently shows, and so what a tap or Back means.
 * Each request runs in an AsyncTask that refills parallel lists in doInBackground and swaps the
 * grid adapter in onPostExecute. The header shows the credits and points that WebService holds
 * after the saved preferences are loaded.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Screen_Category extends Activity {

    /**
     * Shared helper; also owns the progress dialog that both tasks open and close.
     */
    Utility_Function uf;
    TextView txt_score, txt_point, lbl_name;
    ImageView img_menu;
    LinearLayout outer_layout;
    GridView grid;

    /**
     * False while the grid shows categories and true while it shows movies; each task's
     * onPostExecute sets it when it swaps the adapter.
     */
    boolean show_movie = false;
    /**
     * Set on a category tap before get_movie_list starts; the task posts the id and uses the name
     * as the title.
     */
    String category_id = "", category_name = "";

    /**
     * Parallel lists filled by get_category: index i of each describes the category at grid
     * position i.
     */
    ArrayList<String> cate_id = new ArrayList<String>();
    ArrayList<String> cate_name = new ArrayList<String>();
    ArrayList<String> cate_image = new ArrayList<String>();

    /**
     * Parallel lists filled by get_movie_list, indexed by grid position; all but movie_image go
     * into the intent for Screen_Movie, and movie_image feeds only the grid.
     */
    ArrayList<String> q_id = new ArrayList<String>();
    ArrayList<String> movie_name = new ArrayList<String>();
    ArrayList<String> movie_image = new ArrayList<String>();
    ArrayList<String> q_elapsed_secs = new ArrayList<String>();
    ArrayList<String> q_hours = new ArrayList<String>();
    ArrayList<String> q_minutes = new ArrayList<String>();
    ArrayList<String> q_seconds = new ArrayList<String>();
    ArrayList<String> q_detail = new ArrayList<String>();
    ArrayList<String> q_instruction = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before FindViewById, and loadSavedPreferences before header,
        // which reads WebService.user_credit and user_point. An exception anywhere stops the
        // remaining steps without a message.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_category);
        try {
            uf = new Utility_Function();
            uf.permission_StrictMode();
            uf.loadSavedPreferences(Screen_Category.this);
            FindViewById();
            uf.admob(this);
            Utility_Image.initImageLoader(this);
            header();
            body();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back from the movie grid rebuilds the category grid from the lists still held, without
        // another request.
        if (show_movie) {
            show_movie = false;
            lbl_name.setText("Category");
            grid.setAdapter(new GridViewAdapterCategory(Screen_Category.this, cate_image, cate_name));
        }
    }

    public void FindViewById() {
        grid = (GridView) findViewById(R.id.grid);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        txt_score = (TextView) findViewById(R.id.txt_score);
        lbl_name = (TextView) findViewById(R.id.lbl_name);
        txt_point = (TextView) findViewById(R.id.txt_point);
        outer_layout = (LinearLayout) findViewById(R.id.outer_layout);
    }

    public void header() {
        try {
            lbl_name.setText("Category");
            // The values come from WebService, which loadSavedPreferences filled during onCreate,
            // or which a signup set.
            txt_score.setText(WebService.user_credit);
            txt_point.setText(WebService.user_point);

            img_menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    uf.show_custom_menu(Screen_Category.this, Screen_Category.this, v, false);
                }
            });

            outer_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a guest gets a reaction: the dialog offering signup.
                    if (WebService.UserLabel.equals("Guest")) {
                        uf.guest_dialog(Screen_Category.this);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public void body() {
        try {
            grid.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    // The movie adapter was built from movie_image and movie_name in the same
                    // order, so position indexes every q_ list.
                    if (show_movie) {
                        Intent intent = new Intent(Screen_Category.this, Screen_Movie.class);
                        intent.putExtra("q_id", q_id.get(position));
                        intent.putExtra("movie_name", movie_name.get(position));
                        intent.putExtra("q_elapsed_secs", q_elapsed_secs.get(position));
                        intent.putExtra("q_hours", q_hours.get(position));
                        intent.putExtra("q_minutes", q_minutes.get(position));
                        intent.putExtra("q_seconds", q_seconds.get(position));
                        intent.putExtra("q_detail", q_detail.get(position));
                        intent.putExtra("q_instruction", q_instruction.get(position));
                        startActivity(intent);
                    } else {
                        // Kept in fields because the background task reads them rather than taking
                        // parameters.
                        category_id = cate_id.get(position);
                        category_name = cate_name.get(position);
                        if (uf.chkinternet(Screen_Category.this)) {
                            // On Honeycomb and later, plain execute runs tasks one at a time on a
                            // shared serial executor, so the thread pool executor lets this task
                            // run without waiting behind others.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new get_movie_list().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new get_movie_list().execute();
                            }
                        } else {
                            uf.alert(Screen_Category.this, WebService.internet_connection);
                        }
                    }
                }
            });

            // The first load of the categories, started once per onCreate.
            if (uf.chkinternet(Screen_Category.this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new get_category().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new get_category().execute();
                }
            } else {
                uf.alert(Screen_Category.this, WebService.internet_connection);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the category list with an empty form post.
     */
    class get_category extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opened here and closed in onPostExecute, on the UI thread both times.
            uf.Show_Custom_Progress_Dialog(Screen_Category.this);
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            String resultServer = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/get_category.php", params);

            // The lists are cleared first, so an empty or failed response leaves an empty grid
            // rather than stale entries.
            cate_id.clear();
            cate_name.clear();
            cate_image.clear();
            try {
                // Expects {"details":[...]} with category_id, category_name and category_image in
                // each item. A missing key stops parsing at that item, keeping only the items
                // before it.
                JSONArray JA = new JSONObject(resultServer).getJSONArray("details");
                for (int i = 0; i < JA.length(); i++) {
                    JSONObject json = JA.getJSONObject(i);
                    cate_id.add(json.getString("category_id"));
                    cate_name.add(json.getString("category_name"));
                    cate_image.add(json.getString("category_image"));
                }
            } catch (Exception e) {
                Log.e("Fail 1", e.toString());
            }
            // Results travel through the outer lists, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            uf.Close_Custom_Progress_Dialog();
            try {
                // The grid returns to category mode even if the list came back empty.
                show_movie = false;
                lbl_name.setText("Category");
                grid.setAdapter(new GridViewAdapterCategory(Screen_Category.this, cate_image, cate_name));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the movies of category_id. Its onPostExecute switches the grid to movie mode.
     */
    class get_movie_list extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uf.Show_Custom_Progress_Dialog(Screen_Category.this);
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("category_id", category_id));

            String resultServer = uf.getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/get_movie_list.php", params);

            // All nine lists are cleared together, so they stay the same length as one another.
            q_id.clear();
            movie_name.clear();
            movie_image.clear();
            q_elapsed_secs.clear();
            q_hours.clear();
            q_minutes.clear();
            q_seconds.clear();
            q_detail.clear();
            q_instruction.clear();
            try {
                // Every item must carry all nine keys; the first missing key throws and ends the
                // loop, leaving the lists aligned up to the last complete item.
                JSONArray JA = new JSONObject(resultServer).getJSONArray("details");
                for (int i = 0; i < JA.length(); i++) {
                    JSONObject json = JA.getJSONObject(i);
                    q_id.add(json.getString("q_id"));
                    movie_name.add(json.getString("movie_name"));
                    movie_image.add(json.getString("movie_image"));
                    q_elapsed_secs.add(json.getString("q_elapsed_secs"));
                    q_hours.add(json.getString("q_hours"));
                    q_minutes.add(json.getString("q_minutes"));
                    q_seconds.add(json.getString("q_seconds"));
                    q_detail.add(json.getString("q_detail"));
                    q_instruction.add(json.getString("q_instruction"));
                }
            } catch (Exception e) {
                Log.e("Fail 2", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            uf.Close_Custom_Progress_Dialog();
            try {
                // From here a tap opens Screen_Movie and Back returns to the categories; this
                // happens even when no movies came back.
                show_movie = true;
                // The title becomes the tapped category's name, saved in category_name before the
                // task started.
                lbl_name.setText(category_name);
                grid.setAdapter(new GridViewAdapterMovie(Screen_Category.this, movie_image, movie_name));
            } catch (Exception e) {

            }
        }
    }
}
