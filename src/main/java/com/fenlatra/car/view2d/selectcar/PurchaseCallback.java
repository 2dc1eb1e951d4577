/*
 * Pausable pay handler for buying a car: on a result it runs purchaseCar, chargeCar and showMoney,
 * then saves the game and shows a message, so the save holds both purchase and charge; needsPause
 * always returns true.
 */
package com.fenlatra.car.view2d.selectcar;

import com.fenlatra.car.pay.PausableResultHandler;
import com.fenlatra.car.view2d.dialog.DialogUtils;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * 购买回调
 * 
 */
class PurchaseCallback extends PausableResultHandler {

    /** 汽车 **/
    final SelectCar car;

    /** 下标 **/
    final int index;

    PurchaseCallback(SelectCar car, int index) {
        this.car = car;
        this.index = index;
    }

    @Override
    public void onResult() {
        car.purchaseCar(index);
        car.chargeCar();
        car.showMoney();
        SaveManager.saveGame(car);
        DialogUtils.showMessage(car);
    }

    @Override
    public boolean needsPause() {
        return true;
    }

}
