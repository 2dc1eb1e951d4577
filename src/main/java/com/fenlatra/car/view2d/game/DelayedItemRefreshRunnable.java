/*
 * DelayedRefreshTask posts this runnable so that only item 1's count and highlight are redrawn,
 * and that work happens on the UI thread.
 */
package com.fenlatra.car.view2d.game;

class DelayedItemRefreshRunnable implements Runnable {
    final DelayedRefreshTask parent;

    DelayedItemRefreshRunnable(DelayedRefreshTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.controller.refreshItemView(1);
    }
}
