/*
 * A themed dialog that touches outside its window cannot close. The back key still cancels it, as
 * in a plain Dialog.
 */
package com.fenlatra.car.view2d.dialog;

import android.app.Dialog;
import android.content.Context;

public class DisentryDialog extends Dialog {

  public DisentryDialog(Context context, int theme) {
    super(context, theme);
    this.setCanceledOnTouchOutside(false);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }
}
