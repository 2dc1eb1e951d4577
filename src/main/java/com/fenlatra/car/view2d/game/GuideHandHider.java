/*
 * GuideHandTimer posts this runnable to stop the guide hand's repeating fade and remove the hand
 * from layout, on the UI thread.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

class GuideHandHider implements Runnable {
    final GuideHandTimer timer;

    GuideHandHider(GuideHandTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.view.clearAnimation();
        timer.view.setVisibility(View.GONE);
    }
}
