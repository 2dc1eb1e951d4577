/*
 * Toggles the control mode when the gravity button is tapped. It swaps the button icon and shows a
 * short hint toast. It then stores the new mode in PlayerState, reports it to GameActions and
 * saves the game. Mode 0 moves to 1, and any other value moves back to 0.
 */
package com.fenlatra.car.view2d.game;

import android.view.View;
import android.widget.Toast;

import com.fenlatra.car.R;
import com.fenlatra.car.action.GameActions;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

class GravityToggleListener implements View.OnClickListener {

    final GameViewController controller;

    GravityToggleListener(GameViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The icon set here is the one for the mode being switched to, so leaving mode 0 shows
        // game_touch.
        if (PlayerState.operationMode == 0) {
            controller.gravityButton.setBackgroundResource(R.drawable.game_touch);
            Toast.makeText(controller.activity, "点按屏幕两侧，控制赛车。",
                    Toast.LENGTH_SHORT).show();
            PlayerState.operationMode = 1;
            // 通知控制器使用新姿态
            GameActions.reportOperationMode(PlayerState.operationMode);
            PlayerState.operationMode = 1;
            // Saving comes after the report, so the stored mode is the one that was reported.
            SaveManager.saveGame(controller.activity);
        } else {
            controller.gravityButton.setBackgroundResource(R.drawable.game_gravity);
            Toast.makeText(controller.activity, "左右倾斜手机，控制赛车。",
                    Toast.LENGTH_SHORT).show();
            PlayerState.operationMode = 0;
            // 通知控制器使用新姿态
            GameActions.reportOperationMode(PlayerState.operationMode);
            PlayerState.operationMode = 0;
            SaveManager.saveGame(controller.activity);
        }
    }
}
