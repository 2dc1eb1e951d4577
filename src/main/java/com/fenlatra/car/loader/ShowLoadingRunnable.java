/*
 * Shows the loading screen on the handler thread, then wakes the thread blocked in
 * SceneSwitcher.onLoadStarted. It holds the same class lock, so the wake-up cannot come before
 * that wait begins.
 */
package com.fenlatra.car.loader;

import com.fenlatra.car.main.RaceActivity;

class ShowLoadingRunnable implements
		Runnable {
	
	final SceneSwitcher switcher;

	ShowLoadingRunnable(
			SceneSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void run() {
		synchronized (SceneSwitcher.class) {
			LoadingScreen.show(RaceActivity.instance);
			SceneSwitcher.class.notifyAll();
		}
	}
}
