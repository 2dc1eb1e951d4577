/*
 * Builds and shows a one-button alert with a fixed message. Its positive button only closes the
 * alert, through OkClickListener.
 */
package com.fenlatra.car.view2d.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

  public static void showMessage(Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage("亲~获取成功哟");
    builder.setPositiveButton("确定", new OkClickListener());
    builder.create().show();
  }
}
