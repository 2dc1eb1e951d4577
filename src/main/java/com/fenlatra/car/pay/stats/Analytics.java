/*
 * Static logging methods grouped by topic. Only Statistics keeps state: a set of the events
 * already reported once.
 */
package com.fenlatra.car.pay.stats;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.pay.ItemStats;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Game statistics: events, sessions and the player's level. The analytics service can't be had,
 * so each report goes to the engine's log.
 */
public class Analytics {

	public static void setControlMode(ItemStats.Mode mode) {
		Logger.info("analytics control mode: " + mode);
	}

	public static class Statistics {
		/**
		 * Lives for the whole process and grows with every distinct event passed to recordOnce.
		 */
		private static final Set<String> recorded = new HashSet<String>();

		public static void record(String event) {
			Logger.info("analytics event: " + event);
		}

		/**
		 * Only the first report of an event in this process is sent.
		 */
		public static void recordOnce(String event) {
			// Set.add returns false for an event already present, so a second recordOnce of the
			// same name logs nothing.
			if (recorded.add(event)) {
				Logger.info("analytics first event: " + event);
			}
		}

		public static void trackEvent(String event) {
			Logger.info("analytics event begin: " + event);
		}

		public static void trackEventResult(String event, String result) {
			// Logs the pair under a failed label, whatever the result string holds.
			Logger.info("analytics event failed: " + event + ", " + result);
		}

		public static void trackEventDone(String event) {
			Logger.info("analytics event done: " + event);
		}
	}

	public static class Events {
		public static void report(Context context, String event, Map<String, ?> params) {
			// The map is printed through its toString, and a null map logs as null.
			Logger.info("analytics report: " + event + " " + params);
		}
	}

	public static class Session {
		public static void start(Context context) {
			// Only the context's simple class name is logged, such as the name of the activity
			// that started the session.
			Logger.info("analytics session start: " + context.getClass().getSimpleName());
		}

		public static void stop(Context context) {
			Logger.info("analytics session stop: " + context.getClass().getSimpleName());
		}
	}

	public static class Level {
		public static void attach(Context context) {
			Logger.info("analytics level screen: " + context.getClass().getSimpleName());
		}

		public static void setLevel(int level) {
			Logger.info("analytics level: " + level);
		}
	}
}
