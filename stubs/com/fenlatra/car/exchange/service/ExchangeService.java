/*
 * Stand-in for the game's gift-code exchange server, which can't be had here. Like a licence
 * server stand-in it refuses every code.
 */
package com.fenlatra.car.exchange.service;

public final class ExchangeService {

	public interface Callback {
		void onResult(boolean accepted);
	}

	public static void redeem(String code, Callback callback) {
		callback.onResult(false);
	}
}
