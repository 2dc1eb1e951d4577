/*
 * Runs PerformanceProfilingWindow.showPerformanceInfo when the window's handler executes it, so
 * the text views change on the handler's thread.
 */
package com.fenlatra.car.debug;

class PerfUpdateRunnable implements Runnable {

	final PerformanceProfilingWindow window;

	PerfUpdateRunnable(PerformanceProfilingWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		window.showPerformanceInfo();
	}
}
