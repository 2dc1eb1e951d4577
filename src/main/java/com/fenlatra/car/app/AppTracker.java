/*
 * A lazy singleton created on the first getInstance call; track only logs the activity's package
 * name through Logger.
 */
package com.fenlatra.car.app;

import android.app.Activity;

import com.belletra.f3d.debug.Logger;

/**
 * Reports the app's start, to the engine's log (the analytics service can't be had).
 */
public class AppTracker {

	private static AppTracker instance;

	public static AppTracker getInstance() {
		if (instance == null) {
			instance = new AppTracker();
		}
		return instance;
	}

	public void track(Activity activity) {
		Logger.info("app started: " + activity.getPackageName());
	}
}
