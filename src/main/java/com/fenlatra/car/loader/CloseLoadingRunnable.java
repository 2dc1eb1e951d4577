/*
 * Runs on the UI handler after a scene load. It hides the loading screen, then resets and starts
 * the game timer, so timing begins only once the dialog is gone.
 */
package com.fenlatra.car.loader;

import com.fenlatra.car.view2d.game.GameTimer;

class CloseLoadingRunnable implements Runnable {

	final SceneSwitcher switcher;

	CloseLoadingRunnable(SceneSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void run() {
		LoadingScreen.hide();
		GameTimer.getInstance().reset();
		GameTimer.getInstance().start();
	}
}
