/*
 * When the big star's animation ends, calls showFoguang and then showButton on the owner, in that
 * order.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 大星星动画结束：显示佛光和按钮。
 */
class StarAnimListener extends AnimEndListener {
	StarAnimListener(FinishNormalView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	final FinishNormalView owner;
	final View view;

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.showFoguang();
		owner.showButton();
	}
}
