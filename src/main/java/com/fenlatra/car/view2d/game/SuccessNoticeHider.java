/*
 * Hides the success notice on the UI thread when SuccessNoticeTimer's 4 s wait ends.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

class SuccessNoticeHider implements Runnable {
    final SuccessNoticeTimer timer;

    SuccessNoticeHider(SuccessNoticeTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.view.setVisibility(View.GONE);
    }
}
