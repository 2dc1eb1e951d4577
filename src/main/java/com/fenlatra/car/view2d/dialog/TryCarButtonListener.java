/*
 * Handles clicks on the try button. It reports BUTTON_POSITIVE to the builder's listener, then
 * dismisses the dialog. TryCarDialog.Builder attaches it only after a listener was set.
 */
package com.fenlatra.car.view2d.dialog;

import android.content.DialogInterface;
import android.view.View;

class TryCarButtonListener implements View.OnClickListener {

  final TryCarDialog.Builder builder;
  final TryCarDialog dialog;

  TryCarButtonListener(TryCarDialog.Builder builder, TryCarDialog dialog) {
    this.builder = builder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    builder.listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    dialog.dismiss();
  }
}
