/*
 * show and showMessage are the same call: a short Toast of the string resource in the given
 * context.
 */
package com.fenlatra.car.app;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages from string resources.
 */
public class MessageUtils {

	public static void show(Context context, int resId) {
		showMessage(context, resId);
	}

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
