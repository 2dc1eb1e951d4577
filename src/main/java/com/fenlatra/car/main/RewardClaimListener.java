/*
 * Handles a dialog button click. Whichever button was pressed, it shows a short toast with a fixed
 * confirmation message, using the activity's application context.
 */
package com.fenlatra.car.main;

import android.content.DialogInterface;
import android.widget.Toast;

class RewardClaimListener implements DialogInterface.OnClickListener {

  final MainActivity activity;

  RewardClaimListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Toast.makeText(this.activity.getApplicationContext(), "领取成功！", Toast.LENGTH_SHORT).show();
  }
}
