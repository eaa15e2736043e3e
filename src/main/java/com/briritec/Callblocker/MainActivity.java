package com.briritec.Callblocker;

import android.app.Activity;

public class MainActivity extends Activity {
}
