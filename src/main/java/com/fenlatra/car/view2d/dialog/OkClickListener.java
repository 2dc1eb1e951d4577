/*
 * Closes whichever dialog it is attached to, whatever button was pressed.
 */
package com.fenlatra.car.view2d.dialog;

import android.content.DialogInterface;

final class OkClickListener implements android.content.DialogInterface.OnClickListener {

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
