/*
 * Blocks incoming calls against user-managed lists and posts missed-call notifications. On the
 * first broadcast, onReceive registers one static CustomPhoneStateListener with TelephonyManager,
 * and each broadcast stores the Context and reloads three SharedPreferences files that the
 * listener reads. When the phone rings, the listener reloads the blacklist and whitelist from the
 * "blacklistdb" SQLite database. In whitelist mode it ends any call that is not listed, and in
 * blacklist mode it ends any call that is listed, using reflection, then posts a notification.
 * When the phone goes idle after an unanswered ring, it posts a missed-call notification unless
 * that call was blocked. State passes between events through the static flag and wasRinging fields
 * and the listener's prev_state and incoming_nr fields.
 */
package com.briritec.Callblocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyCallReceiver extends BroadcastReceiver {
	boolean isShowing = false;
	LinearLayout searchLayout;
	Cursor mycursor;
	List<String> list, list1;
	String callerPhoneNumber, namestr;
	private ITelephony telephonyService;
	SharedPreferences sharedpreferences, sharedpreferences1, sp;
	public static final String MyPREFERENCES = "MyPrefs";
	boolean texttspbool = true;
	Bitmap finalbmp;
	Toast toast1, toast2;
	/**
	 * Static list references that reloadBlacklist and reloadWhitelist replace on every ring;
	 * numbers and numbers1 hold column 0 and custom and custom1 hold column 1 of each table.
	 */
	public static List<String> numbers;
	static String currentNumber;
	public static List<String> custom, custom1, custom2;
	public static List<String> numbers1, numbers2;
	/**
	 * Call-progress marker: ringing sets 1, off-hook sets 2, and idle resets it to 0 only after
	 * the missed-call notification, so a ring followed by off-hook is never reported as missed.
	 */
	public static int flag;
	public static final int NOTIFICATION_ID = 12345;

	/**
	 * Uses the context field, so onReceive must have run first. The fixed NOTIFICATION_ID makes
	 * each new notification replace the previous one. Tapping it opens MainActivity with the
	 * "killad" extra set to true, and auto-cancel removes it once tapped.
	 */
	public void notification(String content, String title) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setAutoCancel(true);
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
		Intent resultIntent = new Intent(context, MainActivity.class);
		resultIntent.putExtra("killad", true);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		NotificationManager mNotifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Reflection reaches TelephonyManager's non-public getITelephony and calls endCall on the
	 * result. Any Throwable, such as a missing method or a denied permission, is printed and
	 * swallowed, so the caller cannot tell whether the call was actually ended.
	 */
	public void cutCall(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			telephonyService = (ITelephony) m.invoke(telephonyManager);

			telephonyService.endCall();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static boolean callReceived = false, ring = false;
	/**
	 * Set true on both ringing and off-hook; here it only selects which log message is written.
	 */
	public static boolean wasRinging;

	/**
	 * Opens or creates the shared database, creates the whitenumber table if it is absent, and
	 * copies every row. The returned custom1 (column 1) is the list the matcher compares against.
	 * An empty table yields an empty list, which in whitelist mode means every call is blocked.
	 */
	private List<String> reloadWhitelist() {

		custom1 = new ArrayList<String>();
		numbers1 = new ArrayList<String>();
		db = context.openOrCreateDatabase("blacklistdb",
				Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists whitenumber(_id  double,date varchar(20))");
		custom1.clear();
		numbers1.clear();
		mycursor = db.rawQuery("select * from whitenumber", null);
		// moveToFirst comes before the count check so that the do-while reads the first row before
		// advancing; a zero count skips the loop.
		mycursor.moveToFirst();
		if (mycursor.getCount() > 0) {
			do {
				Log.v("%%%%%%%%%%%%%% whitelist", mycursor.getString(1));
				numbers1.add(mycursor.getString(0));
				custom1.add(mycursor.getString(1));

			} while (mycursor.moveToNext());
		}
		mycursor.close();
		db.close();
		return custom1;
	}

	/**
	 * Same as reloadWhitelist but for the blockednumber table; the returned custom list feeds
	 * blacklist matching, and an empty table blocks nothing.
	 */
	private List<String> reloadBlacklist() {

		custom = new ArrayList<String>();
		numbers = new ArrayList<String>();
		db = context.openOrCreateDatabase("blacklistdb",
				Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists blockednumber(_id  double,date varchar(20))");
		custom.clear();
		numbers.clear();
		mycursor = db.rawQuery("select * from blockednumber", null);
		mycursor.moveToFirst();
		if (mycursor.getCount() > 0) {
			do {
				Log.v("%%%%%%%%%%%%%% blacklist", mycursor.getString(1));
				numbers.add(mycursor.getString(0));
				custom.add(mycursor.getString(1));

			} while (mycursor.moveToNext());
		}
		mycursor.close();
		db.close();
		return custom;
	}

	/**
	 * Because this is an inner class, the single listener instance keeps reading the fields of the
	 * receiver instance that created it.
	 */
	public class CustomPhoneStateListener extends PhoneStateListener {
		private static final String TAG = "CustomPhoneStateListener";

		@Override
		public void onCallStateChanged(int state, String incomingNumber) { // called
																			// whenever
																			// the
																			// call
																			// state
																			// changes
			currentNumber = incomingNumber;
			// Only a non-empty number overwrites incoming_nr, so an idle event that reports an
			// empty number still leaves the ringing number available for the missed-call
			// notification.
			if (incomingNumber != null && incomingNumber.length() > 0)
				incoming_nr = incomingNumber;

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("call state", "Idle" + flag);

				// A flag of 1 at idle means the last transition was ringing with no off-hook,
				// which is an unanswered call. A blocked call sets texttspbool to false, which
				// suppresses this notification.
				if (flag == 1) {
					Log.e("call state", "Missed" + incoming_nr);

					if (texttspbool) {
						notification("Missed Call From", incoming_nr);
					}
					flag = 0;
					Log.e("call state idel if 1", "flag " + " 0");

				}

				if (wasRinging == true) {
					Log.e("ssssssssssssssssssssssssssssssssssssssssssssssssssssssss",
							"was rining true");
				}

				Log.d(TAG, "CALL_STATE_IDLE==>" + incoming_nr);
				// Off-hook followed by idle means a call ended after being picked up; this branch
				// only logs.
				if (prev_state == TelephonyManager.CALL_STATE_OFFHOOK) {

					prev_state = state;
					Log.d(getClass().getName(),
							"Answered Call which is ended");
					Log.e("in call reject name", namestr + "");
					if (namestr != "no") {

						Log.e("in call reject name if", namestr + "");

					} else {

						Log.e("in call reject name else", namestr + "");

						if (texttspbool) {
							Log.e("in call reject name else textto"
									+ texttspbool, namestr + "");
						}

					}

				}

				// Ringing followed directly by idle; the contact lookup result is only logged.
				if (prev_state == TelephonyManager.CALL_STATE_RINGING) {
					// Ring but no pickup - a miss
					prev_state = state;
					String contactname = getContactName(context,
							incoming_nr);
					Log.e("in call ringigggggg reject name", contactname
							+ "");
					if (contactname != "no") {
						Log.e("in call ringigggggg reject name  if",
								contactname + "");

					} else {
						Log.e("in call ringigggggg reject name else",
								contactname + "");

						if (texttspbool) {
							Log.d(getClass().getName(),
									"Rejected or Missed call");
						}
					}

				}

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				callReceived = true;
				currentNumber = incomingNumber;
				flag = 2;
				Log.e("call state", "off hook" + flag);

				Log.d(TAG, "CALL_STATE_OFFHOOK");
				if (!wasRinging) { // Ring not heard, call out
					Log.d(getClass().getName(),
							"call disconnected!!!!!! received");

				} else {
					Log.d(getClass().getName(),
							"call disconnected!!!!!!");
				}

				wasRinging = true;
				prev_state = state;
				break;
			case TelephonyManager.CALL_STATE_RINGING:

				ring = true;
				currentNumber = incomingNumber;
				Log.d(TAG, "CALL_STATE_RINGING");
				prev_state = state;
				wasRinging = true;

				namestr = getContactName(context, incoming_nr);

				flag = 1;

				Log.e("call state", "Ringing" + flag);

				// The "incombool" preference in MyPrefs (default true) decides whether a
				// missed-call notification will be shown for this call; blocking later overrides
				// it to false.
				texttspbool = sharedpreferences.getBoolean("incombool", true);

				// The +91 prefix is stripped only for the log; matching below uses the raw number.
				if (incomingNumber.startsWith("+91")) {

					String nationalnumber = incomingNumber.substring(3,
							incomingNumber.length());
					Log.e("sub string", nationalnumber);

				} else if (incomingNumber.length() == 10) {

				}
				// Whitelist mode ("send1" in the "White" file) is checked first, so it takes
				// precedence over blacklist mode ("send" in the "New" file) when both are on.
				boolean whiteischeck = sp.getBoolean("send1", false);
				boolean ischeck = sharedpreferences1
						.getBoolean("send", false);

				List<String> arr = reloadBlacklist();
				List<String> arr1 = reloadWhitelist();
				if (whiteischeck == true) {
					boolean isok = false;
					// check whether that in is string arrays
					for (int i = 0; i < arr1.size(); i++) {
						String word = arr1.get(i);
						// Numbers are compared by their last nine characters so that prefixes do
						// not matter. For example, stored "09876543210" becomes "876543210" and
						// incoming "+919876543210" also becomes "876543210", so they match.
						// Strings shorter than nine characters are compared whole.
						String lastninedb = word.substring(Math.max(0, word.length() - 9));
						String lastout = incomingNumber
								.substring(Math.max(0, incomingNumber.length() - 9));
						Log.e("in incom db white" + isok, lastninedb + "");
						Log.e("in incom call white" + isok, lastout + "");
						if (lastout.equals(lastninedb)) {
							Log.e("in isok", incomingNumber + "");
							isok = true;
						}

					}
					// No whitelist entry matched, so the call is ended, the missed-call
					// notification is suppressed, and a blocked notice is posted instead.
					if (isok == false) {
						cutCall(context);
						texttspbool = false;
						notification("Number is not there in WhiteList",
								"Call is Blocked");
					}
				} else if (ischeck == true) {
					// check whether that in is string arrays
					for (int i = 0; i < arr.size(); i++) {
						String word = arr.get(i);
						String lastninedb = word.substring(Math.max(0, word.length() - 9));
						String lastout = incomingNumber
								.substring(Math.max(0, incomingNumber.length() - 9));
						Log.e("in incom db block", lastninedb + "");
						Log.e("in incom call block", lastout + "");
						if (lastout.equals(lastninedb)) {
							notification("Number is in BlackList",
									"Call is Blocked");
							Log.e("in blocked", incomingNumber + "");
							cutCall(context);
							texttspbool = false;

						}
					}
				}

				break;
			}
		}
	}

	Context context, ctxt;
	SQLiteDatabase db;

	TextView textview;

	ImageView operatorLogo;

	static CustomPhoneStateListener customPhoneListener;
	private int prev_state;

	String incoming_nr;

	/**
	 * Does no blocking itself: it registers the listener once, resets texttspbool for the new
	 * event, and reloads the preference files that the listener consults when the call state
	 * changes.
	 */
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		list1 = new ArrayList<String>();
		list = new ArrayList<String>();

		intent.getStringExtra("state");

		// The static null check keeps later broadcasts from registering additional listeners, so
		// each call-state change is handled only once per process.
		if (customPhoneListener == null) {
			customPhoneListener = new CustomPhoneStateListener();
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(customPhoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}

		texttspbool = true;
		sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

		sharedpreferences1 = context.getSharedPreferences("New",
				Context.MODE_PRIVATE);
		sp = context.getSharedPreferences("White", Context.MODE_PRIVATE);

	}

	/**
	 * Queries the contacts PhoneLookup filter URI with the encoded number. It returns the first
	 * match's display name, "no" when the cursor is empty, or null when the query returns no
	 * cursor.
	 */
	public String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Log.v("shekar check", phoneNumber);

		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);
		if (cursor == null) {

			return null;
		} else {
			String contactName = "no";
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			return contactName;
		}
	}
}
