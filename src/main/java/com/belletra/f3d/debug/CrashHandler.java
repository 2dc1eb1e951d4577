/*
 * Uncaught-exception handler that walks to the innermost cause and passes it to an optional
 * CrashListener. It then formats that cause's class, message and stack trace into report and
 * starts a CrashDialogThread, which reads the package-visible context and report fields.
 */
package com.belletra.f3d.debug;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static interface CrashListener {
        /**
         * 捕获到异常
         */
        public void onCrash(Context context, Throwable throwable);
    }

    Context context;
    String report;
    private CrashListener listener;

    /**
     * 构造函数
     */
    public CrashHandler(Context context) {
        this.context = context;
    }

    /**
     * 设置异常发生侦听器
     */
    public void setListener(CrashListener listener) {
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // 找到最终元凶
        Throwable throwable = ex;
        // A RuntimeException wrapping an IOException yields the IOException, so the report shows
        // only the root cause.
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }
        // 如果侦听器存在，则发出侦听器侦听事件
        if (listener != null) {
            listener.onCrash(context, throwable);
        }

        // 获取堆栈信息
        StackTraceElement[] elements = throwable.getStackTrace();
        // 获取异常信息
        String message = throwable.getMessage();

        // Class.toString gives "class a.b.Foo"; stripping the prefix leaves "a.b.Foo".
        String className = throwable.getClass().toString().replace("class ",
                "");

        if (message == null) {
            message = "";
        }
        report = className + ": " + message + "\n";

        for (StackTraceElement ste : elements) {
            report += ste.toString() + "\n";
        }
        new CrashDialogThread(this).start();
    }
}
