/*
 * Menu button of FinishGoldView: posts empty message 3500 to GameGlobals.handler, and unlike the
 * next button it does not stop GameTimer.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.belletra.f3d.hud.GameGlobals;

/**
 * 返回主菜单按钮点击监听器。
 */
class FinishGoldMenuListener implements View.OnClickListener {
	FinishGoldMenuListener(FinishGoldView owner) {
		this.owner = owner;
	}

	final FinishGoldView owner;

	@Override
	public void onClick(View v) {
		GameGlobals.handler.sendEmptyMessage(3500);
	}
}
