/*
 * Branches on the owner's ranking field when the gold badge lands: values of 3 or less go on to
 * statistics, and 4 and above skip straight to showButton.
 */
package com.fenlatra.car.view2d.game;

import android.view.animation.Animation;

/**
 * 获得金币标志移入后：前三名计数奖励金币，其余直接显示按钮。
 */
class GetGoldAnimListener extends AnimEndListener {
	GetGoldAnimListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onAnimationEnd(Animation animation) {
		if (owner.ranking <= 3) {
			owner.statistics();
		} else {
			owner.showButton();
		}
	}
}
