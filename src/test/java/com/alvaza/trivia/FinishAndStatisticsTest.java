/*
 * Covers the quiz-finish screen and the statistics tabs against the local server. finished()
 * builds the intent that ends quiz 1 with three answers. Each test signs in as a test account,
 * builds the screen, waits for the leaderboard layout that appears after the submission round
 * trip, and compares the texts with the server's stored results and account records. The cases are
 * a first submission, a duplicate, a guest, star rewards at each score boundary, total and average
 * rankings, and one quiz's answer history.
 */
package com.alvaza.trivia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finish screen (Screen_Quiz_Finish) and the statistics (Screen_Tab). */
public class FinishAndStatisticsTest extends AppTest {

    /** The extras Screen_Question's finish_movie passes after the seed's "Demo Movie" (quiz 1). */
    private Intent finished(String totScore) {
        // With totScore "45" the per-answer scores add up (25 + 0 + 20 = 45), and so do the times
        // (5 + 30 + 10 = 45).
        return new Intent(app, Screen_Quiz_Finish.class)
                .putStringArrayListExtra("question_id", new ArrayList<>(Arrays.asList("1", "2", "3")))
                .putStringArrayListExtra("question_ans", new ArrayList<>(Arrays.asList("a", "c", "c")))
                .putStringArrayListExtra("question_ans_score", new ArrayList<>(Arrays.asList("25", "0", "20")))
                .putStringArrayListExtra("question_ans_time", new ArrayList<>(Arrays.asList("5", "30", "10")))
                .putExtra("MovieName", "Demo Movie").putExtra("quiz_id", "1").putExtra("tot_score", totScore)
                .putExtra("tot_time", "45").putExtra("tot_correct_ans", "2").putExtra("cnt_more_time", "1")
                .putExtra("cnt_fb_share", "0").putExtra("cnt_fifty_fifty", "2").putExtra("cnt_guess_again", "3");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable background) {
        // Robolectric records which drawable resource a background was inflated from, so medal and
        // badge backgrounds can be compared by resource id.
        return shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void finishShowsTheSummaryAndSendsTheMarks() throws Exception {
        CategoryMovieTest.signIn(app, server.account("demo@trivia.example"));
        Screen_Quiz_Finish screen = Robolectric.buildActivity(Screen_Quiz_Finish.class, finished("45")).setup().get();
        assertEquals("45", text(screen, R.id.txt_points));
        // A score of 45 falls in the lowest band, which earns 5 stars.
        assertEquals("5", text(screen, R.id.txt_star));
        // The denominator is 20 even though only three answers are passed.
        assertEquals("2/20", text(screen, R.id.txt_correct_answer));
        assertEquals("45", text(screen, R.id.txt_total_time));
        // 2.25 is the total time divided by 20 (45 / 20), not by the three answers passed, which
        // would give 15.
        assertEquals("2.25", text(screen, R.id.txt_avg_time));
        assertEquals("1", text(screen, R.id.txt_more_time));
        assertEquals("0", text(screen, R.id.txt_fb_share));
        assertEquals("2", text(screen, R.id.txt_fifty_fifty));
        assertEquals("3", text(screen, R.id.txt_guess_again));

        View leaderboard = screen.findViewById(R.id.leaderboard_layout);
        waitUntil(() -> shown(leaderboard));
        JSONArray results = server.results();
        // The newest stored result is the last array entry, which is this submission.
        JSONObject stored = results.getJSONObject(results.length() - 1);
        assertEquals("1", stored.getString("uid"));
        assertEquals("1", stored.getString("quiz_id"));
        assertEquals("45", stored.getString("tot_score"));
        // Answer index 1 is the second question: choice "c", taking 30 seconds.
        assertEquals("c", stored.getJSONArray("answers").getJSONObject(1).getString("ans"));
        assertEquals("30", stored.getJSONArray("answers").getJSONObject(1).getString("time"));
        // The 5 stars earned are added to the account's 50, giving 55.
        assertEquals("55", server.account("demo@trivia.example").getString("stars"));
        assertEquals("55", text(screen, R.id.txt_score));
        assertEquals("45", text(screen, R.id.txt_point));
    }

    @Test
    public void leaderboardShareAndMyStatistics() throws Exception {
        CategoryMovieTest.signIn(app, server.account("demo@trivia.example"));
        Screen_Quiz_Finish screen = Robolectric.buildActivity(Screen_Quiz_Finish.class, finished("45")).setup().get();
        waitUntil(() -> shown(screen.findViewById(R.id.leaderboard_layout)));

        // quiz 1's results, best first: Bob 46, Demo 45 (own row marked), Alice 43
        screen.findViewById(R.id.btn_leaderboard).performClick();
        // The dialog appears before its list is filled from the server, so the wait requires the
        // list view to exist.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lst_leaderboard) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lst_leaderboard);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        String[][] expected = {{"1", "Bob Stone", "46"}, {"2", "Demo", "45"}, {"3", "Alice Walker", "43"}};
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, list);
            assertEquals(expected[i][0], text(row, R.id.txt_rank_no));
            assertEquals(expected[i][1], text(row, R.id.txt_nick_name));
            assertEquals(expected[i][2], text(row, R.id.txt_points));
            Drawable marked = row.getBackground();
            // Only the signed-in user's row, index 1, has the solid green ColorDrawable
            // background.
            assertEquals(i == 1, marked instanceof ColorDrawable
                    && ((ColorDrawable) marked).getColor() == Color.rgb(149, 209, 149));
        }

        screen.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted(screen);
        // The share runs through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("45 points in Demo Movie"));

        screen.findViewById(R.id.btn_my_statistics).performClick();
        assertEquals(Screen_Tab.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aSecondResultForTheSameQuizIsRefused() throws Exception {
        CategoryMovieTest.signIn(app, server.account("alice@trivia.example"));
        Screen_Quiz_Finish screen = Robolectric.buildActivity(Screen_Quiz_Finish.class, finished("45")).setup().get();
        waitUntil(() -> shown(screen.findViewById(R.id.leaderboard_layout)));
        // Alice already has a result for quiz 1, so the submission is refused with a toast.
        assertEquals("You have already submitted this Trivia", ShadowToast.getTextOfLatestToast());
        // The result count and alice's 35 stars are unchanged, so the refusal stored nothing and
        // paid nothing.
        assertEquals(3, server.results().length());
        assertEquals("35", server.account("alice@trivia.example").getString("stars"));
        assertEquals("35", text(screen, R.id.txt_score));
    }

    @Test
    public void aGuestsMarksStayLocalAndTheLeaderboardAsksForAnAccount() throws Exception {
        Screen_Quiz_Finish screen = Robolectric.buildActivity(Screen_Quiz_Finish.class, finished("45")).setup().get();
        // For a guest the layout shows with no wait, because no submission is made.
        assertTrue(shown(screen.findViewById(R.id.leaderboard_layout)));
        screen.findViewById(R.id.btn_leaderboard).performClick();
        AlertDialog guest = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account needed", shadowOf(guest).getTitle().toString());
        assertEquals(3, server.results().length());
    }

    @Test
    public void starsEarnedByScore() {
        // Each boundary pins a band edge: 501 earns 20, scores from 401 to 500 earn 10, and 400 or
        // less earn 5. All runs are as a guest.
        String[][] cases = {{"501", "20"}, {"500", "10"}, {"401", "10"}, {"400", "5"}, {"0", "5"}};
        for (String[] c : cases) {
            Screen_Quiz_Finish screen = Robolectric.buildActivity(Screen_Quiz_Finish.class, finished(c[0])).setup().get();
            assertEquals("score " + c[0], c[1], text(screen, R.id.txt_star));
        }
    }

    @Test
    public void totalAndAverageRankings() throws Exception {
        CategoryMovieTest.signIn(app, server.account("bob@trivia.example"));
        Screen_Tab screen = Robolectric.buildActivity(Screen_Tab.class).setup().get();
        ListView list = screen.findViewById(R.id.score_list);

        // total: Bob 46+26=72 (own row: the "me" badge), Alice 43; header row first
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is a header row, so a count of 3 means two players.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("#", text(header, R.id.txt_rank_no));
        View bob = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.ic_medal_one, resId(bob.findViewById(R.id.txt_rank_no).getBackground()));
        assertEquals(R.drawable.ic_me, resId(bob.findViewById(R.id.txt_nick_name).getBackground()));
        // The user's own row shows the ic_me badge in place of the nickname text.
        assertEquals("", text(bob, R.id.txt_nick_name));
        assertEquals("72", text(bob, R.id.txt_points));
        View alice = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.ic_medal_two, resId(alice.findViewById(R.id.txt_rank_no).getBackground()));
        assertEquals("Alice W", text(alice, R.id.txt_nick_name));
        assertEquals("43", text(alice, R.id.txt_points));

        // average: Alice 43 first, Bob round(72/2)=36 second
        ListAdapter total = list.getAdapter();
        screen.findViewById(R.id.btn_avg_score).performClick();
        waitUntil(() -> list.getAdapter() != total);
        assertEquals("Alice W", text(list.getAdapter().getView(1, null, list), R.id.txt_nick_name));
        View bobAvg = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.ic_medal_two, resId(bobAvg.findViewById(R.id.txt_rank_no).getBackground()));
        assertEquals(R.drawable.ic_me, resId(bobAvg.findViewById(R.id.txt_nick_name).getBackground()));
        assertEquals("36", text(bobAvg, R.id.txt_points));
    }

    @Test
    public void myQuizzesAndAQuizsHistory() throws Exception {
        CategoryMovieTest.signIn(app, server.account("bob@trivia.example"));
        Screen_Tab screen = Robolectric.buildActivity(Screen_Tab.class).setup().get();
        ListView list = screen.findViewById(R.id.score_list);
        waitUntil(() -> list.getAdapter() != null);

        // my quizzes: Demo Movie (hid 2) and Laugh Track (hid 3), a tap opens that quiz's history
        screen.findViewById(R.id.btn_avg_time).performClick();
        waitUntil(() -> list.getAdapter() instanceof ListViewMyScoreAdapter);
        // The count is the header row plus two quizzes.
        assertEquals(3, list.getAdapter().getCount());
        View demo = list.getAdapter().getView(1, null, list);
        assertEquals("Demo Movie", text(demo, R.id.txt_quiz_name));
        assertEquals("15", text(demo, R.id.txt_avg_points));
        assertEquals("10", text(demo, R.id.txt_avg_time));
        assertEquals("Laugh Track", text(list.getAdapter().getView(2, null, list), R.id.txt_quiz_name));

        // the tap doesn't hold the screen while the server answers: the history opens when the answer comes
        Dialog before = ShadowDialog.getLatestDialog();
        // Position 2 is Laugh Track.
        list.performItemClick(null, 2, 0);
        // Right after the tap the latest dialog is still the old one, so the tap opens nothing
        // synchronously.
        assertSame(before, ShadowDialog.getLatestDialog());
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog history = ShadowDialog.getLatestDialog();
        ListView lines = history.findViewById(R.id.lst_history);
        assertEquals(2, lines.getAdapter().getCount());
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals("Where does the writer last see the script?", text(first, R.id.txt_question_text));
        assertEquals("Under the stage", text(first, R.id.txt_user_answer));
        assertEquals("26", text(first, R.id.txt_score));
        // Times show as two digits, so 4 appears as "04".
        assertEquals("04", text(first, R.id.txt_time));
        // A question left unanswered shows "Not Selected".
        assertEquals("Not Selected", text(lines.getAdapter().getView(1, null, lines), R.id.txt_user_answer));
        history.findViewById(R.id.btn_close).performClick();
        assertFalse(history.isShowing());
    }
}
