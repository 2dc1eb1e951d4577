/*
 * Logs one payment result as a single comma-separated info line: type first, then product, pay
 * code, result code, description, count and price.
 */
package com.fenlatra.car.pay.util.stats;

import com.belletra.f3d.debug.Logger;

/**
 * Reports a payment result, to the engine's log (the analytics service can't be had).
 */
public class PaymentReporter {

	public static void report(String productName, String payCode, String code, String description, String type,
			int count, double price) {
		Logger.info("payment: " + type + ", " + productName + ", " + payCode + ", " + code + ", " + description + ", x"
				+ count + ", " + price);
	}
}
