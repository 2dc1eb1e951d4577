/*
 * Wraps one key and value in a new mutable HashMap, so callers can add further report entries to
 * the returned map.
 */
package com.fenlatra.car.pay.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the parameter map of a report; callers put further entries into it.
 */
public class ReportBuilder {

	public static <V> Map<String, V> build(String key, V value) {
		Map<String, V> params = new HashMap<String, V>();
		params.put(key, value);
		return params;
	}
}
