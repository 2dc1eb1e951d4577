/*
 * Removes the window's overlay view from the WindowManager. DebugWindow.removeView posts this so
 * it runs on the thread that added the view.
 */
package com.fenlatra.car.debug;

import android.content.Context;
import android.view.WindowManager;

class RemoveViewRunnable implements Runnable {

	final DebugWindow window;

	RemoveViewRunnable(DebugWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		((WindowManager) window.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.removeView(window.view);
	}
}
