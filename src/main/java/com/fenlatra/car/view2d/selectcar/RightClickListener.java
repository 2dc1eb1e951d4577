/*
 * Forwards clicks on the right button, with the clicked view, to SelectCar.clickRight.
 */
package com.fenlatra.car.view2d.selectcar;

import android.view.View;

/** 右按钮的监听器 */
class RightClickListener implements android.view.View.OnClickListener {

    final SelectCar car;

    RightClickListener(SelectCar car) {
        this.car = car;
    }

    @Override
    public void onClick(View v) {
        car.clickRight(v);
    }

}
