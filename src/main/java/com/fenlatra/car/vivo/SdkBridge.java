/*
 * Static entry points that store the Activity and forward setup to the VivoSdk singleton;
 * initWithActivity must run before VivoSdk.exit.
 */
package com.fenlatra.car.vivo;

import android.app.Activity;
import android.content.Context;

public class SdkBridge {
	static Activity activity;

	public static void initWithActivity(Activity act) {
		activity = act;
		VivoSdk.getInstance().setActivity(activity);
	}
	
	public static void initSdk(Context context) {
		VivoSdk.getInstance().initSdk(context);
	}
}
