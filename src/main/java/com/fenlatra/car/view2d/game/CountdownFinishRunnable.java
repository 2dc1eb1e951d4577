/*
 * Runs on the UI thread once the start countdown ends. It hides the countdown view, notifies the
 * game that the countdown has finished, and then starts the game timer.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.fenlatra.car.action.GameActions;

class CountdownFinishRunnable implements Runnable {
    final StartCountdownView view;

    CountdownFinishRunnable(StartCountdownView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
        GameActions.onCountdownFinished();
        GameTimer.getInstance().start();
    }
}
