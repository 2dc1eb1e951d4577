/*
 * When the button animation ends, calls the owner's unlockCarId first and unlockLevel second, so
 * the car swap is settled before the stage reward.
 */
package com.fenlatra.car.view2d.game;

import android.view.animation.Animation;

/**
 * 按钮出现后：试用车跑完前三名时换回原来的车，地图5和10给出试用车。
 */
class BottomAnimListener extends AnimEndListener {
	BottomAnimListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.unlockCarId();
		owner.unlockLevel();
	}
}
