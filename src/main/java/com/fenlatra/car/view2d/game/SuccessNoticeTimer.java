/*
 * Runs on its own thread, started by showSuccessNotice. It sleeps 4 s and then posts
 * SuccessNoticeHider to the notice view, so the hide runs on the UI thread.
 */
package com.fenlatra.car.view2d.game;

import android.widget.ImageView;

import com.belletra.f3d.hud.ThreadUtil;

class SuccessNoticeTimer implements Runnable {
    final GameNoticeAnimator owner;
    final ImageView view;

    SuccessNoticeTimer(GameNoticeAnimator owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }

    /**
     * 定时消失
     */
    @Override
    public void run() {
        ThreadUtil.sleep(4000);
        view.post(new SuccessNoticeHider(this));
    }
}
