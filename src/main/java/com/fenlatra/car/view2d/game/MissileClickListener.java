/*
 * Forwards a tap on the missile button to the controller. The controller uses one missile, or
 * starts a purchase when none are left.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

class MissileClickListener implements View.OnClickListener {
	final GameViewController controller;

	MissileClickListener(GameViewController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.onMissileClicked();
	}
}
