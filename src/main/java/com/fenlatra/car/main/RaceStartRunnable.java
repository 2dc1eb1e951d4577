/*
 * Hides the loading screen, then shows the activity's 2D view and restarts it, in that order.
 */
package com.fenlatra.car.main;

import com.fenlatra.car.loader.LoadingScreen;

class RaceStartRunnable implements Runnable {

  final RaceActivity activity;

  RaceStartRunnable(RaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    LoadingScreen.hide();
    activity.show2DView();
    activity.restart2DView();
  }
}
