/*
 * Shows CrashHandler's report in a system error dialog that cannot be cancelled, on its own looper
 * thread. The dialog's one button exits the process, and if building or showing the dialog throws,
 * the thread logs the failure and exits the process.
 */
package com.belletra.f3d.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.WindowManager;

class CrashDialogThread extends Thread {

    final CrashHandler handler;

    CrashDialogThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the builder because the dialog needs a looper on this
        // thread. Looper.loop then keeps the thread serving the dialog until the process exits.
        try {
            // 启动消息循环
            Looper.prepare();
            // 创建异常消息告警窗口
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    handler.context).setTitle("很抱歉，游戏崩溃了:")
                    .setCancelable(false).setMessage(handler.report);
            builder.setNeutralButton("灭了它！",
                    new ExitClickListener(this));
            // 创建窗口
            Dialog dialog = builder.create();
            // 设置窗口句柄类型为系统错误窗口
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            // A system error window can appear without an activity window behind it.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            // 赋值窗口参数
            dialog.getWindow().setAttributes(params);
            // 显示对话框
            dialog.show();
            // 启动进入界面消息循环
            Looper.loop();
        } catch (Exception e) {
            Logger.error("异常捕捉器本身异常！");
            e.printStackTrace();
            // 终结应用程序
            System.exit(0);
        }
    }
}
