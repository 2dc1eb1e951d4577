/*
 * Same pattern as BestResultTask one step later: a 600 ms sleep on the running thread, then
 * showStageValue posted through the view so that it runs on the UI thread.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.belletra.f3d.hud.ThreadUtil;

/**
 * 本次成绩移入（600ms）后，在主线程显示奖励金币。
 */
class NowResultTask implements Runnable {
	NowResultTask(FinishNormalView owner, View view) {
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
				owner.showStageValue();
			}
		});
	}
}
