/*
 * Passes every crash that CrashHandler reports, with its context and throwable, unchanged to
 * CrashReporter.report.
 */
package com.fenlatra.car.main;

import android.content.Context;

import com.belletra.f3d.debug.CrashHandler;
import com.fenlatra.car.crash.CrashReporter;

class ErrorReporter implements CrashHandler.CrashListener {

  @Override
  public void onCrash(Context context, Throwable throwable) {
    CrashReporter.report(context, throwable);
  }
}
