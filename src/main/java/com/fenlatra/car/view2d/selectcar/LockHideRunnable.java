/*
 * Task that hides one car's lock icon and refreshes the screen: it maps the index to a carView
 * child with mapIndex(index, 1, 2), hides that child's lock view, calls unlockOwnedCars, then
 * re-sends onPageChanged for the player's current car.
 */
package com.fenlatra.car.view2d.selectcar;

import android.view.View;

import com.fenlatra.car.R;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 隐藏锁的任务
 * 
 */
class LockHideRunnable implements Runnable {

    final SelectCar car;

    final int index;

    LockHideRunnable(SelectCar car, int index) {
        this.car = car;
        this.index = index;
    }

    @Override
    public void run() {
        int viewIndex = car.mapIndex(index, 1, 2);
        View view = car.carView.getChildAt(viewIndex);
        view.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
        car.unlockOwnedCars();
        int current = car.mapIndex(PlayerState.carIndex, 1, 2);
        car.onPageChanged(current);
    }
}
