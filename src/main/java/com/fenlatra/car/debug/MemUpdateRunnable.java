/*
 * Carries one call to MemProfilingWindow.showMemoryInfo onto the window's handler thread.
 */
package com.fenlatra.car.debug;

class MemUpdateRunnable implements Runnable {

	final MemProfilingWindow window;

	MemUpdateRunnable(MemProfilingWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		window.showMemoryInfo();
	}
}
