/*
 * Handles a tap on the random item pop-up. It reports the item key to GameActions, hides the
 * pop-up and any visible guide hand, and then clears the controller's randomItemShown flag so that
 * showRandomItem can show another item.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;
import android.widget.ImageView;

import com.fenlatra.car.R;
import com.fenlatra.car.action.GameActions;

class RandomItemClickListener implements View.OnClickListener {
    final GameViewController controller;
    final String itemKey;
    final View randomItemView;

    RandomItemClickListener(GameViewController controller, String itemKey, View randomItemView) {
        this.controller = controller;
        this.itemKey = itemKey;
        this.randomItemView = randomItemView;
    }

    @Override
    public void onClick(View v) {
        // Reports the same string key that setItemIcon matched, such as Missile.
        GameActions.reportItem(itemKey,null);
        randomItemView.setVisibility(View.GONE);
        // 隐藏新引导手势图片
        ImageView guideHandView = (ImageView) controller.rootView.findViewById(R.id.guide_hand);
        // 确认手势图是否可见
        if (guideHandView.getVisibility() != View.GONE) {
            guideHandView.setVisibility(View.GONE);
        }
        controller.randomItemShown = false;
    }
}
