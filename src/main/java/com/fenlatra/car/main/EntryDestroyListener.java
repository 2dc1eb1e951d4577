/*
 * Each update call from the game controller logs one line and then releases race resources through
 * ResourceReleaser.release.
 */
package com.fenlatra.car.main;

import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.race.ResourceReleaser;

class EntryDestroyListener implements GameController.Updater {

  final RaceActivity activity;

  EntryDestroyListener(RaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void update() {
    Logger.info("entry destroy listener");
    ResourceReleaser.release();
  }
}
