/*
 * When the ranking animation ends, calls the owner's showTopBg, the next step of the finish
 * screen's animation chain.
 */
package com.fenlatra.car.view2d.game;

import android.view.animation.Animation;

/**
 * 名次动画结束：显示上方背景。
 */
class RankingAnimListener extends AnimEndListener {
	RankingAnimListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.showTopBg();
	}
}
