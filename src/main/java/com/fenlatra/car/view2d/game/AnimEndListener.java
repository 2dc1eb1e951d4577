/*
 * Empty start and repeat handlers, so each finish-screen listener only has to supply
 * onAnimationEnd.
 */
package com.fenlatra.car.view2d.game;

import android.view.animation.Animation;

/**
 * 结算动画的监听：只关心动画结束。
 */
abstract class AnimEndListener implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
