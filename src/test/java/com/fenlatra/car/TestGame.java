/*
 * Static helpers that do, in one call, the global setup the menu would have done, so a test can
 * open a later screen directly. menuReady covers the select and upgrade screens. raceReady also
 * sets up the screen info, the save's cars and stages, and payment, and makes async tasks run at
 * once on the calling thread.
 */
package com.fenlatra.car;

import android.app.Activity;
import android.content.Context;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.config.ConfigLoader;
import com.fenlatra.car.main.MainActivity;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.screen.ScreenInfo;
import com.fenlatra.car.view2d.save.SaveManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the menu's one-time setup has done before a test opens a later screen. */
public final class TestGame {

	/** For the select and upgrade screens: config, players with the scroller sound, the save. */
	public static void menuReady(Context app) {
		MainActivity.mainRunning = true;
		ConfigLoader.init(app);
		MusicPlayer.createSingleton(app);
		SoundPlayer.createSingleton(app);
		// The scroller sound is loaded only when missing, so calling this from several tests does
		// not load it twice.
		if (!SoundPlayer.getInstance().isLoaded(R.raw.scroller_2d)) {
			SoundPlayer.getInstance().load(R.raw.scroller_2d);
		}
		SaveManager.loadOrCreateSave(app);
	}

	/** For the race: players, screen, config, the save with cars and stages, payment, and the
	 * loading task run at once. */
	public static void raceReady(Context app) {
		MainActivity.mainRunning = true;
		MusicPlayer.createSingleton(app);
		SoundPlayer.createSingleton(app);
		ScreenInfo.init(app);
		ConfigLoader.init(app);
		SaveManager.loadOrCreateSave(app);
		SaveManager.loadCars(app);
		SaveManager.loadMaps(app);
		// Payment gets a bare Activity that is built but never set up.
		PayManager.init(Robolectric.buildActivity(Activity.class).get());
		// The executor runs each task inline, so an AsyncTask's work is finished when execute
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}
}
