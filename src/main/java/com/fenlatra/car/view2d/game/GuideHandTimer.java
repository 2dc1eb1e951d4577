/*
 * Background runnable that waits 5 s and then posts GuideHandHider to the guide hand view, so the
 * hide runs on the UI thread.
 */
package com.fenlatra.car.view2d.game;

import android.widget.ImageView;

import com.belletra.f3d.hud.ThreadUtil;

class GuideHandTimer implements Runnable {
    final GameNoticeAnimator owner;
    final ImageView view;

    GuideHandTimer(GameNoticeAnimator owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        ThreadUtil.sleep(5000);
        view.post(new GuideHandHider(this));
    }
}
