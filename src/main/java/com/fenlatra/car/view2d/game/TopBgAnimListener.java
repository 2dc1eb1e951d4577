/*
 * When the top background lands, starts the ranking image only for a ranking of 3 or less, then
 * always starts the text animation on the owner.
 */
package com.fenlatra.car.view2d.game;

import android.view.animation.Animation;

/**
 * 上方背景动画结束：前三名显示名次图片，再显示背景上的文字。
 */
class TopBgAnimListener extends AnimEndListener {
	TopBgAnimListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onAnimationEnd(Animation animation) {
		if (owner.ranking <= 3) {
			owner.setTopRankingAnimation();
		}
		owner.setTopTextAnimation();
	}
}
