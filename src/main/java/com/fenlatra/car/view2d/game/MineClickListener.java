/*
 * Forwards a tap on the mine button to the controller. The controller uses one mine, or starts a
 * purchase when none are left.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

class MineClickListener implements View.OnClickListener {
	final GameViewController controller;

	MineClickListener(GameViewController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.onMineClicked();
	}
}
