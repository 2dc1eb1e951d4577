/*
 * Stand-in for the billing SDK (com.sc.c.Cstart), which can't be had here. Every payment is
 * refused (status "1001") unless a test's own call to setPaidForTest(true) makes it pay ("0000").
 */
package com.sc.c;

import android.app.Activity;

public class Cstart {
	private static final Cstart instance = new Cstart();
	private static boolean paid;

	public static Cstart getInstance() {
		return instance;
	}

	/** For tests only: true makes every following payment succeed. */
	public static void setPaidForTest(boolean pay) {
		paid = pay;
	}

	public void doPay(Activity activity, int code, CbackLis listener) {
		if (paid) {
			listener.getResult("0000", "paid");
		} else {
			listener.getResult("1001", "payment refused: no billing service here");
		}
	}
}
