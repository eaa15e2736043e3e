/*
 * Screens outgoing calls against the same blacklist and whitelist tables that the incoming
 * receiver uses. For each new outgoing call broadcast, onReceive reads the dialed number, reloads
 * both tables from "blacklistdb", and applies the same modes. In whitelist mode ("send1" in
 * "White") an unlisted number is cancelled; otherwise, in blacklist mode ("send" in "New"), a
 * listed number is cancelled. Matching compares the last nine characters of each number. A
 * cancelled call gets a toast and a notification whose ID, 123456, differs from the incoming
 * receiver's, so both notices can be shown at the same time.
 */
package com.briritec.Callblocker;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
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

public class OutgoingCallReceiver extends BroadcastReceiver {
	AlertDialog alertDialog = null;
	LinearLayout searchLayout;
	Cursor mycursor;
	List<String> list, list1;
	private ITelephony telephonyService;
	boolean texttspbool = true;
	SQLiteDatabase db;
	Bitmap finalbmp;
	SharedPreferences sharedpreferences, sharedpreferences1, sp;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Static list references replaced on every outgoing call by the two reload methods, holding
	 * column 0 (numbers) and column 1 (custom) of each table.
	 */
	public static List<String> numbers;
	public static List<String> custom, custom1, custom2;
	public static List<String> numbers1, numbers2;
	public static final int NOTIFICATION_ID = 123456;

	/**
	 * Reads the context field that onReceive sets before any blocking decision. Tapping the
	 * notification opens MainActivity, and the fixed ID makes a new notice replace the previous
	 * one.
	 */
	public void notification(String content, String title) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setSmallIcon(R.drawable.icon);
		Intent resultIntent = new Intent(context, MainActivity.class);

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
	 * Ends the active call through reflection on TelephonyManager's getITelephony; any Throwable
	 * is printed and swallowed.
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

	/**
	 * Copies every whitenumber row, creating the table if needed; the returned column-1 list is
	 * what whitelist mode compares against, and an empty table blocks every outgoing number.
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
	 * Copies every blockednumber row the same way; the returned column-1 list drives blacklist
	 * mode, and an empty table blocks nothing.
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

	Handler h;

	Context context, ctxt;
	static MyCallReceiver.CustomPhoneStateListener customPhoneListener;

	TextView textview;

	ImageView operatorLogo;

	/**
	 * Cancellation relies on the outgoing-call broadcast being ordered with the dialed number as
	 * its result data: setResultData(null) clears that data so the call is not placed.
	 */
	public void onReceive(Context context, Intent intent) {
		final String phoneNumber = intent
				.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		Log.d(OutgoingCallReceiver.class.getSimpleName(),
				intent.toString() + ", call to: " + phoneNumber);
		texttspbool = true;

		this.context = context;

		sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		sharedpreferences1 = context.getSharedPreferences("New",
				Context.MODE_PRIVATE);
		sp = context.getSharedPreferences("White", Context.MODE_PRIVATE);

		// Do something when the user calls a number
		String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

		boolean whiteischeck = sp.getBoolean("send1", false);
		boolean ischeck = sharedpreferences1.getBoolean("send", false);

		List<String> arr = reloadBlacklist();
		List<String> arr1 = reloadWhitelist();
		texttspbool = true;

		if (whiteischeck == true) {
			boolean isok = false;

			// check whether that in is string arrays
			for (int i = 0; i < arr1.size(); i++) {
				try {
					String word = arr1.get(i);
					String lastninedb = word.substring(Math.max(0, word.length() - 9));
					// Uses the same nine-character tail as the incoming check, so dialing
					// "9876543210" matches a stored "+919876543210".
					String lastout = number.substring(Math.max(0, number.length() - 9));
					Log.e("in out db white", lastninedb + "");
					Log.e("in out call white", lastout + "");
					if (lastout.equals(lastninedb)) {
						Log.e("in isok", number + "");
						isok = true;
					}

				} catch (IndexOutOfBoundsException ex) {
					// don't log or handle the exception
				}

			}
			// No whitelist row matched, so the call is cancelled and both a toast and a
			// notification report it.
			if (isok == false) {
				// Notify the phone not to call this
				// number
				setResultData(null);
				texttspbool = false;
				Toast.makeText(context, "Number is not there in WhiteList",
						Toast.LENGTH_SHORT).show();
				notification("Number is not there in WhiteList", "Call is Blocked");

			}
		} else if (ischeck == true) {
			// There is no break after a match, so duplicate blacklist rows repeat the toast and
			// notification; cancelling again has the same effect.
			for (int i = 0; i < arr.size(); i++) {
				try {
					String word = arr.get(i);
					String lastninedb = word.substring(Math.max(0, word.length() - 9));
					String lastout = number.substring(Math.max(0, number.length() - 9));
					Log.e("in out db black", lastninedb + "");
					Log.e("in out call black", lastout + "");
					if (lastout.equals(lastninedb)) {
						Log.e("in blocked", number + "");
						Toast.makeText(context, "Number is in BlackList",
								Toast.LENGTH_SHORT).show();
						notification("Number is in BlackList", "Call is Blocked");
						// Notify the phone not to call this
						// number
						setResultData(null);
						texttspbool = false;

					}

				} catch (IndexOutOfBoundsException ex) {
					// don't log or handle the exception
				}
			}
		}

		// The national form without +91 is computed only for logging.
		if (number.startsWith("+91")) {

			String nationalnumber = number.substring(3, number.length());
			Log.e("sub string", nationalnumber);

		} else if (number.length() == 10) {

		}

		ctxt = this.context;
		list = new ArrayList<String>();
		list1 = new ArrayList<String>();

		// "outgngbool" in MyPrefs (default true) only enables a log line showing whether this call
		// was blocked.
		boolean outgngcheck = sharedpreferences.getBoolean("outgngbool", true);

		if (outgngcheck == true) {
			Log.e("uin outggggggggggggggggggggggggggggggggggg", texttspbool
					+ "");
		}

	}

}
