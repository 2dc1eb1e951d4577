/*
 * Lazily created singleton wrapping VivoUnionSDK: initSdk starts it with the fixed app ID, and
 * exit runs the exit flow with the static activity, which setActivity must set first.
 */
package com.fenlatra.car.vivo;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoSdk {

	private static final String appId = "YOUR_VIVO_APP_ID";

	public static VivoSdk instance;

	public static Activity activity;

	public static VivoSdk getInstance() {

		if (instance == null) {
			instance = new VivoSdk();
		}
		return instance;
	}

	public void setActivity(Activity act) {
		activity = act;
	}

	public void initSdk(Context context) {
		//初始化sdk
		VivoUnionSDK.initSdk(context, appId, false);
	}

	//退出游戏
	public static void exit() {
		VivoUnionSDK.exit(activity, new ExitCallback());
	}

}
