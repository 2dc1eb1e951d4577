package com.belletra.f3d.components;

import android.view.MotionEvent;

/**
 * 触摸处理
 */
public interface TouchHandler {
    /**
     * True when the touch was consumed.
     */
    public boolean onTouch(MotionEvent event);
}
