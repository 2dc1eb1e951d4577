/*
 * Handles clicks on the notice's negative button. It reports BUTTON_NEGATIVE to the builder's
 * listener, then dismisses the dialog. NoticeDialog.Builder attaches it only after a listener was
 * set.
 */
package com.fenlatra.car.view2d.dialog;

import android.content.DialogInterface;
import android.view.View;

class NoticeNegativeListener implements View.OnClickListener {

  final NoticeDialog.Builder builder;
  final DisentryDialog dialog;

  NoticeNegativeListener(NoticeDialog.Builder builder, DisentryDialog dialog) {
    this.builder = builder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    builder.listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    dialog.dismiss();
  }
}
