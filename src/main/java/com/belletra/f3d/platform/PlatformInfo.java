/*
 * Lazily creates one process-wide instance that keeps a Context and reads screen width, height and
 * density from its display metrics on each call. initialize must run before getInstance, and later
 * initialize calls keep the first Context.
 */
package com.belletra.f3d.platform;

import android.content.Context;

import com.belletra.f3d.debug.Logger;

public class PlatformInfo {

	private static PlatformInfo instance;

	public static void initialize(Context context) {
		if (instance == null) {
			instance = new PlatformInfo(context);
		}
	}

	public static PlatformInfo getInstance() {
		if (instance == null) {
			throw new RuntimeException("should call PlatformAdapter.createSingleton() first");
		}
		return instance;
	}

	private Context context;

	private PlatformInfo(Context context) {
		// Set before the logging below, since each getter reads through context.
		this.context = context;

		Logger.info("platForminfo: screen width:" + getScreenWidth());
		Logger.info("platForminfo: screen height:" + getScreenHeight());
		Logger.info("platForminfo: screen density:" + getDensity());
	}

	public float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

}
