/*
 * Sleeps 2 s on its own thread and then posts LastNoticeHider to the notice view. The 2 s wait
 * matches the end of the slide-out animation.
 */
package com.fenlatra.car.view2d.game;

import android.widget.ImageView;

class LastNoticeTimer implements Runnable {
    final GameNoticeAnimator owner;
    final ImageView view;

    LastNoticeTimer(GameNoticeAnimator owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
            view.post(new LastNoticeHider(this));
        } catch (Exception ex) {
            // Any failure, including an interrupted sleep, is rethrown as an unchecked exception,
            // which ends this thread.
            throw new RuntimeException("提示消失错误！");
        }
    }
}
