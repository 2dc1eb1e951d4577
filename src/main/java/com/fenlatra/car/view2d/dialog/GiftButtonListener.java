/*
 * Handles clicks on the gift dialog's claim button. It reports BUTTON_NEGATIVE to the builder's
 * listener, then dismisses the dialog. GiftDialog.Builder attaches it only after a listener was
 * set.
 */
package com.fenlatra.car.view2d.dialog;

import android.content.DialogInterface;
import android.view.View;

class GiftButtonListener implements View.OnClickListener {

  final GiftDialog.Builder builder;
  final GiftDialog dialog;

  GiftButtonListener(GiftDialog.Builder builder, GiftDialog dialog) {
    this.builder = builder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    builder.listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    dialog.dismiss();
  }
}
