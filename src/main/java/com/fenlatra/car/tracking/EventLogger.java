/*
 * Keeps the player's tracking state in statics and writes each event, pause and resume to the
 * engine log, tagged with the screen class from the last bind call; before any bind the tag prints
 * as null. resume adds the new-player and guide flags when they are set, and log remembers its
 * event for current.
 */
package com.fenlatra.car.tracking;

import android.app.Activity;

import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * Logs the player's events on the screen bound last. The analytics service can't be had, so the
 * events go to the engine's log.
 */
public class EventLogger {

	public static boolean newPlayerFlag = false;
	public static boolean guideFlag = false;

	private static String screen;
	private static String lastEvent;

	public static void bind(Activity activity) {
		screen = activity.getClass().getSimpleName();
	}

	public static void pause() {
		Logger.info("event pause: " + screen);
	}

	public static void resume() {
		Logger.info("event resume: " + screen + (newPlayerFlag ? ", new player" : "") + (guideFlag ? ", guide" : ""));
	}

	public static void log(String event) {
		lastEvent = event;
		Logger.info("event: " + event + " on " + screen);
	}

	/**
	 * The last event logged, or null before the first.
	 */
	public static String current() {
		return lastEvent;
	}

	/**
	 * The player's level is the stage last chosen.
	 */
	public static int getLevel() {
		return PlayerState.mapIndex;
	}
}
