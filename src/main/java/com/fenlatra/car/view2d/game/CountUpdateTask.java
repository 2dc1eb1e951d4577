/*
 * Posted to the main handler by ScoreCountTask, so it can enter the GameTimer.class block only
 * once that worker waits; it redraws the digits, wakes the worker with notifyAll, and at the
 * target hands off to showSmallNumAnim.
 */
package com.fenlatra.car.view2d.game;

/**
 * 计数更新任务。
 * 在主线程中更新小号数字图片，并在达到目标值时显示动画。
 */
class CountUpdateTask implements Runnable {
	final ScoreCountTask task;

	CountUpdateTask(ScoreCountTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		synchronized (GameTimer.class) {
			task.outer.updateSmallNumImages(task.outer.digitCount);
			GameTimer.class.notifyAll();

			if(task.outer.counterValue == task.target) {
				task.outer.finished = true;//这个是用来在ScoreCountTask中检测停止时线程的。
				task.outer.showSmallNumAnim();
			}
		}
	}
}
