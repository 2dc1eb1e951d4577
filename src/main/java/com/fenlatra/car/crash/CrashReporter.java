/*
 * Logs the throwable's full stack trace as a single error line through Logger; nothing else is
 * sent.
 */
package com.fenlatra.car.crash;

import android.content.Context;
import android.util.Log;

import com.belletra.f3d.debug.Logger;

/**
 * Reports a crash, to the engine's log (the crash service can't be had).
 */
public class CrashReporter {

	public static void report(Context context, Throwable throwable) {
		Logger.error("crash: " + Log.getStackTraceString(throwable));
	}
}
