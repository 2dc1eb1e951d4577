/*
 * Implements the CbackLis callback: getResult hands the task's order data and handler to
 * ShopPayManager.onPayResult, as 1 when status is "0000" and 2 otherwise, null included.
 */
package com.fenlatra.car.pay;

import com.sc.c.CbackLis;

final class PayCallback implements CbackLis {
	final PayTask task;

	PayCallback(PayTask task) {
		this.task = task;		
	}

	public void getResult(String status, String sms) {
		if("0000".equals(status)){
			task.owner.onPayResult(1, task.orderId, task.productName, task.price, task.handler);			
		} else {
			task.owner.onPayResult(2, task.orderId, task.productName, task.price, task.handler);
		}
	}
}
