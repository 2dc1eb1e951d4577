/*
 * Background loop of a DebugWindow. While running is true it calls update() and sleeps for
 * getIntervalMs(). It then has the view removed and notifies any waiters on the MemProfilingWindow
 * class monitor.
 */
package com.fenlatra.car.debug;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.hud.ThreadUtil;

class ProfilingLoop implements Runnable {
	
	final DebugWindow window;

	ProfilingLoop(DebugWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		while (window.running) {
			window.update();
			ThreadUtil.sleep(window.getIntervalMs());
		}
		window.removeView();
		Logger.info("debug window thread stop!");
		synchronized (MemProfilingWindow.class) {
			MemProfilingWindow.class.notifyAll();
		}
	}
}
