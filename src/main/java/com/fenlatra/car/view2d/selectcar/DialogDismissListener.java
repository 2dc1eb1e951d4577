/*
 * Dialog button handler whose click just dismisses the dialog, whichever button was pressed.
 */
package com.fenlatra.car.view2d.selectcar;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final SelectCar car;

    DialogDismissListener(SelectCar car) {
        this.car = car;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
