/*
 * Plays the demo movie's quiz on Robolectric's looper clock, and checks the countdown, questions,
 * answer gestures, lifelines, pause, fun facts and the finish intent. startQuiz saves a signed-in
 * user with a chosen number of stars and builds the question screen with Screen_Movie's extras.
 * advance, advanceUntil and the touch helpers then move the main looper, so the screen's timers
 * and gesture detector fire in time order. What lifelines cost is checked by reading the stub
 * server's stars back. The static helpers are shared with SharedQuestionTest.
 */
package com.alvaza.trivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz on the movie clock, Screen_Question started as Screen_Movie starts it for "Demo Movie"
 *  (questions at movie seconds 10, 75 and 140, answers a, b, c). Native graphics: only then does Robolectric
 *  mark the window visible, and a Chronometer ticks only in a visible window. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizTest extends AppTest {

    /**
     * Walks through all three questions: a right answer confirmed with two taps, a wrong answer
     * with the another-guess window and fun facts, and extra time with a double tap. It ends with
     * the finish intent.
     */
    @Test
    public void wholeQuizOnTheMovieClock() throws Exception {
        // 50 stars is enough to pay for the add-time lifeline used on question 3.
        Screen_Question quiz = startQuiz("50");
        assertEquals(WebService.start_game_notification, notificationText());
        assertEquals("First Question in:  ", text(quiz, R.id.txt_count_down_msg));
        // The first question comes at movie second 10, and the countdown already reads 00:09 once
        // the screen is set up.
        assertEquals("00:09", text(quiz, R.id.txt_count_down_time));

        // movie second 10: question 1, its options and the 30 s timer and pie
        advance(10.5);
        assertEquals("Question 1", text(quiz, R.id.txt_question_seq));
        assertEquals("What colour is the courier's bicycle?", text(quiz, R.id.txt_movie_question));
        assertEquals(Arrays.asList("Red", "Blue", "Green", "Black"), Arrays.asList(text(quiz, R.id.ans1),
                text(quiz, R.id.ans2), text(quiz, R.id.ans3), text(quiz, R.id.ans4)));
        // This is a baseline count of the pie's foreground pixels. As time passes, more of the pie
        // is drawn in that colour.
        int pie = piePixels(quiz);
        advance(4);
        // The 30 s timer started at second 10. At second 14.5 about 30 − 4.5 = 25.5 s are left, so
        // 26 is checked with a tolerance of 1 for half-second ticks.
        assertEquals(26, seconds(quiz), 1);
        assertTrue(piePixels(quiz) > pie);

        // right, with two taps: the sign, and the seconds left are the marks
        tap(quiz.findViewById(R.id.ans1));
        // The first tap only asks for approval, so the question stays on screen.
        assertEquals("Tap again to approve", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(quiz.findViewById(R.id.question_layout)));
        tap(quiz.findViewById(R.id.ans1));
        // The seconds left when the answer is approved become the question's marks, which the
        // finish intent repeats later.
        String marks1 = text(quiz, R.id.lbl_count_sec);
        assertFalse(shown(quiz.findViewById(R.id.question_layout)));
        assertTrue(shown(quiz.findViewById(R.id.correct_wrong_layout)));
        assertEquals(R.drawable.ic_correct_answer, image(quiz, R.id.img_sign));
        CheckBox chosen = quiz.findViewById(R.id.ans1);
        assertTrue(chosen.isShown() && chosen.isChecked());
        assertEquals("Next Question in:  ", text(quiz, R.id.txt_count_down_msg));
        // Five seconds after the answer, question 1's fun fact replaces the sign.
        advance(5);
        assertFunFact(quiz, "The bicycle was painted for the film the night before shooting.");

        // movie second 75: question 2, answered wrong: the right answer marked, the another-guess window
        advanceUntil(() -> shown(quiz.findViewById(R.id.question_layout))
                && text(quiz, R.id.txt_question_seq).equals("Question 2"), 60);
        assertFalse(shown(quiz.findViewById(R.id.fun_facts_layout)));
        assertEquals("Main Street", text(quiz, R.id.ans1));
        advance(3);
        // a is wrong here, since question 2's answer is b.
        answer(quiz.findViewById(R.id.ans1));
        assertEquals(R.drawable.ic_wrong_answer, image(quiz, R.id.img_sign));
        // The chosen option gets a cross and the right option gets a tick.
        assertEquals(R.drawable.ic_wrong, button(quiz, R.id.ans1));
        assertEquals(R.drawable.ic_check, button(quiz, R.id.ans2));
        assertTrue(shown(quiz.findViewById(R.id.another_guess_layout)));
        assertEquals("Another Guess: ", text(quiz, R.id.txt_count_down_msg));
        // the question's source link
        assertTrue(shown(quiz.findViewById(R.id.question_source_layout)));
        quiz.findViewById(R.id.img_source).performClick();
        Intent source = nextStarted(quiz);
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertEquals("https://www.example.com/demo-movie/river-road", source.getDataString());
        // the window closes after 10 s, then question 2's two fun facts, 15 s each
        assertFalse(quiz.findViewById(R.id.ans2).isShown());
        // The window lasts 10 s. After it, the options show again with their marks.
        advance(10);
        assertFalse(shown(quiz.findViewById(R.id.another_guess_layout)));
        assertTrue(quiz.findViewById(R.id.ans2).isShown());
        advance(5);
        assertFunFact(quiz, "River Road is a set built in a car park.");
        // Each of question 2's fun facts stays 15 s before the next one.
        advance(15);
        assertFunFact(quiz, "The rain in this scene came from two fire hoses.");

        // movie second 140: question 3 with +15 s from the fab's arc menu (2 stars on the server)
        advanceUntil(() -> shown(quiz.findViewById(R.id.question_layout))
                && text(quiz, R.id.txt_question_seq).equals("Question 3"), 60);
        advance(1);
        // The seconds left are taken 1 s into question 3, before the time is added.
        int left = seconds(quiz);
        quiz.findViewById(R.id.fab).performClick();
        assertTrue(shown(quiz.findViewById(R.id.arc_layout)));
        // Extra time costs 2 stars: the server goes from 50 to 48, and the score field shows the
        // same.
        quiz.findViewById(R.id.img_add_time).performClick();
        assertEquals("48", server.account("demo@trivia.example").getString("stars"));
        assertEquals("48", text(quiz, R.id.txt_score));
        advance(0.5);
        // After half a second the timer should stand 15 s above left, within 1.
        assertEquals(left + 15, seconds(quiz), 1);
        // a double tap answers at once; more than 30 s left still scores 30
        doubleTap(quiz.findViewById(R.id.ans3));
        assertEquals(R.drawable.ic_correct_answer, image(quiz, R.id.img_sign));
        // After the last question there is no next-question countdown, so its layout is hidden.
        assertFalse(shown(quiz.findViewById(R.id.countdown_layout)));

        // the last question's end: Screen_Quiz_Finish with the results, the notification gone
        advance(5);
        Intent finish = nextStarted(quiz);
        assertEquals(Screen_Quiz_Finish.class.getName(), finish.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        assertEquals(Arrays.asList("1", "2", "3"), finish.getStringArrayListExtra("question_id"));
        // The wrong guess on question 2 is still recorded as a.
        assertEquals(Arrays.asList("a", "a", "c"), finish.getStringArrayListExtra("question_ans"));
        // A wrong answer scores 0. Question 3 is capped at 30.
        assertEquals(Arrays.asList(marks1, "0", "30"), finish.getStringArrayListExtra("question_ans_score"));
        // The total is marks1 + 0 + 30, passed as a string.
        assertEquals("" + (Integer.parseInt(marks1) + 30), finish.getStringExtra("tot_score"));
        assertEquals("2", finish.getStringExtra("tot_correct_ans"));
        assertEquals("1", finish.getStringExtra("quiz_id"));
        assertEquals("Demo Movie", finish.getStringExtra("MovieName"));
        // Extra time was used once and no other lifeline was used.
        assertEquals(Arrays.asList("1", "0", "0", "0"), Arrays.asList(finish.getStringExtra("cnt_more_time"),
                finish.getStringExtra("cnt_fifty_fifty"), finish.getStringExtra("cnt_fb_share"),
                finish.getStringExtra("cnt_guess_again")));
        // The start-game notification is removed when the quiz ends.
        assertNull(notificationText());
    }

    /**
     * Checks that pausing freezes the movie clock and the countdown, and that resuming carries on
     * from where they stopped.
     */
    @Test
    public void pauseStopsTheMovieClockAndResumeGoesOn() throws Exception {
        Screen_Question quiz = startQuiz("50");
        advance(3);
        assertTrue(text(quiz, R.id.txt_second).startsWith("03"));
        quiz.findViewById(R.id.btn_pause).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pause Movie", shadowOf(dialog).getTitle().toString());
        // Pausing needs the dialog confirmed. The second click below resumes without a dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String countdown = text(quiz, R.id.txt_count_down_time);

        // Twenty seconds pass while paused. Second 10 would otherwise have been passed, yet no
        // question appears.
        advance(20);
        assertTrue(text(quiz, R.id.txt_second).startsWith("03"));
        assertEquals(countdown, text(quiz, R.id.txt_count_down_time));
        assertEquals("", text(quiz, R.id.txt_movie_question));

        quiz.findViewById(R.id.btn_pause).performClick();
        advance(5);
        // The clock resumes from 3, and 3 + 5 = 8.
        assertTrue(text(quiz, R.id.txt_second).startsWith("08"));
        assertEquals("", text(quiz, R.id.txt_movie_question));
        advance(3);
        // 8 + 3 = 11 is past second 10, so question 1 now shows and its options are enabled.
        assertEquals("What colour is the courier's bicycle?", text(quiz, R.id.txt_movie_question));
        assertTrue(quiz.findViewById(R.id.ans1).isEnabled());
    }

    @Test
    public void lifelinesRefusedWithTooFewStars() throws Exception {
        // One saved star is too few for the add-time and fifty-fifty lifelines.
        Screen_Question quiz = startQuiz("1");
        advance(12);
        String left = text(quiz, R.id.lbl_count_sec);
        for (int lifeline : new int[] {R.id.img_add_time, R.id.img_fifty_fifty}) {
            // The fab is clicked before each lifeline to open its arc menu.
            quiz.findViewById(R.id.fab).performClick();
            quiz.findViewById(lifeline).performClick();
            assertEquals("You do not have enough stars.", ShadowToast.getTextOfLatestToast());
        }
        // the Facebook share needs the Facebook app, which this device hasn't
        quiz.findViewById(R.id.fab).performClick();
        quiz.findViewById(R.id.img_facebook_share).performClick();
        assertEquals("Please install facebook app to use this feature", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(quiz));
        // This runs pending tasks without moving the clock. An unchanged timer then shows no time
        // was added, and ans2 and ans4 still enabled show that fifty-fifty removed nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, text(quiz, R.id.lbl_count_sec));
        assertTrue(quiz.findViewById(R.id.ans2).isEnabled() && quiz.findViewById(R.id.ans4).isEnabled());

        // a wrong answer, then another guess: the Buy Star dialog
        answer(quiz.findViewById(R.id.ans2));
        quiz.findViewById(R.id.img_another_guess).performClick();
        assertEquals("Buy Star", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Show Answer instead: the options, the right one ticked and the chosen one crossed
        quiz.findViewById(R.id.img_show_correct_ans).performClick();
        assertTrue(quiz.findViewById(R.id.ans1).isShown());
        assertEquals(Arrays.asList(R.drawable.ic_check, R.drawable.ic_wrong),
                Arrays.asList(button(quiz, R.id.ans1), button(quiz, R.id.ans2)));
        // The server account still has its own 50 stars and the screen shows the saved 1, so the
        // refused lifelines were not charged.
        assertEquals("50", server.account("demo@trivia.example").getString("stars"));
        assertEquals("1", text(quiz, R.id.txt_score));
    }

    @Test
    public void aQuizWithoutFunFactsGoesOnToTheNextQuestion() throws Exception {
        // Writes a copy of the stub server's seed with every fun_facts array emptied, then
        // restarts the server on it.
        Path seed = Files.createTempDirectory("seed");
        // The pattern takes everything up to the first ']', so it empties each array only while
        // the fact texts contain no ']'.
        Files.writeString(seed.resolve("seed.json"), Files.readString(Paths.get("stubs/triviaserver/seed.json"))
                .replaceAll("\"fun_facts\": \\[[^\\]]*\\]", "\"fun_facts\": []"));
        server.stop();
        System.setProperty("triviaserver.dir", seed.toString());
        startServer();
        // The property is cleared right after the server starts, so later tests get the default
        // seed.
        System.clearProperty("triviaserver.dir");

        Screen_Question quiz = startQuiz("50");
        advance(12);
        answer(quiz.findViewById(R.id.ans1));
        assertEquals(R.drawable.ic_correct_answer, image(quiz, R.id.img_sign));
        advanceUntil(() -> shown(quiz.findViewById(R.id.question_layout))
                && text(quiz, R.id.txt_question_seq).equals("Question 2"), 70);
        advance(2);
        // Two seconds into question 2 about 28 s are left, so with no fun facts to show, question
        // 2 still gets its full 30 s.
        assertEquals(28, seconds(quiz), 1);
        assertTrue(quiz.findViewById(R.id.ans2).isEnabled());
    }

    // ---- helpers, also used by SharedQuestionTest

    /** Screen_Question as Screen_Movie starts it for "Demo Movie", for the signed-in demo user with the given
     *  stars saved, once the questions have come and the first-question countdown runs. */
    static Screen_Question startQuiz(String stars) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Utility_Function uf = new Utility_Function();
        // The user ID "1" here is the uid the share link in SharedQuestionTest carries. The star
        // count is saved as the user's credit.
        uf.savePreferences(WebService.perfUserID, "1", app);
        uf.savePreferences(WebService.perfUserName, "Demo", app);
        uf.savePreferences(WebService.perfUserEmail, "demo@trivia.example", app);
        uf.savePreferences(WebService.perfUserCredit, stars, app);
        uf.savePreferences(WebService.perfUserLabel, "Normal", app);
        Intent intent = new Intent(app, Screen_Question.class).putExtra("MovieName", "Demo Movie")
                .putExtra("q_id", "1").putExtra("q_elapsed_secs", "240").putExtra("q_hours", "0")
                .putExtra("q_minutes", "4").putExtra("q_seconds", "0");
        Screen_Question quiz = Robolectric.buildActivity(Screen_Question.class, intent).setup().get();
        // The countdown text fills in only once the questions have come, which is what the caller
        // needs before advancing the clock.
        waitUntil(() -> text(quiz, R.id.txt_count_down_time).length() > 0);
        return quiz;
    }

    /** A finger's tap on the view (down and up), then half a second, in which the GestureDetector confirms
     *  a single tap. */
    static void tap(View view) {
        // After the down and up events, the half second lets the detector's single-tap
        // confirmation run.
        touch(view);
        advance(0.5);
    }

    /** Two taps: the option's answer. */
    static void answer(View option) {
        // Two separate taps: the first gets the "Tap again" toast and the second approves the
        // answer.
        tap(option);
        tap(option);
    }

    /**
     * The two touches are 100 ms apart, inside the GestureDetector's double-tap timeout. The
     * second touch therefore makes a double tap, not another single tap.
     */
    static void doubleTap(View view) {
        touch(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View view) {
        // Down and up 20 ms apart at the same point count as a tap, not a scroll or a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Advances the clock in 500 ms steps until the condition holds, at most the given seconds. */
    static void advanceUntil(BooleanSupplier condition, int seconds) {
        // The loop makes at most seconds × 2 half-second steps, so 60 gives 120 steps. It checks
        // before each step and stops as soon as the condition holds, doing nothing if it already
        // holds.
        for (int i = 0; i < seconds * 2 && !condition.getAsBoolean(); i++) advance(0.5);
        // The check is repeated so that a timeout fails with the limit in the message.
        assertTrue("not within " + seconds + " s", condition.getAsBoolean());
    }

    /** The seconds left to answer, as the timer shows them. */
    static int seconds(Activity activity) {
        // Integer.parseInt throws if the timer text is empty or not a number.
        return Integer.parseInt(text(activity, R.id.lbl_count_sec));
    }

    /** The drawable resource an ImageView shows. */
    static int image(Activity activity, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons can be
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The drawable resource of an option's button (the check mark, the cross). */
    static int button(Activity activity, int id) {
        return shadowOf(((CheckBox) activity.findViewById(id)).getButtonDrawable()).getCreatedFromResId();
    }

    static void assertFunFact(Activity activity, String fact) {
        assertTrue(shown(activity.findViewById(R.id.fun_facts_layout)));
        assertEquals(fact, text(activity, R.id.txt_funfact_source));
    }

    /** The text of the app's notification, or null when none is shown. */
    static String notificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Only the first notification's text is read.
        return all.isEmpty() ? null : all.get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    /** How many pixels of the answer pie are drawn in its foreground colour (the time gone). */
    static int piePixels(Activity activity) {
        View pie = activity.findViewById(R.id.seekBar1);
        // The bitmap takes the view's laid-out size. createBitmap throws if either side is 0, so
        // the pie must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact matches are counted, so anti-aliased edges are left out. The count is
                // meaningful only when compared with another count.
                if (bitmap.getPixel(x, y) == Color.parseColor("#2a36b1")) n++;
            }
        }
        return n;
    }
}
