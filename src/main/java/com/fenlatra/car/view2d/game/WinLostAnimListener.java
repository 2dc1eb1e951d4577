package com.fenlatra.car.view2d.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 输赢动画结束：隐藏输赢图片，浮现名次。
 */
class WinLostAnimListener implements Animation.AnimationListener {
	WinLostAnimListener(FinishNormalView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	final FinishNormalView owner;
	final View view;

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		owner.setShowFinishLayout();
	}
}
