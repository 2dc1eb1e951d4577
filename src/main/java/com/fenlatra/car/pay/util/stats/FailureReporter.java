/*
 * Logs a failed payment's title and its parameter map, printed with the map's own toString, as one
 * info line through the engine's Logger.
 */
package com.fenlatra.car.pay.util.stats;

import android.content.Context;

import com.belletra.f3d.debug.Logger;

import java.util.Map;

/**
 * Reports a failed payment, to the engine's log (the analytics service can't be had).
 */
public class FailureReporter {

	public static void send(Context context, String title, Map<String, String> params) {
		Logger.info("payment failure: " + title + " " + params);
	}
}
