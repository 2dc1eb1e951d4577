/*
 * Stand-in for the store's sign-in and exit SDK (com.vivo.unionsdk.open.VivoUnionSDK), which can't
 * be had here. initSdk only records the app id; exit shows no store prompt and confirms at once, so
 * the game's own exit flow goes on.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

public class VivoUnionSDK {
	private static String appId;

	public static void initSdk(Context context, String id, boolean debug) {
		appId = id;
	}

	public static void exit(Activity activity, VivoExitCallback callback) {
		callback.onExitConfirm();
	}
}
