/*
 * Worker loop started by FinishNormalView.statistics. Each pass advances the counter, then posts
 * CountUpdateTask and waits while holding GameTimer.class, so the UI redraw and its notifyAll
 * cannot run before the wait begins.
 */
package com.fenlatra.car.view2d.game;

import com.belletra.f3d.hud.GameGlobals;

/**
 * 分数计数动画任务。
 * 从 0 逐步递增到目标值，每次递增 888，
 * 通过与主线程的 wait/notify 协调更新 UI。
 */
class ScoreCountTask implements Runnable {
	final FinishNormalView outer;
	final int target;

	ScoreCountTask(FinishNormalView outer, int target) {
		this.outer = outer;
		this.target = target;
	}

	@Override
	public void run() {
		while (!outer.isFinished()) {
			outer.advanceCounter(target);
			synchronized (GameTimer.class) {
				GameGlobals.handler.post(new CountUpdateTask(this));
				try {
					GameTimer.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
