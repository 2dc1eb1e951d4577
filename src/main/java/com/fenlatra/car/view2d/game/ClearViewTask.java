/*
 * Runs on the view's UI thread after DelayedViewHider's two-second sleep, and acts on that hider's
 * image view.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

/**
 * 清除动画并隐藏视图。
 */
class ClearViewTask implements Runnable {
	ClearViewTask(DelayedViewHider hider) {
		this.hider = hider;
	}

	final DelayedViewHider hider;

	@Override
	public void run() {
		hider.view.clearAnimation();
		hider.view.setVisibility(View.GONE);
	}
}
