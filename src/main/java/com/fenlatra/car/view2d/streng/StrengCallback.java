/*
 * On a paid result, records the upgrade through onStrengPaid first, so the button already shows
 * the done image when the buy_suc message appears.
 */
package com.fenlatra.car.view2d.streng;

import com.fenlatra.car.R;
import com.fenlatra.car.app.MessageUtils;
import com.fenlatra.car.pay.PayResultHandler;

/**
 * 强化成功的回调
 */
class StrengCallback extends PayResultHandler {

	final CarStreng streng;

	StrengCallback(CarStreng streng) {
		this.streng = streng;
	}

	@Override
	public void onResult() {
		streng.onStrengPaid();
		MessageUtils.show(streng, R.string.buy_suc);
	}
}
