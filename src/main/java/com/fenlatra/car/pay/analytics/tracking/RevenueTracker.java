/*
 * Each method writes one info line built from its arguments through Logger; none keeps state.
 */
package com.fenlatra.car.pay.analytics.tracking;

import com.belletra.f3d.debug.Logger;

/**
 * Reports orders, payments and gold income. The analytics service can't be had, so every report
 * goes to the engine's log.
 */
public class RevenueTracker {

	public static void recordOrder(String orderId, String productKey, int priceRmb, String currency, int giveGold,
			String sdkType) {
		Logger.info("revenue order: " + orderId + ", " + productKey + ", " + priceRmb + " " + currency + ", gold "
				+ giveGold + ", " + sdkType);
	}

	public static void recordPaid(String orderId) {
		Logger.info("revenue paid: " + orderId);
	}

	public static void trackRevenue(double gold, String reason) {
		Logger.info("revenue gold: " + gold + ", " + reason);
	}

	public static void record(long gold, String reason) {
		// The long gold widens to double, so 120 logs as 120.0.
		trackRevenue(gold, reason);
	}
}
