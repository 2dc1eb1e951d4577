/*
 * Posted by FinishNormalView.showSmallNumAnim once counting ends; after 500 ms it makes the
 * small-digit row INVISIBLE, which keeps its space, and calls showBigNum.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;

import com.belletra.f3d.hud.ThreadUtil;

/**
 * 延迟 500ms 后隐藏小号数字并显示大号数字。
 */
class HideSmallNumTask implements Runnable {
	final FinishNormalView outer;
	final View view;

	HideSmallNumTask(FinishNormalView outer, View view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public void run() {
		ThreadUtil.sleep(500);
		view.setVisibility(View.INVISIBLE);
		outer.showBigNum();
	}
}
