/*
 * Routes tags and messages to android.util.Log, gated by a process-wide enabled flag that enable
 * and disable switch.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/**
 * The engine's and the game's log. Off until GameRegistry enables it for a debug build; errors
 * are always logged.
 */
public final class DebugLog {
    private static boolean enabled = false;

    private DebugLog() {
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * The only level that ignores the flag.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * log, print and LOG all go through debug, so they obey the flag too.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void LOG(String tag, String msg) {
        debug(tag, msg);
    }
}
