/*
 * Click handler for a car item: when DigitImages reports itemIndex as locked the click does
 * nothing, otherwise SelectCar.handleCarAction runs with targetIndex, so the checked and acted-on
 * indexes may differ.
 */
package com.fenlatra.car.view2d.selectcar;

import android.view.View;

import com.fenlatra.car.view2d.digits.DigitImages;

/** 直接点击汽车的监听器 */
class ItemClickListener implements View.OnClickListener {

    final SelectCar car;

    final int itemIndex;

    final int targetIndex;

    ItemClickListener(SelectCar car, int itemIndex, int targetIndex) {
        this.car = car;
        this.itemIndex = itemIndex;
        this.targetIndex = targetIndex;
    }

    @Override
    public void onClick(View v) {
        // 只有未锁定的汽车才响应点击
         if (!DigitImages.containsLockedId(itemIndex)) {
         car.handleCarAction(targetIndex);
         }
    }
}
