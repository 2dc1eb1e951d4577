/*
 * Handles a tap on the pause button by asking GameActions to pause the game. Nothing on the
 * controller changes here.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.fenlatra.car.action.GameActions;

class PausePressListener implements android.view.View.OnClickListener {

	final GameViewController controller;
	PausePressListener(GameViewController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		GameActions.pauseGame();
	}
}
