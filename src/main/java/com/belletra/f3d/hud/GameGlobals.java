/*
 * Static fields that code can read without a reference to the engine: the UI handler and the
 * current touch overlay. initialize sets only the handler, the overlay is assigned directly, and
 * reset clears both.
 */
package com.belletra.f3d.hud;

import android.os.Handler;
import android.view.MotionEvent;

/**
 * 游戏全局变量: what the engine and the game share while one engine lives. GameRegistry sets
 * them when it creates the engine and clears them when it destroys it.
 */
public final class GameGlobals {

    /**
     * A 2D layer over the scene that also takes the scene's touches.
     */
    public static interface TouchOverlay {
        public void onTouchEvent(MotionEvent event, TouchTracker touch);

        public void dispose();
    }

    /**
     * The game screen's handler: messages sent here reach GameActivity.handleGameMessage on the UI
     * thread. Null while no engine exists.
     */
    public static Handler handler;

    /**
     * Null while no layer is shown. The scene disposes it when it unloads.
     */
    public static TouchOverlay touchOverlay;

    private GameGlobals() {
    }

    public static void initialize(Handler gameHandler) {
        handler = gameHandler;
    }

    /**
     * After reset, senders that check handler for null, such as GameActions, send nothing.
     */
    public static void reset() {
        handler = null;
        touchOverlay = null;
    }
}
