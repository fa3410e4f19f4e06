/*
 * Holds mutable static fields that every screen reads and writes directly: the signed-in user's
 * values, the SharedPreferences key names they are saved under, user-facing texts, star costs,
 * billing and ad settings, flags, and six CountDownTimer slots. Nothing here synchronises,
 * persists or resets these values, so an assignment anywhere changes them for all code in the
 * process. For that reason AppTest restores the user fields before each test and cancels and
 * clears the timers after each one.
 */
package com.alvaza.trivia;

import android.content.SharedPreferences;
import android.os.CountDownTimer;

/**
 * Shared state of the app: the signed-in user, preference keys, texts, star costs, the quiz timers,
 * the billing key and the Leadbolt keys. The user fields start as a guest with no stars.
 */
public class WebService {

	// The user (filled by sign-in and by Utility_Function.loadSavedPreferences)
	public static String UserID = "";
	public static String UserName = "";
	public static String UserEmail = "";
	public static String UserLabel = "Guest";
	public static String UserPurchase = "0";
	/**
	 * Stars and points are kept as decimal strings, for example "35" for the alice test account.
	 */
	public static String user_credit = "0";
	public static String user_point = "0";

	// Preference keys
	public static String perfUserID = "perfUserID";
	public static String perfUserName = "perfUserName";
	public static String perfUserEmail = "perfUserEmail";
	public static String perfUserLabel = "perfUserLabel";
	public static String perfUserCredit = "perfUserCredit";
	public static String perfUserPoint = "perfUserPoint";
	public static String perfUserPurchase = "perfUserPurchase";

	// Texts
	public static String internet_connection = "Please check your internet connection and try again.";
	public static String inapp_success_premium_text = "Thank you! You are now a premium player and the ads are gone.";
	public static String inapp_success_purchase_text = "Thank you! Your stars have been added.";
	public static String inapp_success_share_text = "Thanks for sharing! Your free stars have been added.";
	public static String share_subject = "Trivia Candy";
	public static String share_text1 = "I got ";
	public static String share_text2 = " points in ";
	public static String share_text3 = " on Trivia Candy, the movie trivia that plays along with the movie!";
	public static String start_game_notification = "Your movie trivia has started.";
	public static String end_game_notification = "Your movie trivia is still running. Come back to answer the questions!";

	// Star costs
	public static String trivia_set_credit = "5";
	public static String life_line_more_time_credit = "2";
	public static String life_line_fifty_fifty_credit = "2";
	public static String life_line_facebook_share_credit = "3";
	public static String life_line_two_guess_credit = "2";

	// In-app billing (the key is not checked by the billing stand-in)
	public static String SKU_INAPPITEM = "";
	public static String base64EncodedPublicKey = "PLACEHOLDER_PUBLIC_KEY";

	// Leadbolt
	public static String APP_API_KEY = "PLACEHOLDER_APP_API_KEY";
	public static String LOCATION_CODE = "inapp";
	public static String LOCATION_CODE_VIDEO = "video";

	public static String result = "";
	public static boolean connected = false;
	public static boolean execute_question_timer = false;
	public static String vibrate = "1";
	public static String brightness = "1";
	/**
	 * The field starts null, and nothing in this class assigns it.
	 */
	public static SharedPreferences sharedPreferences;

	// The quiz timers
	public static CountDownTimer counter, counter2, counter3, counter4, counter5, counter6;
}
