/*
 * Carries one remaining-seconds value from GoldTimeThread's loop to the UI thread, where
 * updateGoldTimeInUi draws it.
 */
package com.fenlatra.car.view2d.selectmap;

class UpdateTimeRunnable implements Runnable {

    final GoldTimeThread goldTimer;

    final long time;

    UpdateTimeRunnable(GoldTimeThread goldTimer, long time) {
        this.goldTimer = goldTimer;
        this.time = time;
    }

    @Override
    public void run() {
        goldTimer.updateGoldTimeInUi(time);
    }

}
