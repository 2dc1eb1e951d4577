/*
 * Handles a tap on the again button by stopping the GameTimer singleton before posting empty
 * message 3402 to the shared GameGlobals handler.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.belletra.f3d.hud.GameGlobals;

/**
 * 再来一次按钮点击监听器。
 * 停止当前计时并发送重新开始消息。
 */
class AgainClickListener implements View.OnClickListener {
	AgainClickListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onClick(View v) {
		GameTimer.getInstance().stop();
		GameGlobals.handler.sendEmptyMessage(3402);
	}
}
