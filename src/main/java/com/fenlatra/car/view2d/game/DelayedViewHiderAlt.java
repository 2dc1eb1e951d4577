/*
 * Sleeps two seconds on whatever thread runs it, then posts ClearViewAltTask to the view so that
 * clearing and hiding happen on the view's UI thread.
 */
package com.fenlatra.car.view2d.game;

import android.widget.ImageView;

import com.belletra.f3d.hud.ThreadUtil;

/**
 * 延迟 2 秒隐藏视图的任务。
 */
class DelayedViewHiderAlt implements Runnable {
	DelayedViewHiderAlt(GameNoticeAnimator owner, ImageView view) {
		this.owner = owner;
		this.view = view;
	}

	final GameNoticeAnimator owner;
	final ImageView view;

	@Override
	public void run() {
		ThreadUtil.sleep(2000);
		view.post(new ClearViewAltTask(this));
	}
}
