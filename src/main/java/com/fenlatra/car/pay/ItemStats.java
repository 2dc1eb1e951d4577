/*
 * Mode has only NONE, and the shared tracker just logs each purchase event through Logger.
 */
package com.fenlatra.car.pay;

import com.belletra.f3d.debug.Logger;

/**
 * The control mode reported with the statistics, and the tracker of car purchases.
 */
public class ItemStats {

	public static enum Mode {
		NONE
	}

	public static final Tracker tracker = new Tracker();

	public static class Tracker {
		public void record(String event) {
			Logger.info("car purchase after: " + event);
		}
	}
}
