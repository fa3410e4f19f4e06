/*
 * Checks the quiz's Facebook-share lifeline from start to end. A Facebook launcher activity is
 * added to the shadow package manager so the share intent is sent. A friend's vote is cast by
 * fetching the share link on the stub server. Screen_Facebook_Share_Question is then built from
 * the intent the quiz starts. shared() builds the same screen directly with the extras
 * finish_movie would pass, for the pause, teardown and failed-download cases. The clock and tap
 * helpers come from QuizTest.
 */
package com.alvaza.trivia;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static com.alvaza.trivia.QuizTest.advanceUntil;
import static com.alvaza.trivia.QuizTest.answer;
import static com.alvaza.trivia.QuizTest.button;
import static com.alvaza.trivia.QuizTest.image;
import static com.alvaza.trivia.QuizTest.seconds;
import static com.alvaza.trivia.QuizTest.startQuiz;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz's Facebook-share lifeline, and the shared question that comes back after the movie with the friends'
 *  votes and is answered then. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedQuestionTest extends AppTest {

    @Test
    public void sharedQuestionAnsweredAfterTheMovieWithFriendsVotes() throws Exception {
        // the Facebook app on the device
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity");
        // With a LoginActivity that has a MAIN/LAUNCHER filter, the Facebook app counts as
        // installed, so the share is sent instead of the install toast.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(facebook);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(facebook, launcher);

        // question 1 runs out unanswered; question 2 goes to Facebook (3 stars)
        Screen_Question quiz = startQuiz("50");
        // Question 1 runs from second 10 with a 30 s timer, so it times out well inside 45 s. The
        // right answer is then shown ticked.
        advanceUntil(() -> shown(quiz.findViewById(R.id.correct_wrong_layout)), 45);
        assertTrue(quiz.findViewById(R.id.ans1).isShown());
        assertEquals(R.drawable.ic_check, button(quiz, R.id.ans1));
        advanceUntil(() -> shown(quiz.findViewById(R.id.question_layout))
                && text(quiz, R.id.txt_question_seq).equals("Question 2"), 80);
        quiz.findViewById(R.id.fab).performClick();
        quiz.findViewById(R.id.img_facebook_share).performClick();
        // Sharing costs 3 stars: 50 − 3 = 47 on the server.
        assertEquals("47", server.account("demo@trivia.example").getString("stars"));
        // The share is sent only to the Facebook package.
        Intent share = nextStarted(quiz);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link carries uid 1 and qid 2, the saved user and the shared question. It is fetched
        // again below to cast a vote.
        assertEquals("http://quiz-api.example/appfiles/MovieTriva/admin/facebook_share_question.php?uid=1&qid=2", link);
        // Question 2 is hidden once it is shared.
        assertFalse(shown(quiz.findViewById(R.id.question_layout)));

        // question 3 runs out too; then the shared question's screen instead of the finish
        advanceUntil(() -> quiz.isFinishing(), 120);
        Intent next = nextStarted(quiz);
        assertEquals(Screen_Facebook_Share_Question.class.getName(), next.getComponent().getClassName());
        // Only question 2 was shared, so the list holds just its ID.
        assertEquals(Arrays.asList("2"), next.getStringArrayListExtra("fb_question_id"));
        assertEquals("1", next.getStringExtra("cnt_fb_share"));

        // a friend answers b on the shared page (the seed has a 0, b 2, c 1, d 0)
        try (InputStream page = new URL(link + "&ans=b").openStream()) {
            // The whole page is read, so the request has finished before the screen loads the
            // votes.
            page.readAllBytes();
        }
        Screen_Facebook_Share_Question shared = Robolectric.buildActivity(Screen_Facebook_Share_Question.class, next)
                .setup().get();
        waitUntil(() -> text(shared, R.id.txt_movie_question).length() > 0);
        assertEquals("Which street does the courier take to avoid the traffic jam?",
                text(shared, R.id.txt_movie_question));
        assertEquals(Arrays.asList("Main Street", "River Road", "Hill Lane", "Station Avenue"), Arrays.asList(
                text(shared, R.id.ans1), text(shared, R.id.ans2), text(shared, R.id.ans3), text(shared, R.id.ans4)));
        // The vote counts are shown with a leading space: a 0, b 2 + 1 = 3, c 1, d 0.
        assertEquals(Arrays.asList(" 0", " 3", " 1", " 0"), Arrays.asList(text(shared, R.id.ans1_txt),
                text(shared, R.id.ans2_txt), text(shared, R.id.ans3_txt), text(shared, R.id.ans4_txt)));

        // answered right within its 30 s: the sign, then Screen_Quiz_Finish with the merged results
        advance(4);
        answer(shared.findViewById(R.id.ans2));
        String marks = text(shared, R.id.lbl_count_sec);
        // Four seconds pass, then the two taps take 1 s, so about 30 − 5 = 25 s are left. The
        // tolerance of 2 covers tick timing.
        assertEquals(25, seconds(shared), 2);
        assertEquals(R.drawable.ic_correct_answer, image(shared, R.id.img_sign));
        assertTrue(shared.findViewById(R.id.ans2).isShown() && shared.findViewById(R.id.ans2_txt).isShown());
        advance(5);
        assertEquals("Finish all Facebook Question", ShadowToast.getTextOfLatestToast());
        Intent finish = nextStarted(shared);
        assertEquals(Screen_Quiz_Finish.class.getName(), finish.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "2", "3"), finish.getStringArrayListExtra("question_id"));
        // Questions with no answer are recorded as "Not Selected".
        assertEquals(Arrays.asList("Not Selected", "b", "Not Selected"), finish.getStringArrayListExtra("question_ans"));
        // Only the shared question scores, so the total equals its marks.
        assertEquals(Arrays.asList("0", marks, "0"), finish.getStringArrayListExtra("question_ans_score"));
        assertEquals(marks, finish.getStringExtra("tot_score"));
        assertEquals("1", finish.getStringExtra("tot_correct_ans"));
        assertEquals("1", finish.getStringExtra("cnt_fb_share"));
        assertEquals("1", finish.getStringExtra("quiz_id"));
    }

    /**
     * Checks that an answer given before a pause still counts after it, and that destroying the
     * screen stops its timers.
     */
    @Test
    public void anAnswerStaysGivenThroughPauseAndTheTimersEndWithTheScreen() throws Exception {
        ActivityController<Screen_Facebook_Share_Question> controller = shared("1", "2");
        Screen_Facebook_Share_Question screen = controller.get();
        waitUntil(() -> text(screen, R.id.txt_movie_question).length() > 0);
        advance(2);
        answer(screen.findViewById(R.id.ans1));

        // paused and resumed in the next-question countdown: question 2 then has its whole 30 s
        screen.findViewById(R.id.btn_pause).performClick();
        // Pausing needs the dialog confirmed. The second pause click below resumes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        screen.findViewById(R.id.btn_pause).performClick();
        advanceUntil(() -> shown(screen.findViewById(R.id.question_layout))
                && text(screen, R.id.txt_question_seq).equals("Question 2"), 10);
        // Twenty-five seconds into question 2 its options are still enabled, so it started with
        // its full 30 s after the resume.
        advance(25);
        assertTrue(shown(screen.findViewById(R.id.question_layout)) && screen.findViewById(R.id.ans2).isEnabled());

        // left mid-question: its timer ends with the screen, which then starts nothing
        controller.pause().stop().destroy();
        // Forty seconds is longer than any timer left, so if a timer were still running it would
        // have started the next screen by now.
        advance(40);
        assertNull(nextStarted(screen));
    }

    @Test
    public void aFailedDownloadIsShownAndStartsNoTimer() throws Exception {
        // With this proxy port set, the question download fails, as the toast awaited below shows.
        System.setProperty("http.proxyPort", "1");
        Screen_Facebook_Share_Question screen = shared("2").get();
        waitUntil(() -> WebService.internet_connection.equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the screen's counter null, so no question timer starts.
        assertNull(screen.counter);
    }

    /** Screen_Facebook_Share_Question as Screen_Question's finish_movie starts it for the signed-in demo user
     *  after "Demo Movie" with the given questions shared and none answered. */
    private ActivityController<Screen_Facebook_Share_Question> shared(String... ids) throws Exception {
        // The demo account is signed in from the server's stored account data.
        CategoryMovieTest.signIn(app, server.account("demo@trivia.example"));
        // Nothing is answered yet: empty answers, 0 scores, 30 s each. cnt_fb_share is the number
        // of shared IDs.
        Intent intent = new Intent(app, Screen_Facebook_Share_Question.class)
                .putStringArrayListExtra("fb_question_id", new ArrayList<>(Arrays.asList(ids)))
                .putStringArrayListExtra("question_id", new ArrayList<>(Arrays.asList("1", "2", "3")))
                .putStringArrayListExtra("question_ans", new ArrayList<>(Arrays.asList("", "", "")))
                .putStringArrayListExtra("question_ans_score", new ArrayList<>(Arrays.asList("0", "0", "0")))
                .putStringArrayListExtra("question_ans_time", new ArrayList<>(Arrays.asList("30", "30", "30")))
                .putExtra("MovieName", "Demo Movie").putExtra("quiz_id", "1").putExtra("tot_score", "0")
                .putExtra("tot_time", "90").putExtra("tot_correct_ans", "0").putExtra("cnt_more_time", "0")
                .putExtra("cnt_fb_share", "" + ids.length).putExtra("cnt_fifty_fifty", "0")
                .putExtra("cnt_guess_again", "0");
        return Robolectric.buildActivity(Screen_Facebook_Share_Question.class, intent).setup();
    }
}
