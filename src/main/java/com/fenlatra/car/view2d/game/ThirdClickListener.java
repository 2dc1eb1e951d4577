/*
 * Branches on the same conditions setFourBorderPic uses to pick this button's image. A top-three
 * finish stops GameTimer and posts 3503; otherwise it posts 3502 when DigitImages.containsBonusId
 * matches the current car, else 3501.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.belletra.f3d.hud.GameGlobals;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 第三个按钮（下一关 / 购买 / 强化）点击监听器。
 * <p>
 * 名次 1-3 时进入下一关；否则按当前赛车进入购买或强化界面。
 * </p>
 */
class ThirdClickListener implements View.OnClickListener {
	ThirdClickListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onClick(View v) {
		if (owner.ranking <= 3) {
			GameTimer.getInstance().stop();
			GameGlobals.handler.sendEmptyMessage(3503);
		} else {
			if (DigitImages.containsBonusId(PlayerState.carIndex)) {
				GameGlobals.handler.sendEmptyMessage(3502);
			} else {
				GameGlobals.handler.sendEmptyMessage(3501);
			}
		}
	}
}
