/*
 * Assertions and timers that act only when GameConfig.debugEnabled is set; otherwise every call
 * returns without doing anything. Timers are kept by name in one static map, so starting a name
 * again restarts it and ending it removes it.
 */
package com.belletra.f3d.debug;

import java.util.HashMap;

import com.belletra.f3d.config.GameConfig;

import junit.framework.Assert;

public final class DebugChecks {
    /**
     * Start times in nanoseconds, by timer name, shared by all callers.
     */
    private static HashMap<String, Long> timers = new HashMap<String, Long>(64);

    public static final void checkNotNull(Object obj) {
        if (GameConfig.debugEnabled) {
            Assert.assertNotNull(obj);
        }
    }

    public static final void checkTrue(boolean state) {
        if (GameConfig.debugEnabled) {
            Assert.assertTrue(state);
        }
    }

    /**
     * Call this with the same name passed to startTimer. An unmatched name unboxes null and
     * throws. Nanoseconds times 1e-6 give milliseconds, so 2,500,000 ns logs 2.5 ms.
     */
    public static final void endTimer(String string) {
        if (GameConfig.debugEnabled) {
            Logger.info("######### " + string + ": "
                    + ((System.nanoTime() - timers.get(string).longValue()) * 1e-6) + " ms");
            timers.remove(string);
        }
    }

    public static final void startTimer(String string) {
        if (GameConfig.debugEnabled) {
            timers.put(string, System.nanoTime());
        }
    }
}
