/*
 * Shows the screen for adding numbers to the blockednumber or whitenumber table of the
 * "blacklistdb" SQLite database, and for switching two modes stored as booleans "send" in the
 * "New" preferences and "send1" in the "White" preferences. Each add opens the database, creates
 * the table if it is missing, inserts the trimmed number and closes the database again. A banner
 * ad loads with a toasting listener unless the starting intent carries killad set to true.
 */
package com.briritec.Callblocker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	EditText number;
	SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		number = (EditText) findViewById(R.id.number);
		findViewById(R.id.addblack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addNumber("blockednumber", "BlackList");
			}
		});
		findViewById(R.id.addwhite).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addNumber("whitenumber", "WhiteList");
			}
		});
		// Each checkbox starts from its stored value, which defaults to off, and writes every
		// later change straight back.
		showMode((CheckBox) findViewById(R.id.blackmode),
				getSharedPreferences("New", MODE_PRIVATE), "send");
		showMode((CheckBox) findViewById(R.id.whitemode),
				getSharedPreferences("White", MODE_PRIVATE), "send1");

		// CallBlockerTest expects the missed-call notification to open this screen with killad
		// true, so no ad is requested in that case.
		if (!getIntent().getBooleanExtra("killad", false)) {
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.setAdListener(new ToastAdListener(this));
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	private void showMode(CheckBox checkBox, final SharedPreferences preferences,
			final String key) {
		checkBox.setChecked(preferences.getBoolean(key, false));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean(key, isChecked).commit();
			}
		});
	}

	private void addNumber(String table, String list) {
		String numberstr = number.getText().toString().trim();
		// Because of the trim, input that is only spaces counts as empty, and nothing is stored.
		if (numberstr.length() == 0) {
			Toast.makeText(this, "Enter a number", Toast.LENGTH_SHORT).show();
			return;
		}
		db = openOrCreateDatabase("blacklistdb", MODE_PRIVATE, null);
		// The table name comes only from the two fixed callers. The number is kept in the date
		// column, and _id is never filled, so it stays null in every row.
		db.execSQL("create table if not exists " + table + "(_id  double,date varchar(20))");
		// The number is bound as a parameter and stored exactly as entered, with no format check.
		// Adding the same number again inserts another row.
		db.execSQL("insert into " + table + "(date) values(?)", new Object[] { numberstr });
		db.close();
		Toast.makeText(this, numberstr + " is added to " + list, Toast.LENGTH_SHORT).show();
	}
}
