/*
 * Forwards clicks on the left button, with the clicked view, to SelectCar.clickLeft.
 */
package com.fenlatra.car.view2d.selectcar;

import android.view.View;

/**
 * 左按钮的监听器
 */
class LeftClickListener implements android.view.View.OnClickListener {

    final SelectCar car;

    LeftClickListener(SelectCar car) {
        this.car = car;
    }

    @Override
    public void onClick(View v) {
        car.clickLeft(v);
    }

}
