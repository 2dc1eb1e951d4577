/*
 * When the top text's animation ends, hands control to the owner's updateBest, the next step of
 * the finish sequence.
 */
package com.fenlatra.car.view2d.game;

import android.view.animation.Animation;

/**
 * 文字动画结束：显示并更新最佳成绩。
 */
class TopTextAnimListener extends AnimEndListener {
	TopTextAnimListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.updateBest();
	}
}
