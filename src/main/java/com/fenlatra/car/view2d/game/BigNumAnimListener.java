/*
 * Links the end of the big gold-count animation to the owner's showStar, one step in the finish
 * screen's chain of animations.
 */
package com.fenlatra.car.view2d.game;

import android.view.animation.Animation;

/**
 * 大号金币数动画结束：显示大星星。
 */
class BigNumAnimListener extends AnimEndListener {
	BigNumAnimListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.showStar();
	}
}
