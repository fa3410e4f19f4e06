package com.alvaza.trivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.candytrivia.android.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Stars: the purchase dialog of Screen_Movie's header, through the billing stand-in and uf.purchase_stars. */
public class StarsTest extends AppTest {

    /**
     * Signs in the demo account through CategoryMovieTest's helpers before the screen is built, so
     * the header shows its 50 stars.
     */
    private Screen_Movie signedInMovieScreen() throws Exception {
        CategoryMovieTest.signIn(app, server.account("demo@trivia.example"));
        return Robolectric.buildActivity(Screen_Movie.class, CategoryMovieTest.demoMovie(app)).setup().get();
    }

    /**
     * Returns the latest dialog, so the click must show the dialog synchronously for this to
     * return the right one.
     */
    private static Dialog openPurchaseDialog(View from) {
        from.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String stars(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_score)).getText().toString();
    }

    @Test
    public void twentyStarsAreCreditedOnlyWhenPaid() throws Exception {
        Screen_Movie screen = signedInMovieScreen();
        View header = screen.findViewById(R.id.outer_layout);

        openPurchaseDialog(header).findViewById(R.id.twenty_star_layout).performClick();
        assertEquals("50", server.account("demo@trivia.example").getString("stars"));
        assertEquals("50", stars(screen));

        // Arms exactly one paid purchase. Twenty stars then take 50 to 70, and the dialog closes.
        IabHelper.payNextPurchase();
        Dialog dialog = openPurchaseDialog(header);
        dialog.findViewById(R.id.twenty_star_layout).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("70", server.account("demo@trivia.example").getString("stars"));
        assertEquals("70", stars(screen));
        assertEquals(WebService.inapp_success_purchase_text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPremiumRemovesTheBannerAndTheOffer() throws Exception {
        Screen_Movie screen = signedInMovieScreen();
        // Baseline taken before premium: the footer holds one child, the banner, so the later
        // count of 0 shows that premium removed it.
        ViewGroup before = Robolectric.buildActivity(Screen_Category.class).setup().get().findViewById(R.id.footer_admob);
        assertEquals(1, before.getChildCount());
        IabHelper.payNextPurchase();
        // Opens the dialog from img_buy_star, a second way in besides the header.
        openPurchaseDialog(screen.findViewById(R.id.img_buy_star)).findViewById(R.id.buy_premium_layout).performClick();

        // Premium sets the static WebService.UserPurchase to "1" and the account's premium flag.
        // It adds no stars, so the count stays at 50.
        assertEquals("1", WebService.UserPurchase);
        assertEquals("1", server.account("demo@trivia.example").getString("premium"));
        assertEquals("50", stars(screen));
        assertEquals(WebService.inapp_success_premium_text, ShadowToast.getTextOfLatestToast());
        // Once premium is owned, a reopened dialog hides the premium option.
        assertEquals(View.GONE, openPurchaseDialog(screen.findViewById(R.id.img_buy_star))
                .findViewById(R.id.buy_premium_layout).getVisibility());

        // the next screen with a banner place shows none
        Screen_Category category = Robolectric.buildActivity(Screen_Category.class).setup().get();
        ViewGroup footer = category.findViewById(R.id.footer_admob);
        assertEquals(0, footer.getChildCount());
        assertFalse(shown(footer));
    }

    @Test
    public void sharingForFiveFreeStars() throws Exception {
        // A single ACTION_SEND text/plain handler labelled "Chat" is registered, so the chooser
        // lists exactly one entry.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "com.example.chat.ShareActivity";
        target.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        Screen_Movie screen = signedInMovieScreen();

        openPurchaseDialog(screen.findViewById(R.id.outer_layout)).findViewById(R.id.five_star_layout).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share via", shadowOf(chooser).getTitle().toString());
        assertEquals(1, chooser.getListView().getAdapter().getCount());
        // The chooser builds its rows from its own layout, with the app label in textView1.
        assertEquals("Chat", ((TextView) chooser.getListView().getAdapter().getView(0, null, chooser.getListView())
                .findViewById(R.id.textView1)).getText().toString());
        shadowOf(chooser).clickOnItem(0);

        // Choosing the target starts it for a result with request code 1. Nothing is credited yet,
        // so stars stay at 50.
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("com.example.chat.ShareActivity", share.intent.getComponent().getClassName());
        assertEquals("50", server.account("demo@trivia.example").getString("stars"));

        // Only a RESULT_OK result credits the five stars: 50 becomes 55.
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("55", server.account("demo@trivia.example").getString("stars"));
        assertEquals("55", stars(screen));
        assertEquals(WebService.inapp_success_share_text, ShadowToast.getTextOfLatestToast());
        // The shared share result must not start any further activity.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
