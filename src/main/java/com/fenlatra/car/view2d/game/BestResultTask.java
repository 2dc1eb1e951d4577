/*
 * Waits 600 ms on whichever thread runs it, then hands showNowResult to the view's UI thread
 * through post; run on the main thread, the sleep would hold the UI for the whole 600 ms.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.belletra.f3d.hud.ThreadUtil;

/**
 * 最佳成绩移入（600ms）后，在主线程显示本次成绩。
 */
class BestResultTask implements Runnable {
	BestResultTask(FinishNormalView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	final FinishNormalView owner;
	final View view;

	@Override
	public void run() {
		ThreadUtil.sleep(600);
		view.post(new Runnable() {
			@Override
			public void run() {
				owner.showNowResult();
			}
		});
	}
}
