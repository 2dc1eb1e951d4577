/*
 * Runs on a background thread and sleeps 500 ms. It then posts a refresh of item 1 to the
 * controller's root view; when no root view is set, it does nothing.
 */
package com.fenlatra.car.view2d.game;

import com.belletra.f3d.hud.ThreadUtil;

class DelayedRefreshTask implements Runnable {
    final GameViewController controller;

    DelayedRefreshTask(GameViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ThreadUtil.sleep(500);
        if (controller.rootView != null) {
            controller.rootView.post(new DelayedItemRefreshRunnable(this));
        }
    }
}
