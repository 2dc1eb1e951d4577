/*
 * Sets the fullscreen and hidden-navigation flags on the given view each time a touch starts, but
 * only after setEnabled(true); it starts disabled.
 */
package com.belletra.f3d.hud;

import android.content.Context;
import android.view.View;

import com.belletra.f3d.config.GameOptions;

/**
 * Keeps the game's window fullscreen: while enabled, each new touch hides the system bars that a
 * touch may have brought back.
 */
public final class WindowController {
    private final View view;
    private boolean enabled;

    public WindowController(View view, Context context, GameOptions options) {
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onTouchData(TouchTracker touch) {
        // Only DOWN triggers this, so the moves and the up of the same touch do not set the flags
        // again.
        if (enabled && touch.getAction() == TouchTracker.Action.DOWN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
