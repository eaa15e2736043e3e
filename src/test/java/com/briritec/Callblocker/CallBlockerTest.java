/*
 * Drives MyCallReceiver, OutgoingCallReceiver and MainActivity under Robolectric through the same
 * database and preferences the app uses. It then checks the notifications, toasts and
 * outgoing-call result data they leave behind. Helpers seed a list table or a mode, change the
 * shadow telephony call state, place an outgoing call as an ordered broadcast, and open the screen
 * from the launcher intent. setUp clears MyCallReceiver's static listener and flag, so each test
 * starts before any broadcast has registered a listener.
 */
package com.briritec.Callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {
	Application app;

	@Before
	public void setUp() {
		// Static state can carry over between tests. phone() also relies on a null listener to
		// know it must send the first broadcast.
		MyCallReceiver.customPhoneListener = null;
		MyCallReceiver.flag = 0;
		app = RuntimeEnvironment.getApplication();
	}

	void list(String table, String number) {
		SQLiteDatabase db = app.openOrCreateDatabase("blacklistdb", Context.MODE_PRIVATE, null);
		// Uses the same database name and schema as MainActivity.addNumber, so rows seeded here
		// look like rows entered on the screen.
		db.execSQL("create table if not exists " + table + "(_id  double,date varchar(20))");
		ContentValues values = new ContentValues();
		// The number goes in the date column, as the app stores it.
		values.put("date", number);
		db.insert(table, null, values);
		db.close();
	}

	void mode(String prefs, String key) {
		// "New"/"send" is the blacklist mode and "White"/"send1" the whitelist mode, the same keys
		// as MainActivity's two checkboxes.
		app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}

	// the first PHONE_STATE broadcast registers the receiver's listener, which then follows the calls;
	// Robolectric keeps one receiver instance, so a repeated broadcast would reset what a device's new one doesn't
	void phone(int state, String number) {
		if (MyCallReceiver.customPhoneListener == null) {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			// Idling delivers the queued broadcast, so the listener exists before the call state
			// changes.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The shadow passes the new state and number to registered listeners, which is how the
		// receiver sees the call.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
	}

	Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	void assertNotification(int id, String title, String text) {
		assertEquals(title, notification(id).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(text, notification(id).extras.getString(Notification.EXTRA_TEXT));
	}

	String call(String number) {
		final String[] result = new String[1];
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		// The final receiver runs last and reads the result data left by the app's receivers. Null
		// means the call was cancelled; otherwise the value is the number to dial. The initial
		// data is the number itself.
		app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		// Ordered broadcasts are delivered on the main looper, so it must be idled before the
		// result is read.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void incomingBlacklistBlocksListedNumberAndPostsNoMissedCall() {
		list("blockednumber", "9876543210");
		list("blockednumber", "12345");
		mode("New", "send");
		// The stored ten-digit number also blocks the same number with +91 in front.
		phone(TelephonyManager.CALL_STATE_RINGING, "+919876543210");
		assertNotification(MyCallReceiver.NOTIFICATION_ID, "Call is Blocked", "Number is in BlackList");
		// Going idle after a blocked call keeps the blocked notification instead of replacing it
		// with a missed call.
		phone(TelephonyManager.CALL_STATE_IDLE, "+919876543210");
		assertNotification(MyCallReceiver.NOTIFICATION_ID, "Call is Blocked", "Number is in BlackList");
		// numbers shorter than nine digits are compared whole
		phone(TelephonyManager.CALL_STATE_RINGING, "54321");
		// Only 12345 is listed, so 54321 ringing and then going idle counts as a missed call.
		phone(TelephonyManager.CALL_STATE_IDLE, "54321");
		// In a missed-call notification the title carries the number and the text the label, the
		// reverse of the blocked notification.
		assertNotification(MyCallReceiver.NOTIFICATION_ID, "54321", "Missed Call From");
		phone(TelephonyManager.CALL_STATE_RINGING, "12345");
		assertNotification(MyCallReceiver.NOTIFICATION_ID, "Call is Blocked", "Number is in BlackList");
	}

	@Test
	public void incomingWhitelistBlocksOnlyUnlistedNumbers() {
		list("whitenumber", "9876543210");
		mode("White", "send1");
		phone(TelephonyManager.CALL_STATE_RINGING, "+919876543210");
		// In whitelist mode a listed number rings through with no notification at all.
		assertNull(notification(MyCallReceiver.NOTIFICATION_ID));
		phone(TelephonyManager.CALL_STATE_RINGING, "9123456789");
		assertNotification(MyCallReceiver.NOTIFICATION_ID, "Call is Blocked", "Number is not there in WhiteList");
	}

	@Test
	public void unansweredCallPostsMissedCallThatOpensMainActivity() throws Exception {
		// With no mode set nothing is blocked, and ringing followed by idle, with no answer, gives
		// a missed-call notification.
		phone(TelephonyManager.CALL_STATE_RINGING, "9123456789");
		phone(TelephonyManager.CALL_STATE_IDLE, "9123456789");
		assertNotification(MyCallReceiver.NOTIFICATION_ID, "9123456789", "Missed Call From");
		// Sending the content intent does what tapping the notification would.
		notification(MyCallReceiver.NOTIFICATION_ID).contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("killad", false));
	}

	@Test
	public void outgoingCallsAreCancelledByTheLists() {
		list("blockednumber", "9876543210");
		mode("New", "send");
		// An unlisted number keeps its result data, so the call goes ahead unchanged.
		assertEquals("9123456789", call("9123456789"));
		// A null result cancels the call. The receiver also shows a toast and posts a notification
		// under its own id.
		assertNull(call("+919876543210"));
		assertEquals("Number is in BlackList", ShadowToast.getTextOfLatestToast());
		assertNotification(OutgoingCallReceiver.NOTIFICATION_ID, "Call is Blocked", "Number is in BlackList");
		// Blacklist mode stays on. With whitelist mode also on, a number that is on neither list
		// is now cancelled.
		mode("White", "send1");
		assertNull(call("9123456789"));
		assertEquals("Number is not there in WhiteList", ShadowToast.getTextOfLatestToast());
	}

	MainActivity openScreen(boolean killad) {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup drives the activity through create, start and resume, so onCreate's ad logic has
		// already run when it is returned.
		return Robolectric.buildActivity(MainActivity.class, launcher.putExtra("killad", killad)).setup().get();
	}

	void enter(MainActivity screen, String number, int button) {
		((EditText) screen.findViewById(R.id.number)).setText(number);
		// performClick runs the listener synchronously, so the row is stored by the time this
		// returns.
		screen.findViewById(button).performClick();
	}

	@Test
	public void numbersAndModesEnteredOnTheScreenAreWhatTheReceiversBlockOn() {
		MainActivity screen = openScreen(false);
		// An empty entry only shows a toast; the row count checked below shows that nothing was
		// inserted.
		enter(screen, "", R.id.addblack);
		assertEquals("Enter a number", ShadowToast.getTextOfLatestToast());
		enter(screen, "9876543210", R.id.addblack);
		// Clicking turns the unchecked box on, and its change listener stores blacklist mode.
		screen.findViewById(R.id.blackmode).performClick();
		phone(TelephonyManager.CALL_STATE_RINGING, "+919876543210");
		assertNotification(MyCallReceiver.NOTIFICATION_ID, "Call is Blocked", "Number is in BlackList");
		SQLiteDatabase db = app.openOrCreateDatabase("blacklistdb", Context.MODE_PRIVATE, null);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "blockednumber"));
		db.close();

		enter(screen, "9123456789", R.id.addwhite);
		screen.findViewById(R.id.whitemode).performClick();
		// Blacklist mode is still on. 9123456789 passes both lists, while 9000000000 is on neither
		// and whitelist mode cancels it.
		assertEquals("9123456789", call("9123456789"));
		assertNull(call("9000000000"));
	}

	@Test
	public void screenShowsStoredModesAndLoadsAnAdUnlessKillad() {
		mode("White", "send1");
		MainActivity screen = openScreen(false);
		// The checkbox shows the preference stored before the screen opened.
		assertTrue(((CheckBox) screen.findViewById(R.id.whitemode)).isChecked());
		assertTrue(((AdView) screen.findViewById(R.id.adView)).getAdListener() instanceof ToastAdListener);
		// With killad true, no listener is ever set on the banner.
		assertNull(((AdView) openScreen(true).findViewById(R.id.adView)).getAdListener());
	}
}
