/*
 * Button handler that only dismisses its dialog; SelectMap attaches it to the purchase notice
 * dialog.
 */
package com.fenlatra.car.view2d.selectmap;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final SelectMap map;

    DismissDialogListener(SelectMap map) {
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
