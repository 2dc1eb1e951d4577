/*
 * Pay result handler for a car purchase: on a result it calls purchaseCar on the SelectCar screen
 * with the stored index, then shows the buy_suc string message.
 */
package com.fenlatra.car.view2d.selectcar;

import com.fenlatra.car.R;
import com.fenlatra.car.app.MessageUtils;
import com.fenlatra.car.pay.PayResultHandler;

/**
 * 购买成功的回调
 * 
 */
class BuySuccessCallback extends PayResultHandler {

    final SelectCar car;

    final int index;

    BuySuccessCallback(SelectCar car, int index) {
        this.car = car;
        this.index = index;
    }

    @Override
    public void onResult() {
        car.purchaseCar(index);
        MessageUtils.show(car, R.string.buy_suc);
    }
}
