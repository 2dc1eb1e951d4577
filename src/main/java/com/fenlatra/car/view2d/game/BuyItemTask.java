/*
 * Handles a successful purchase result. It looks up the product by the item key and adds that
 * product's count to the matching item type. It then saves the game and posts a view refresh to
 * the activity's decor view.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;
import android.view.Window;

import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.PayResultHandler;
import com.fenlatra.car.view2d.save.SaveManager;

class BuyItemTask extends PayResultHandler {
    final GameViewController controller;
    final String itemKey;
    final int itemType;

    BuyItemTask(GameViewController controller, String itemKey, int itemType) {
        this.controller = controller;
        this.itemKey = itemKey;
        this.itemType = itemType;
    }

    @Override
    public void onResult() {
        // 根据product中的count增加对应的道具
        PayManager.Product itemProduct = PayManager.getInstance()
                .findProduct(itemKey);
        // itemType must be 1, 2 or 3, because addItemCount throws for any other value.
        controller.addItemCount(itemType, itemProduct.count);
        // 保存
        SaveManager.saveGame(controller.activity);
        // 刷新道具显示
        Window window = controller.activity.getWindow();
        View view = window.getDecorView();
        // Posting through the decor view runs the refresh and the message on the UI thread,
        // whatever thread delivered this result.
        view.post(new BuyItemRefreshRunnable(this));
    }
}
