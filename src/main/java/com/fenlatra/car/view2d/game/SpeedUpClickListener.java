/*
 * Forwards a tap on the speed-up button to the controller. The controller uses one speed-up, or
 * starts a purchase when none are left.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

class SpeedUpClickListener implements View.OnClickListener {
	final GameViewController controller;

	SpeedUpClickListener(GameViewController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.onSpeedUpClicked();
	}
}
