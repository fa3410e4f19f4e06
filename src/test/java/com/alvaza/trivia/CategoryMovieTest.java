/*
 * Drives the category grid, the movie screen and its start button against the local server. A user
 * is signed in by writing preferences, Robolectric builds each screen, and the tests compare
 * on-screen texts, the extras of started intents and the server's account records. The flows
 * covered are the grid's walk from categories to movies to a movie intent and back, a guest's
 * immediate start, a signed-in start that spends five stars, and the two refusals: a quiz already
 * done and too few stars.
 */
package com.alvaza.trivia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories and movies (Screen_Category) and the movie screen (Screen_Movie). */
public class CategoryMovieTest extends AppTest {

    /** Signs the account in as Screen_SignIn's email sign-in does: the user saved in the default preferences,
     *  which every screen loads in onCreate. Shared with StarsTest and FinishAndStatisticsTest. */
    static void signIn(Context context, JSONObject account) throws Exception {
        Utility_Function uf = new Utility_Function();
        // The label is written as "Normal" in place of WebService's default "Guest".
        uf.savePreferences(WebService.perfUserLabel, "Normal", context);
        // JSONObject.getString turns numeric JSON values into text as well, so every preference
        // holds a string such as "35".
        uf.savePreferences(WebService.perfUserID, account.getString("uid"), context);
        uf.savePreferences(WebService.perfUserName, account.getString("nick_name"), context);
        uf.savePreferences(WebService.perfUserEmail, account.getString("email"), context);
        uf.savePreferences(WebService.perfUserCredit, account.getString("stars"), context);
        uf.savePreferences(WebService.perfUserPoint, account.getString("points"), context);
        uf.savePreferences(WebService.perfUserPurchase, account.getString("premium"), context);
    }

    /** The extras Screen_Category passes for the seed's "Demo Movie". */
    static Intent demoMovie(Context context) {
        // The time extras agree with each other: 240 elapsed seconds is 0 h 4 min 0 s.
        return new Intent(context, Screen_Movie.class).putExtra("q_id", "1").putExtra("movie_name", "Demo Movie")
                .putExtra("q_elapsed_secs", "240").putExtra("q_hours", "0").putExtra("q_minutes", "4")
                .putExtra("q_seconds", "0").putExtra("q_detail", "A four-minute demo film")
                .putExtra("q_instruction", "Start the movie and the quiz together.");
    }

    private static String text(ListAdapter adapter, int position, GridView parent, int id) {
        // A null convertView makes the adapter inflate a fresh row, so a position can be read
        // without laying out or scrolling the grid.
        return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        // An empty string stands in when no alert exists or it has no message, so waitUntil can
        // poll with contains before any dialog has appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? "" : message.toString();
    }

    @Test
    public void categoriesThenMoviesThenMovieScreenAndBack() throws Exception {
        signIn(app, server.account("alice@trivia.example"));
        Screen_Category screen = Robolectric.buildActivity(Screen_Category.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid);
        // The alice account holds 35 stars and 43 points.
        assertEquals("35", ((TextView) screen.findViewById(R.id.txt_score)).getText().toString());
        assertEquals("43", ((TextView) screen.findViewById(R.id.txt_point)).getText().toString());

        // The adapter is replaced only when the background category load finishes, so the test
        // polls for its type.
        waitUntil(() -> grid.getAdapter() instanceof GridViewAdapterCategory);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Action", text(grid.getAdapter(), 0, grid, R.id.txt_cate_name));
        assertEquals("Drama", text(grid.getAdapter(), 2, grid, R.id.txt_cate_name));

        // Position 1 is the middle category, Comedy, between Action and Drama.
        grid.performItemClick(null, 1, 0);
        waitUntil(() -> grid.getAdapter() instanceof GridViewAdapterMovie);
        assertEquals("Comedy", ((TextView) screen.findViewById(R.id.lbl_name)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Laugh Track", text(grid.getAdapter(), 0, grid, R.id.txtmoviename));

        grid.performItemClick(null, 0, 0);
        Intent movie = nextStarted(screen);
        assertEquals(Screen_Movie.class.getName(), movie.getComponent().getClassName());
        assertEquals("2", movie.getStringExtra("q_id"));
        assertEquals("Laugh Track", movie.getStringExtra("movie_name"));
        // 150 seconds is 2 min 30 s, that is 2 × 60 + 30.
        assertEquals("150", movie.getStringExtra("q_elapsed_secs"));
        assertEquals("0", movie.getStringExtra("q_hours"));
        assertEquals("2", movie.getStringExtra("q_minutes"));
        assertEquals("30", movie.getStringExtra("q_seconds"));
        assertTrue(movie.getStringExtra("q_detail").startsWith("A sitcom writer"));
        assertTrue(movie.getStringExtra("q_instruction").startsWith("Start the movie"));

        screen.onBackPressed();
        // This is asserted with no wait, so the back press must put the category adapter back on
        // the main thread at once.
        assertTrue(grid.getAdapter() instanceof GridViewAdapterCategory);
        assertEquals("Category", ((TextView) screen.findViewById(R.id.lbl_name)).getText().toString());
        assertEquals("Comedy", text(grid.getAdapter(), 1, grid, R.id.txt_cate_name));
    }

    @Test
    public void movieScreenShowsItsTextsAndAGuestStartsAtOnce() {
        // No one is signed in, so the start runs as a guest.
        Screen_Movie screen = Robolectric.buildActivity(Screen_Movie.class, demoMovie(app)).setup().get();
        assertEquals("Demo Movie", ((TextView) screen.findViewById(R.id.txt_movie_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txt_instruction)).getText().toString()
                .endsWith("Start the movie and the quiz together."));
        advance(2);
        // Two seconds of ticks must have scrolled the instruction text.
        assertTrue(screen.findViewById(R.id.txt_instruction).getScrollY() > 0);

        screen.findViewById(R.id.img_description).performClick();
        Dialog description = ShadowDialog.getLatestDialog();
        assertEquals("A four-minute demo film",
                ((JustifyTextView) description.findViewById(R.id.txt_description)).getText().toString());
        description.findViewById(R.id.txt_done).performClick();
        assertFalse(description.isShowing());

        screen.findViewById(R.id.btn_start).performClick();
        // The next intent is read with no wait, so a guest's start is launched synchronously, with
        // no server call.
        Intent quiz = nextStarted(screen);
        assertEquals(Screen_Question.class.getName(), quiz.getComponent().getClassName());
        // The movie name travels under the extra "MovieName" here, where Screen_Movie received it
        // as "movie_name".
        assertEquals("Demo Movie", quiz.getStringExtra("MovieName"));
        assertEquals("1", quiz.getStringExtra("q_id"));
        assertEquals("240", quiz.getStringExtra("q_elapsed_secs"));
        assertEquals("4", quiz.getStringExtra("q_minutes"));
        assertEquals("0", quiz.getStringExtra("q_seconds"));
    }

    @Test
    public void signedInStartTakesTheStarsOnTheServer() throws Exception {
        signIn(app, server.account("demo@trivia.example"));
        Screen_Movie screen = Robolectric.buildActivity(Screen_Movie.class, demoMovie(app)).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        // A signed-in start waits for the server before the quiz starts, so the test polls for the
        // intent.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent quiz = nextStarted(screen);
        assertEquals(Screen_Question.class.getName(), quiz.getComponent().getClassName());
        assertEquals("1", quiz.getStringExtra("q_id"));
        assertEquals("Demo Movie", quiz.getStringExtra("MovieName"));
        assertEquals("240", quiz.getStringExtra("q_elapsed_secs"));
        // The demo account starts with 50 stars, and the 5-star set cost leaves 45, both on the
        // server and on screen.
        assertEquals("45", server.account("demo@trivia.example").getString("stars"));
        assertEquals("45", ((TextView) screen.findViewById(R.id.txt_score)).getText().toString());
    }

    @Test
    public void startRefusedWhenQuizDoneOrTooFewStars() throws Exception {
        // alice has a stored result for quiz 1: "already completed", no stars taken, nothing started
        signIn(app, server.account("alice@trivia.example"));
        Screen_Movie screen = Robolectric.buildActivity(Screen_Movie.class, demoMovie(app)).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        // Alice already has a stored result for quiz 1, so the refusal arrives as an alert after
        // the server answers.
        waitUntil(() -> alertMessage().contains("already completed"));
        assertNull(nextStarted(screen));
        assertEquals("35", server.account("alice@trivia.example").getString("stars"));

        // 4 stars, the quiz costs 5: the Buy stars dialog, no request, its button opens the purchase dialog
        JSONObject poor = server.account("demo@trivia.example").put("stars", "4");
        signIn(app, poor);
        screen = Robolectric.buildActivity(Screen_Movie.class, demoMovie(app)).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        // The Buy Star alert is read immediately after the click, so the star check happens
        // locally before any request.
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy Star", shadowOf(buy).getTitle().toString());
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers the purchase dialog that the positive button posts.
        ShadowLooper.idleMainLooper();
        // The purchase dialog is recognised by its twenty_star_layout view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.twenty_star_layout) != null);
        assertNull(nextStarted(screen));
        assertEquals("50", server.account("demo@trivia.example").getString("stars"));
    }
}
