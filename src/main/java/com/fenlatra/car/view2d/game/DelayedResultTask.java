/*
 * Started on its own thread by FinishNormalView.showResult; after a one-second sleep it posts
 * PlayAnimTask to the result image's queue, which calls playWinLossAnim.
 */
package com.fenlatra.car.view2d.game;

import android.widget.ImageView;

import com.belletra.f3d.hud.ThreadUtil;

/**
 * 延迟 1 秒后播放结果动画。
 */
class DelayedResultTask implements Runnable {

    final FinishNormalView outer;
    final ImageView view;

    DelayedResultTask(FinishNormalView fnv, ImageView iv) {
        this.outer = fnv;
        this.view = iv;
    }

    @Override
    public void run() {
        ThreadUtil.sleep(1000);
        view.post(new PlayAnimTask(this));
    }
}
