/*
 * Collects the helpers the screens share: the default SharedPreferences mirrored into WebService's
 * static session fields, form posts that return the raw response body, toasts and dialogs, the
 * header popup menu, the share chooser, star purchases, the ad banner, notifications and small
 * formatting. loadSavedPreferences must run before load can read anything. get_share_list fills
 * the parallel share lists that show_custom_chooser indexes, and the two progress dialog methods
 * share one dialog field. Network calls block the calling thread, so the screens shown make them
 * from AsyncTask.doInBackground.
 */
package com.alvaza.trivia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Helpers every screen uses: preferences, server posts, messages and dialogs, the header menu,
 * the share chooser, star purchases, the ad banner and notifications.
 */
@SuppressLint("NewApi")
public class Utility_Function {

	/**
	 * The only progress dialog tracked; opening a new one closes the one before.
	 */
	ProgressDialog progressDialog;

	// The device's share targets (filled by get_share_list)
	List<ResolveInfo> share_list = new ArrayList<ResolveInfo>();
	/**
	 * Parallel to share_list: index i names and pictures the target at share_list index i.
	 */
	ArrayList<String> share_name = new ArrayList<String>();
	ArrayList<Bitmap> share_icon = new ArrayList<Bitmap>();

	/**
	 * Channel id shared by the channel creation and the builder in generateNotification.
	 */
	static final String NOTIFICATION_CHANNEL = "trivia_channel";
	/**
	 * Ad unit given to every banner that admob adds.
	 */
	static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Lets the calling thread do anything StrictMode would flag, including network and disk
	 * access, with no penalty.
	 */
	public void permission_StrictMode() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	public void savePreferences(String key, String value, Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void savePreferences(String key, boolean value, Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void loadSavedPreferences(Context context) {
		// The preferences object is stored first because load reads it. A missing or empty saved
		// value falls back to a signed-out state: label "Guest" and "0" credits, points and
		// purchase.
		WebService.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		WebService.UserID = load(WebService.perfUserID, "");
		WebService.UserName = load(WebService.perfUserName, "");
		WebService.UserEmail = load(WebService.perfUserEmail, "");
		WebService.UserLabel = load(WebService.perfUserLabel, "Guest");
		WebService.user_credit = load(WebService.perfUserCredit, "0");
		WebService.user_point = load(WebService.perfUserPoint, "0");
		WebService.UserPurchase = load(WebService.perfUserPurchase, "0");
	}

	// A saved value, or the default when nothing (or "") was saved
	private String load(String key, String def) {
		// A stored empty string counts as missing, so an empty saved value cannot override the
		// default.
		String value = WebService.sharedPreferences.getString(key, "");
		if (value == null || value.equals(""))
			return def;
		return value;
	}

	/**
	 * getHttpPost and Get_Data_From_Server are the same call under two names.
	 */
	public String getHttpPost(String url, List<NameValuePair> params) {
		return post(url, params);
	}

	public String Get_Data_From_Server(String url, List<NameValuePair> params) {
		return post(url, params);
	}

	// Posts the pairs form-encoded and gives back the body ("" on failure)
	private String post(String url, List<NameValuePair> params) {
		// Builds a form body such as user_id=7&user_credit=5, with names and values URL-encoded as
		// UTF-8 and a null value sent as empty; null params give an empty body.
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (NameValuePair p : params) {
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(p.getName(), "UTF-8"));
					form.append('=');
					form.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
			}
			byte[] body = form.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The exact byte count is known, so it is sent as Content-Length instead of chunked.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are rejoined with newlines, and the final trim removes the last one and
				// any surrounding blanks.
				result.append(line).append('\n');
			}
			reader.close();
			return result.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an HTTP error status, which makes getInputStream throw,
			// yields an empty string; the callers' JSONObject parsing then fails and they keep
			// their failure defaults.
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public boolean chkinternet(Context context) {
		// With no connectivity service or no active network this reports false, so callers show
		// the no-connection message instead of starting a request.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void alert(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void Show_Alert_Dialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		// Not cancelable, so only OK dismisses it.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void Show_Custom_Progress_Dialog(Context context) {
		try {
			// Closing first keeps one dialog at a time, since only the newest is tracked.
			Close_Custom_Progress_Dialog();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	public void Close_Custom_Progress_Dialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
		}
		// Always cleared, even when dismiss threw, so the next call starts fresh.
		progressDialog = null;
	}

	/**
	 * Credits stars on the server (0 stars: the premium purchase) and shows the new total in txt.
	 */
	public void purchase_stars(Context context, int stars, TextView txt) {
		// The post runs on the calling thread, so this method blocks until the server answers or
		// the timeouts pass.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", WebService.UserID));
		params.add(new BasicNameValuePair("user_credit", "" + stars));

		String resultServer = getHttpPost("http://trivia-api.example/appfiles/MovieTriva/admin/JSON/purchase_stars.php", params);
		try {
			JSONObject c = new JSONObject(resultServer);
			// Only an explicit StatusID of "0" is a failure; a response without StatusID is
			// treated as success, but must then carry user_credit.
			if (c.optString("StatusID", "1").equals("0")) {
				String error = c.optString("Error");
				if (error.length() > 0)
					alert(context, error);
				return;
			}
			WebService.user_credit = c.getString("user_credit");
			// A request for 0 stars, or a server reply of is_premium "1", marks the user premium;
			// nothing here ever sets it back to "0".
			if (stars == 0 || c.optString("is_premium").equals("1"))
				WebService.UserPurchase = "1";
			savePreferences(WebService.perfUserCredit, WebService.user_credit, context);
			savePreferences(WebService.perfUserPurchase, WebService.UserPurchase, context);
			// txt may be null, when there is no view to update.
			if (txt != null)
				txt.setText(WebService.user_credit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Gathers the apps that can share plain text: their names, icons and activities. */
	public void get_share_list(Context context) {
		// Fresh lists on each call, so repeated calls never duplicate entries.
		share_list = new ArrayList<ResolveInfo>();
		share_name = new ArrayList<String>();
		share_icon = new ArrayList<Bitmap>();
		try {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo ri : list) {
				share_list.add(ri);
				share_name.add(ri.loadLabel(pm).toString());
				share_icon.add(drawableToBitmap(ri.loadIcon(pm)));
			}
		} catch (Exception e) {
		}
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned directly; any other drawable is painted into a
		// new bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		int w = drawable == null ? 0 : drawable.getIntrinsicWidth();
		int h = drawable == null ? 0 : drawable.getIntrinsicHeight();
		// Drawables without an intrinsic size report -1, so they get a 48 by 48 bitmap instead of
		// an invalid size.
		if (w <= 0)
			w = 48;
		if (h <= 0)
			h = 48;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (drawable != null) {
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Lists the share targets; the picked one gets the share text and returns with request code 1,
	 * where the screen credits the free stars.
	 */
	public void show_custom_chooser(final Activity activity, TextView txt) {
		// The list is filled lazily on first use and then reused; the second check covers a device
		// with no text share target.
		if (share_list.isEmpty())
			get_share_list(activity);
		if (share_list.isEmpty()) {
			alert(activity, "No app found to share with.");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Share via");
		builder.setAdapter(new ListViewPopupAdapter(activity, share_name, share_icon),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The adapter was built from share_name and share_icon in the same order,
						// so the clicked row indexes share_list.
						ResolveInfo ri = share_list.get(which);
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						// Naming the exact activity sends the intent straight to the picked app,
						// with no system chooser.
						share.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
						share.putExtra(Intent.EXTRA_SUBJECT, WebService.share_subject);
						share.putExtra(Intent.EXTRA_TEXT, WebService.share_text1 + WebService.user_point
								+ WebService.share_text2 + "all my movies" + WebService.share_text3);
						try {
							// Request code 1 identifies this share in the activity's
							// onActivityResult.
							activity.startActivityForResult(share, 1);
						} catch (Exception e) {
							alert(activity, "This app can not share right now.");
						}
					}
				});
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Item ids read back by the click listener's switch.
	 */
	static final int MENU_HOME = 1, MENU_STATISTICS = 2, MENU_LOGOUT = 3;
	static final int MENU_VIBRATE_ON = 4, MENU_VIBRATE_OFF = 5, MENU_BRIGHTNESS_ON = 6, MENU_BRIGHTNESS_OFF = 7;

	/**
	 * The header menu. Outside a quiz: Home, My Statistics, Logout. In the quiz: Vibrate and
	 * Brightness on or off.
	 */
	public void show_custom_menu(final Activity activity, final Context context, View anchor, boolean inQuiz) {
		PopupMenu popup = new PopupMenu(context, anchor);
		Menu menu = popup.getMenu();
		// Each pair sits in its own group, and setGroupCheckable with exclusive set to true makes
		// each group a single choice, so exactly one of On or Off is checked.
		if (inQuiz) {
			menu.add(1, MENU_VIBRATE_ON, 1, "Vibrate On").setChecked(WebService.vibrate.equals("1"));
			menu.add(1, MENU_VIBRATE_OFF, 2, "Vibrate Off").setChecked(!WebService.vibrate.equals("1"));
			menu.add(2, MENU_BRIGHTNESS_ON, 3, "Brightness On").setChecked(WebService.brightness.equals("1"));
			menu.add(2, MENU_BRIGHTNESS_OFF, 4, "Brightness Off").setChecked(!WebService.brightness.equals("1"));
			menu.setGroupCheckable(1, true, true);
			menu.setGroupCheckable(2, true, true);
		} else {
			menu.add(0, MENU_HOME, 1, "Home");
			menu.add(0, MENU_STATISTICS, 2, "My Statistics");
			menu.add(0, MENU_LOGOUT, 3, "Logout");
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent;
				switch (item.getItemId()) {
				case MENU_HOME:
					intent = new Intent(activity, Screen_Category.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					return true;
				case MENU_STATISTICS:
					// A guest gets the signup dialog instead of the statistics screen.
					if (WebService.UserLabel.equals("Guest")) {
						guest_dialog(activity);
					} else {
						intent = new Intent(activity, Screen_Tab.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
					return true;
				case MENU_LOGOUT:
					intent = new Intent(activity, Screen_SignIn.class);
					intent.putExtra("label", "Logout");
					intent.putExtra("lblLogin", WebService.UserLabel);
					// NEW_TASK together with CLEAR_TOP, plus finishing the current activity,
					// leaves the sign-in screen in front, told through its extras that this is a
					// logout and what the label was.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.finish();
					return true;
				case MENU_VIBRATE_ON:
				case MENU_VIBRATE_OFF:
					// One branch serves both items: the clicked id decides whether "1" or "0" is
					// stored, and it is saved so the choice outlives the popup.
					WebService.vibrate = item.getItemId() == MENU_VIBRATE_ON ? "1" : "0";
					savePreferences("Vibrate", WebService.vibrate, context);
					item.setChecked(true);
					return true;
				case MENU_BRIGHTNESS_ON:
				case MENU_BRIGHTNESS_OFF:
					WebService.brightness = item.getItemId() == MENU_BRIGHTNESS_ON ? "1" : "0";
					savePreferences("Brightness", WebService.brightness, context);
					item.setChecked(true);
					return true;
				}
				// Any other id is left unhandled and returns false.
				return false;
			}
		});
		popup.show();
	}

	/** Tells a guest that an account is needed, with a way to sign up. */
	public void guest_dialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Account needed");
		builder.setMessage("You need an account for this. Sign up now to earn stars, keep your scores and see the leaderboard!");
		builder.setPositiveButton("Signup Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, Screen_Signup.class);
				// Starting an activity from a non-Activity context needs NEW_TASK; an Activity
				// context starts it in the current task.
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** The banner in footer_admob; none for a premium user. */
	public void admob(Activity activity) {
		try {
			ViewGroup footer = (ViewGroup) activity.findViewById(R.id.footer_admob);
			if (footer == null)
				return;
			// For a premium user the footer is emptied and hidden, so a banner added earlier is
			// removed as well.
			if (WebService.UserPurchase.equals("1")) {
				footer.removeAllViews();
				footer.setVisibility(View.GONE);
				return;
			}
			// An AdView already in the footer means an earlier call added the banner, so a repeat
			// call adds no second one.
			for (int i = 0; i < footer.getChildCount(); i++) {
				if (footer.getChildAt(i) instanceof AdView)
					return;
			}
			AdView adView = new AdView(activity);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_ID);
			footer.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
		}
	}

	public void generateNotification(Context context, String title, String message) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Android O and later require a channel; registering the same id again on later calls
			// does not add a second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, "Trivia",
						NotificationManager.IMPORTANCE_DEFAULT);
				nm.createNotificationChannel(channel);
				builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(title)
					.setContentText(message)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
			// Every notification uses id 0, so a new one replaces the last, and cancelNotification
			// with id 0 removes it.
			nm.notify(0, builder.build());
		} catch (Exception e) {
		}
	}

	public void cancelNotification(Context context, int id) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(id);
		} catch (Exception e) {
		}
	}

	/** Writes body to Notes/fileName in the app's files folder. */
	public void generateNoteOnSD(Context context, String fileName, String body) {
		try {
			// The app's external files folder is used when available, falling back to internal
			// storage.
			File base = context.getExternalFilesDir(null);
			if (base == null)
				base = context.getFilesDir();
			File root = new File(base, "Notes");
			if (!root.exists())
				root.mkdirs();
			// FileWriter replaces any existing file of the same name rather than appending to it.
			FileWriter writer = new FileWriter(new File(root, fileName));
			// String.valueOf writes a null body as the text "null" instead of throwing.
			writer.append(String.valueOf(body));
			writer.flush();
			writer.close();
		} catch (Exception e) {
		}
	}

	public String getCurrentDateTime() {
		// The fixed US locale keeps the digits ASCII, and the fields run from year down to second,
		// so the strings sort in time order.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/**
	 * Pads a single character to two, e.g. "5" becomes "05" while "12" stays "12"; a null argument
	 * throws.
	 */
	public String get_2_point(String no) {
		String str_no = no;
		if (no.length() == 1) {
			str_no = "0" + no;
		}
		return str_no;
	}

	public static boolean isTablet(Context context) {
		// True for the large and xlarge screen size classes, since the masked size values rise
		// with screen size.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
