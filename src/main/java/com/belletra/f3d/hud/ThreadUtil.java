/*
 * Wraps Thread.sleep so callers need not catch InterruptedException; an interrupt prints its stack
 * trace, and the thread's interrupted status stays cleared.
 */
package com.belletra.f3d.hud;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    /**
     * Sleeps the calling thread; an interrupt only ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
