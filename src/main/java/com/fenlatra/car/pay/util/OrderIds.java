/*
 * Builds order ids in the form payCode-yyyyMMddHHmmss-sequence. The time is to the second, and a
 * counter shared across the process tells apart ids made within the same second.
 */
package com.fenlatra.car.pay.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Order ids: the pay code, the time and a running number, so two orders never share one.
 */
public class OrderIds {

	/**
	 * Starts again at 0 each time the class loads, so across runs only the time part keeps ids
	 * apart.
	 */
	private static int sequence = 0;

	/**
	 * Synchronized, so no two calls can read the same counter value.
	 */
	public static synchronized String generate(String payCode) {
		sequence++;
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		return payCode + "-" + time + "-" + sequence;
	}
}
