/*
 * Runs on the UI thread after a purchase succeeds. It redraws the count of the bought item and
 * shows the buy_suc message on the task's activity.
 */
package com.fenlatra.car.view2d.game;

import com.fenlatra.car.R;
import com.fenlatra.car.app.MessageUtils;

class BuyItemRefreshRunnable implements Runnable {
    final BuyItemTask task;

    BuyItemRefreshRunnable(BuyItemTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.controller.refreshItemView(task.itemType);
        MessageUtils.showMessage(task.controller.activity, R.string.buy_suc);
    }
}
