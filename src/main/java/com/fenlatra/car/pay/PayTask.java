/*
 * Runnable that ShopPayManager queues on the UI thread to start one charge through Cstart; it
 * carries the order data and handler so PayCallback can pass them back to onPayResult once the
 * charge reports its outcome.
 */
package com.fenlatra.car.pay;

import android.util.Log;

import com.sc.c.Cstart;

final class PayTask implements Runnable {
	final ShopPayManager owner;
	final String orderId;
	final String productName;
	final int price;
	final com.fenlatra.car.pay.PayResultHandler handler;

	PayTask(ShopPayManager owner, String orderId, String productName, int price, PayResultHandler handler) {
		this.owner = owner;
		this.orderId = orderId;
		this.productName = productName;
		this.price = price;
		this.handler = handler;
	}

	public void run() {
		Cstart.getInstance().doPay(owner.activity, 1030, new PayCallback(this));
		Log.i("PaymentJoy", "PaymentJoy startCharge");
	}
}
