/*
 * Counts game time in milliseconds. update() adds the uptime passed since the previous update, and
 * a lastUpdate of 0 means the next update only starts the interval.
 */
package com.belletra.f3d.anim;

import android.os.SystemClock;

/**
 * The scene's animation clock: update() advances it by the time since the previous update, a
 * pause holds it, and the time spent paused is not counted.
 */
public final class AnimationChannelSet {
    private long time;
    private long lastUpdate;
    private boolean paused;

    public void update() {
        long now = SystemClock.uptimeMillis();
        // Paused updates still move lastUpdate, and resumeAll zeroes it, so paused time is never
        // added.
        if (!paused && lastUpdate != 0) {
            time += now - lastUpdate;
        }
        lastUpdate = now;
    }

    public void pauseAll() {
        paused = true;
    }

    public void resumeAll() {
        paused = false;
        lastUpdate = 0;
    }

    public void reset() {
        time = 0;
        lastUpdate = 0;
        paused = false;
    }
}
