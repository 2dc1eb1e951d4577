/*
 * Shared base for the game's 2D screens. On create it binds the event logger and then takes one of
 * two paths. If the process restarted without the main screen, it relaunches MainActivity and
 * exits. Otherwise it sets up analytics, the pay manager, a once-per-process crash handler and
 * full-screen window flags. Pause and resume keep the event logger, analytics session, level and
 * pay manager in step with the visible screen, and subclasses supply the next, back and store
 * button handlers.
 */
package com.fenlatra.car.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belletra.f3d.debug.CrashHandler;
import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.stats.Analytics;
import com.fenlatra.car.tracking.EventLogger;

@SuppressLint("Registered")
public abstract class BaseActivity extends Activity {

	/**
	 * Static, so the crash handler is installed once per process rather than once per activity.
	 */
	private static boolean crashHandlerInstalled = false;

	/**
	 * MainActivity sets mainRunning when it is created, so false here means this screen was
	 * recreated in a fresh process where the main screen never ran.
	 */
	protected boolean wasKilledBySystem() {
		return !MainActivity.mainRunning;
	}

	public abstract void next(View view);

	public abstract void back(View view);

	public abstract void store(View view);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Logger.info("activity onCreate");

		EventLogger.bind(this);

		// On a fresh process the screen is not set up: MainActivity is started and the process
		// ends, so none of the else-branch setup runs.
		if (wasKilledBySystem()) {
			Logger.debug("process was killed by system! jump to MainActivity!");
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
			System.exit(0);
			Logger.info("after exit");
		} else {

			initStatistics();
			PayManager.init(this);
			PayManager.getInstance().attach(this);
			if (!crashHandlerInstalled) {
				installCrashHandler(getApplicationContext());
				crashHandlerInstalled = true;
			}
			hideSystemUi();
		}
	}

	private void initStatistics() {
		Analytics.setControlMode(GameSettings.defaultControlMode);
	}

	public static void installCrashHandler(Context context) {
		CrashHandler reporter = new CrashHandler(context);
		reporter.setListener(new ErrorReporter());
		Thread.setDefaultUncaughtExceptionHandler(reporter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.getInstance().initialize(this);
		Logger.info("activity onDestroy");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info("activity onPause");
		EventLogger.pause();
		Analytics.Session.stop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info("activity onResume");
		// The event logger is rebound on every resume, and its level is read after resume() and
		// passed to Analytics.Level only after attach.
		EventLogger.bind(this);
		Analytics.Session.start(this);

		EventLogger.resume();

		Analytics.Level.attach(this);
		Logger.info("set LV: " + EventLogger.getLevel());
		Analytics.Level.setLevel(EventLogger.getLevel());

		PayManager.getInstance().attach(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Logger.info("activity onStop");

	}

	protected void hideSystemUi() {
		// Flags depend on API level: 12 to 18 get a raw visibility value, 19 and up get sticky
		// immersive full screen. Any exception is swallowed so window setup cannot abort onCreate.
		try {
			if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
				View v = this.getWindow().getDecorView();
				v.setSystemUiVisibility(8);
			} else if (android.os.Build.VERSION.SDK_INT >= 19) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		} catch (Exception e) {
		}

	}

}
