/*
 * Drives the header popup menu and the banner-ad footer through Robolectric activities, and checks
 * which screen each menu item starts and what it saves. The helpers chain together. signIn fills
 * the email form and returns the intent the sign-in screen starts. category builds the category
 * screen from that intent and waits for its grid. startedBy opens the menu, performs the item with
 * the given title, idles the main looper and returns the next started intent. Quiz screens share
 * WebService.counter, so quiz() cancels any earlier counter before it builds a new screen.
 */
package com.alvaza.trivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The header menu (uf.show_custom_menu) and the banner ads. */
public class MenuAndAdsTest extends AppTest {

    /**
     * JUnit runs this after every test, pass or fail, so a Facebook login made in one test never
     * reaches the next.
     */
    @After
    public void signOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    @Test
    public void menuOutsideQuizGoesHomeAndToStatistics() throws Exception {
        // The category screen is built from the intent the sign-in screen really started, so it
        // sees the same extras as after a real sign-in.
        Screen_Category c = category(signIn("demo@trivia.example", "demo123"));

        Menu menu = openMenu(c).getMenu();
        // Outside the quiz the menu holds three items, and the test picks all three by title:
        // Home, My Statistics and Logout.
        assertEquals(3, menu.size());
        // Each startedBy call opens a fresh popup and picks from it, so the order of these checks
        // does not matter.
        assertEquals(Screen_Category.class.getName(), startedBy(c, "Home").getComponent().getClassName());
        assertEquals(Screen_Tab.class.getName(), startedBy(c, "My Statistics").getComponent().getClassName());
    }

    @Test
    public void logoutReopensSignInAndClearsSavedUser() throws Exception {
        Screen_Category c = category(signIn("demo@trivia.example", "demo123"));
        // Logout does two things: it starts the sign-in screen, and it tells that screen through
        // extras how the user had logged in.
        Intent logout = startedBy(c, "Logout");
        assertEquals(Screen_SignIn.class.getName(), logout.getComponent().getClassName());
        assertEquals("Logout", logout.getStringExtra("label"));
        assertEquals("Normal", logout.getStringExtra("lblLogin"));
        assertTrue(c.isFinishing());
        // The saved user is checked only after the sign-in screen is set up with the logout
        // intent, because the preferences are asserted empty only at that point.
        Robolectric.buildActivity(Screen_SignIn.class, logout).setup();
        assertEquals("", pref(WebService.perfUserID));
        assertEquals("", pref(WebService.perfUserCredit));

        // A Facebook user is logged out of Facebook too.
        LoginManager.signInForTest("Ann", "Lee", "ann@fb.example");
        // With the test login in LoginManager, clicking the Facebook button signs in and starts
        // the category screen, as a form sign-in would.
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        a.findViewById(R.id.btn_facebooklogin).performClick();
        c = category(started(a));
        logout = startedBy(c, "Logout");
        // This lblLogin is "Facebook", where the form sign-in above gave "Normal", and it is the
        // only difference between the two logout intents checked here.
        assertEquals("Facebook", logout.getStringExtra("lblLogin"));
        Robolectric.buildActivity(Screen_SignIn.class, logout).setup();
        // The token is asserted null only after the sign-in screen has handled the "Facebook"
        // logout intent.
        assertNull(LoginManager.getCurrentAccessToken());
        assertEquals("", pref(WebService.perfUserID));
    }

    @Test
    public void guestGetsGuestDialogForStatistics() throws Exception {
        // With no sign-in intent, the category screen runs for a guest.
        Screen_Category c = category(new Intent(app, Screen_Category.class));
        // A guest starts nothing from My Statistics, so startedBy returns null and a dialog is
        // shown instead.
        assertNull(startedBy(c, "My Statistics"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account needed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the button click run before the test looks for the
        // started sign-up screen.
        ShadowLooper.idleMainLooper();
        assertEquals(Screen_Signup.class.getName(), nextStarted(c).getComponent().getClassName());
    }

    @Test
    public void quizMenuSavesVibrateAndBrightnessThatQuizReads() throws Exception {
        Screen_Question q = quiz();
        Menu menu = openMenu(q).getMenu();
        // Inside a quiz the menu has four items instead of three: Vibrate On/Off and Brightness
        // On/Off.
        assertEquals(4, menu.size());
        assertTrue(item(menu, "Vibrate On").isChecked());

        // Only the side effect is wanted here: the item saves a preference and the returned intent
        // is ignored.
        startedBy(q, "Vibrate Off");
        startedBy(q, "Brightness Off");
        // The settings are saved as the strings "0" and "1" under the keys "Vibrate" and
        // "Brightness".
        assertEquals("0", pref("Vibrate"));
        assertEquals("0", pref("Brightness"));
        startedBy(q, "Brightness On");
        assertEquals("1", pref("Brightness"));

        // The next quiz screen reads them: its menu shows Vibrate off, Brightness on.
        WebService.vibrate = WebService.brightness = "";
        // The statics were just cleared, so the checked items can only come from the saved
        // preferences.
        menu = openMenu(quiz()).getMenu();
        assertTrue(item(menu, "Vibrate Off").isChecked());
        assertTrue(item(menu, "Brightness On").isChecked());
    }

    @Test
    public void bannerInFooterExceptForPremium() throws Exception {
        // The first account gets ads. The second account, signed in below, is the premium case.
        signIn("demo@trivia.example", "demo123");
        ViewGroup footer = quiz().findViewById(R.id.footer_admob);
        // Exactly one child is expected, and it is the AdView put into footer_admob.
        assertEquals(1, footer.getChildCount());
        assertTrue(footer.getChildAt(0) instanceof AdView);
        assertTrue(shown(footer));
        assertTrue(movie().<ViewGroup>findViewById(R.id.footer_admob).getChildAt(0) instanceof AdView);

        signIn("bob@trivia.example", "bob123");
        footer = quiz().findViewById(R.id.footer_admob);
        // For the premium account the footer gets no child and stays hidden, on the quiz and on
        // the movie screen alike.
        assertEquals(0, footer.getChildCount());
        assertFalse(shown(footer));
        assertEquals(0, movie().<ViewGroup>findViewById(R.id.footer_admob).getChildCount());
    }

    /** Signs in through Screen_SignIn's email form; gives the intent it starts. */
    private static Intent signIn(String email, String password) throws InterruptedException {
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        a.txt_email.setText(email);
        a.txt_password.setText(password);
        // The form fields are set directly and the button is clicked, with no key events in
        // between.
        a.btn_signin.performClick();
        return started(a);
    }

    private static Screen_Category category(Intent intent) throws InterruptedException {
        Screen_Category c = Robolectric.buildActivity(Screen_Category.class, intent).setup().get();
        // The grid gets an adapter once the categories have loaded, so the tests work on a filled
        // screen.
        waitUntil(() -> c.grid.getAdapter() != null);
        return c;
    }

    /** Screen_Question as Screen_Movie starts it for the demo movie, once its questions have come. */
    private Screen_Question quiz() throws InterruptedException {
        // Cancelling stops an earlier quiz's timer from ticking into the new screen. Setting the
        // counter to null makes the wait below pass only when the new screen sets it.
        if (WebService.counter != null) WebService.counter.cancel();
        WebService.counter = null;
        // The extras agree with each other: 240 elapsed seconds is 0 h 4 min 0 s.
        Intent intent = new Intent(app, Screen_Question.class).putExtra("MovieName", "Demo Movie").putExtra("q_id", "1")
                .putExtra("q_elapsed_secs", "240").putExtra("q_hours", "0").putExtra("q_minutes", "4").putExtra("q_seconds", "0");
        Screen_Question q = Robolectric.buildActivity(Screen_Question.class, intent).setup().get();
        waitUntil(() -> WebService.counter != null);
        return q;
    }

    private Screen_Movie movie() {
        // Built with the same demo-movie intent that CategoryMovieTest uses.
        return Robolectric.buildActivity(Screen_Movie.class, CategoryMovieTest.demoMovie(app)).setup().get();
    }

    /** Clicks img_menu: the popup that uf.show_custom_menu shows. */
    private static PopupMenu openMenu(Activity a) {
        a.findViewById(R.id.img_menu).performClick();
        // The shadow gives the most recently shown popup. If the click shows none, this returns an
        // earlier popup or null.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Opens the menu, picks the item titled so, and gives the activity then started (or null). */
    private static Intent startedBy(Activity a, String title) {
        PopupMenu popup = openMenu(a);
        // performIdentifierAction runs the item's action as a user's pick would, with no flags.
        popup.getMenu().performIdentifierAction(item(popup.getMenu(), title).getItemId(), 0);
        ShadowLooper.idleMainLooper();
        return nextStarted(a);
    }

    private static android.view.MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched on their exact title text.
            if (menu.getItem(i).getTitle().toString().equals(title)) return menu.getItem(i);
        }
        // A missing title fails the test here, instead of giving a null that fails later.
        throw new AssertionError("no menu item " + title);
    }

}
