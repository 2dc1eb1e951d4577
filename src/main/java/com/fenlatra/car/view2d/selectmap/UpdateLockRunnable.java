/*
 * Posted by onMapPurchased so that updateLockView refreshes the lock icon on the UI thread.
 */
package com.fenlatra.car.view2d.selectmap;

class UpdateLockRunnable implements Runnable {

    final SelectMap map;

    UpdateLockRunnable(SelectMap map) {
        this.map = map;
    }

    @Override
    public void run() {
        map.updateLockView();
    }

}
