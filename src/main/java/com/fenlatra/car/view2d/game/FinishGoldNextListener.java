/*
 * Next button of FinishGoldView: logs the tap, stops the GameTimer singleton, then posts empty
 * message 3503, the same message ThirdClickListener sends after a top-three finish.
 */
package com.fenlatra.car.view2d.game;

import android.util.Log;
import android.view.View;

import com.belletra.f3d.hud.GameGlobals;

/**
 * 下一关按钮点击监听器。
 * 停止当前计时并通知下一关。
 */
class FinishGoldNextListener implements View.OnClickListener {
	FinishGoldNextListener(FinishGoldView owner) {
		this.owner = owner;
	}

	final FinishGoldView owner;

	@Override
	public void onClick(View v) {
		Log.i("msg", "this is FinishGold next button!");
		GameTimer.getInstance().stop();
		GameGlobals.handler.sendEmptyMessage(3503);
	}
}
