/*
 * Scene-switch listener that shows the loading screen when a load starts and closes it when the
 * load finishes, both through GameGlobals.handler.
 */
package com.fenlatra.car.loader;

import com.belletra.f3d.components.SceneSwitchListener;
import com.belletra.f3d.hud.GameGlobals;

public class SceneSwitcher extends SceneSwitchListener {

	@Override
	public void onLoadFinished() {
		GameGlobals.handler.post(new CloseLoadingRunnable(this));
	}

	@Override
	public void onLoadStarted() {
		// The lock is held while posting, so ShowLoadingRunnable cannot notify before wait()
		// releases it. The caller blocks until the dialog is shown, and an interrupt only repeats
		// the wait. Called on the handler's own thread, this would never return.
		synchronized (SceneSwitcher.class) {
			GameGlobals.handler.post(new ShowLoadingRunnable(this));
			// wait until the loading view is shown on the UI thread
			while (true) {
				try {
					SceneSwitcher.class.wait();
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
