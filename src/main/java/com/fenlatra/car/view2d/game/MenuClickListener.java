/*
 * Menu button of the normal finish screen: posts empty message 3500 to GameGlobals.handler, the
 * same message FinishGoldMenuListener sends.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.belletra.f3d.hud.GameGlobals;

/**
 * 返回主菜单按钮点击监听器。
 */
class MenuClickListener implements View.OnClickListener {
	MenuClickListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onClick(View v) {
		GameGlobals.handler.sendEmptyMessage(3500);
	}
}
