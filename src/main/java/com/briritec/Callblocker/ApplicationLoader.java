/*
 * Creates, at application start, a Handler bound to the main looper and publishes it statically.
 */
package com.briritec.Callblocker;

import android.app.Application;
import android.os.Handler;

public class ApplicationLoader extends Application {
	public static volatile Handler applicationHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationHandler = new Handler(getMainLooper());
	}
}
