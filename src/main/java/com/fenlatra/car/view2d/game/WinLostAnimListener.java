/*
 * When the win or lose animation ends, sets the given view to GONE, so it takes no layout space,
 * and then calls setShowFinishLayout on the owner.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 输赢动画结束：隐藏输赢图片，浮现名次。
 */
class WinLostAnimListener extends AnimEndListener {
	WinLostAnimListener(FinishNormalView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	final FinishNormalView owner;
	final View view;

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		owner.setShowFinishLayout();
	}
}
