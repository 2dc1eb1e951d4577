/*
 * Dialog button handler that dismisses the dialog first and then calls openStore on the SelectCar
 * screen it was built with.
 */
package com.fenlatra.car.view2d.selectcar;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final SelectCar car;

    DialogConfirmListener(SelectCar car) {
        this.car = car;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        car.openStore();
    }

}
