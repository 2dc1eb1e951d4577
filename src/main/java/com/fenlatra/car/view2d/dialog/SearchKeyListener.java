package com.fenlatra.car.view2d.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {

  final LoadingDialog dialog;

  SearchKeyListener(LoadingDialog dialog) {
    this.dialog = dialog;
  }

  // Consumes the search key so it cannot interrupt the loading dialog.
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      return true;
    } else {
      // Any other key returns false, so the dialog handles it normally.
      return false;
    }
  }
}
