/*
 * Click handler for the crash dialog's button; any click ends the process with System.exit(0).
 */
package com.belletra.f3d.debug;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final CrashDialogThread dialogThread;

    ExitClickListener(CrashDialogThread dialogThread) {
        this.dialogThread = dialogThread;
    }

    /**
     * 退出点击事件
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
