package com.alvaza.trivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen, email, Facebook and guest sign-in, sign up and forgot password. */
public class SignInTest extends AppTest {

    /**
     * Runs after every test because LoginManager is a process-wide singleton, so a Facebook
     * session opened in one test would otherwise carry into the next.
     */
    @After
    public void signOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    @Test
    public void launcherShowsSignInScreen() {
        // Reads the manifest's launcher entry rather than assuming it, so the test fails if
        // another activity becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Screen_SignIn.class.getName(), launch.getComponent().getClassName());
        // Builds the activity with the launch intent itself, as a real start from the home screen
        // would.
        Activity a = Robolectric.buildActivity(Screen_SignIn.class, launch).setup().get();

        // All eight controls must be visible on a first start, including the Facebook button, the
        // guest link and both account links.
        for (int id : new int[] {R.id.txt_email, R.id.txt_password, R.id.chk_rem, R.id.btn_signin,
                R.id.btn_facebooklogin, R.id.txt_continue_guest, R.id.btn_no_account_yet, R.id.btn_forgot_password}) {
            assertTrue(shown(a.findViewById(id)));
        }
        assertTrue(a.findViewById(R.id.btn_facebooklogin) instanceof LoginButton);
        // With nothing remembered, the email field starts empty and the remember box starts
        // unchecked.
        assertEquals("", ((EditText) a.findViewById(R.id.txt_email)).getText().toString());
        assertFalse(((CheckBox) a.findViewById(R.id.chk_rem)).isChecked());
    }

    @Test
    public void emailSignInNeedsEmailThenPasswordAndShowsServerError() throws Exception {
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        // Fields are checked in order: a blank email is reported first, before the password is
        // looked at.
        assertEquals("Email field can not be blank", toastAfter(() -> a.btn_signin.performClick()));

        a.txt_email.setText("demo@trivia.example");
        assertEquals("Password field can not be blank", toastAfter(() -> a.btn_signin.performClick()));

        a.txt_password.setText("wrong");
        // Both fields are filled but the password does not match the demo account, so the toast
        // text comes from the failed sign-in answer.
        assertEquals("Invalid email or password", toastAfter(() -> a.btn_signin.performClick()));
        // A failed sign-in starts no screen and leaves the user ID preference empty.
        assertNull(nextStarted(a));
        assertEquals("", pref(WebService.perfUserID));
    }

    @Test
    public void emailSignInSavesUserAndRemembersLogin() throws Exception {
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        a.txt_email.setText("demo@trivia.example");
        a.txt_password.setText("demo123");
        a.chk_rem.setChecked(true);
        assertEquals(Screen_Category.class.getName(), signIn(a).getComponent().getClassName());
        // Worked values for the demo account: label "Normal" for an email sign-in, ID "1" and
        // credit "50". StarsTest starts from the same 50 stars.
        assertEquals("Normal", pref(WebService.perfUserLabel));
        assertEquals("1", pref(WebService.perfUserID));
        assertEquals("demo@trivia.example", pref(WebService.perfUserEmail));
        assertEquals("50", pref(WebService.perfUserCredit));

        // The next open shows the remembered email and password; signing in without chk_rem forgets them.
        Screen_SignIn again = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        assertTrue(again.chk_rem.isChecked());
        assertEquals("demo@trivia.example", again.txt_email.getText().toString());
        assertEquals("demo123", again.txt_password.getText().toString());
        again.chk_rem.setChecked(false);
        // This sign-in runs with the remember box off, and that clears the stored email and
        // password, which the third open shows.
        signIn(again);
        Screen_SignIn third = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        assertFalse(third.chk_rem.isChecked());
        assertEquals("", third.txt_email.getText().toString());
    }

    @Test
    public void facebookSignInMakesAccountFirstTime() throws Exception {
        // The account must not exist yet, so the assertions below prove that the Facebook sign-in
        // created it.
        assertNull(server.account("ann@fb.example"));
        // Primes the next Facebook login with this name and email, so the button click below signs
        // in as Ann Lee.
        LoginManager.signInForTest("Ann", "Lee", "ann@fb.example");
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();

        a.findViewById(R.id.btn_facebooklogin).performClick();
        assertEquals(Screen_Category.class.getName(), started(a).getComponent().getClassName());
        JSONObject account = server.account("ann@fb.example");
        // The nick name is the first and last name joined by one space: "Ann" and "Lee" give "Ann
        // Lee".
        assertEquals("Ann Lee", account.getString("nick_name"));
        assertEquals("Facebook", pref(WebService.perfUserLabel));
        // The uid the server gave the new account is what gets saved as the user ID.
        assertEquals(account.getString("uid"), pref(WebService.perfUserID));
    }

    @Test
    public void guestDialogContinuesAsGuestOrSignsUp() throws Exception {
        // A leftover user ID of "1" is saved first, so the test proves that continuing as a guest
        // clears it to "".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(WebService.perfUserID, "1").commit();
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();

        a.txt_continue_guest.performClick();
        // The positive button means continue as guest. The negative one, used further down, opens
        // sign-up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted to the main looper before looking for the started
        // activity.
        ShadowLooper.idleMainLooper();
        Intent category = nextStarted(a);
        assertEquals(Screen_Category.class.getName(), category.getComponent().getClassName());
        assertEquals("Guest", pref(WebService.perfUserLabel));
        assertEquals("", pref(WebService.perfUserID));

        // Screen_Category opened so is a guest's: the stars header asks for an account.
        Screen_Category c = Robolectric.buildActivity(Screen_Category.class, category).setup().get();
        // Waits until the grid has its adapter, that is until the category screen has finished
        // loading, before tapping the header.
        waitUntil(() -> c.grid.getAdapter() != null);
        c.findViewById(R.id.outer_layout).performClick();
        // A guest tapping the stars header gets the "Account needed" dialog. StarsTest shows that
        // a signed-in user gets the purchase dialog from the same tap.
        assertEquals("Account needed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The same sign-in activity is reused: tapping the guest link again shows a new dialog.
        a.txt_continue_guest.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Screen_Signup.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void signUpChecksFieldsAndTakenEmail() throws Exception {
        Screen_Signup s = openSignup();
        // Sign-up checks the nick name, then the email, then the password, and only then whether
        // the email is taken.
        assertEquals("Nick name field can not be blank", toastAfter(() -> s.btn_signup.performClick()));
        s.txt_nick_name.setText("Carol");
        assertEquals("Email field can not be blank", toastAfter(() -> s.btn_signup.performClick()));
        s.txt_email.setText("demo@trivia.example");
        assertEquals("Password field can not be blank", toastAfter(() -> s.btn_signup.performClick()));
        s.txt_password.setText("carol1");
        assertEquals("Email already exists", toastAfter(() -> s.btn_signup.performClick()));
        // None of these failures starts a screen.
        assertNull(nextStarted(s));
    }

    @Test
    public void signUpMakesAccountAndSignsIn() throws Exception {
        Screen_Signup s = openSignup();
        s.txt_nick_name.setText("Carol");
        s.txt_email.setText("carol@trivia.example");
        s.txt_password.setText("carol1");
        s.btn_signup.performClick();

        assertEquals(Screen_Category.class.getName(), started(s).getComponent().getClassName());
        JSONObject account = server.account("carol@trivia.example");
        assertEquals("Carol", account.getString("nick_name"));
        assertEquals("carol1", account.getString("password"));
        assertEquals("Normal", pref(WebService.perfUserLabel));
        // A new account is signed in at once, saved as a "Normal" user under its new uid.
        assertEquals(account.getString("uid"), pref(WebService.perfUserID));
    }

    @Test
    public void forgotPasswordShowsServerAnswers() throws Exception {
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        a.btn_forgot_password.performClick();
        Intent intent = nextStarted(a);
        assertEquals(Screen_Forgotpassword.class.getName(), intent.getComponent().getClassName());
        Screen_Forgotpassword f = Robolectric.buildActivity(Screen_Forgotpassword.class, intent).setup().get();

        assertEquals("Email field can not be blank", toastAfter(() -> f.btn_send.performClick()));
        f.txt_email.setText("nobody@trivia.example");
        // An email with no account keeps the screen open. A known one closes it after the
        // confirmation toast.
        assertEquals("No account found for this email address", toastAfter(() -> f.btn_send.performClick()));
        assertFalse(f.isFinishing());
        f.txt_email.setText("alice@trivia.example");
        assertEquals("Your password has been sent to your email address.", toastAfter(() -> f.btn_send.performClick()));
        assertTrue(f.isFinishing());
    }

    /** Screen_Signup as btn_no_account_yet opens it. */
    private static Screen_Signup openSignup() {
        Screen_SignIn a = Robolectric.buildActivity(Screen_SignIn.class).setup().get();
        a.btn_no_account_yet.performClick();
        Intent intent = nextStarted(a);
        // Checks where the intent points before building it, so a wrong target fails here instead
        // of in a later step.
        assertEquals(Screen_Signup.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Screen_Signup.class, intent).setup().get();
    }

    /** Clicks btn_signin and gives the started activity's intent. */
    private static Intent signIn(Screen_SignIn a) throws InterruptedException {
        a.btn_signin.performClick();
        return started(a);
    }

    /**
     * Clears old toasts first, so a toast from an earlier click cannot satisfy the wait. It then
     * waits until the click's possibly delayed answer posts a toast and returns that toast's text.
     */
    private static String toastAfter(Runnable click) throws InterruptedException {
        ShadowToast.reset();
        click.run();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

}
