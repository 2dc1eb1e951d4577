/*
 * Writes item purchases and item uses as info lines to the engine's Logger, and nothing else is
 * stored or sent.
 */
package com.fenlatra.car.pay.stats.item;

import com.belletra.f3d.debug.Logger;

/**
 * Reports items bought and used, to the engine's log (the analytics service can't be had).
 */
public class ItemStatsRecorder {

	/**
	 * The price is joined as a double, so a price of 6 logs as 6.0.
	 */
	public static void recordPurchase(String item, int count, double price) {
		Logger.info("item purchase: " + item + " x" + count + ", " + price);
	}

	public static void record(String item, int count) {
		Logger.info("item use: " + item + " x" + count);
	}
}
