/*
 * Hides the last lap notice on the UI thread once LastNoticeTimer's 2 s wait has ended.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

class LastNoticeHider implements Runnable {
    final LastNoticeTimer timer;

    LastNoticeHider(LastNoticeTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.view.setVisibility(View.GONE);
    }
}
