/*
 * Posted by DelayedResultTask to the result image, so playWinLossAnim runs on the UI thread for
 * that image.
 */
package com.fenlatra.car.view2d.game;

/**
 * 播放胜负动画。
 */
class PlayAnimTask implements Runnable {

    private final DelayedResultTask task;

    PlayAnimTask(DelayedResultTask dt) {
        this.task = dt;
    }

    @Override
    public void run() {
        task.outer.playWinLossAnim(task.view);
    }
}
