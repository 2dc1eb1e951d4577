/*
 * Handles any button of the unlock dialog that FinishNormalView.showUnlockDialog opens. A ranking
 * above 3 first decrements PlayerState.galleryIndex, then every tap stops GameTimer and posts
 * empty message 3503 to GameGlobals.handler.
 */
package com.fenlatra.car.view2d.game;

import android.content.DialogInterface;
import android.util.Log;

import com.belletra.f3d.hud.GameGlobals;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 确认赛车解锁对话框的点击监听器。
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
	ConfirmDialogListener(FinishNormalView owner) {
		this.owner = owner;
	}

	final FinishNormalView owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(owner.ranking > 3) {
			PlayerState.galleryIndex--;
		}
		GameTimer.getInstance().stop();
		GameGlobals.handler.sendEmptyMessage(3503);
		Log.i("msg", "this is onClick");
	}
}
