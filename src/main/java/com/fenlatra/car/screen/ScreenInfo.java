/*
 * Captures screen size, density and the application context into static fields once, using
 * PlatformInfo, and logs them. Later init calls do nothing.
 */
package com.fenlatra.car.screen;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.platform.PlatformInfo;

public class ScreenInfo {
	public static int screenWidth;
	public static int screenHeight;
	public static Context appContext;
	public static float screenDensity;

	private static boolean initialized = false;
	
	public static void init(Context context){
		if(!initialized){
			// PlatformInfo must be initialized before getInstance is used below.
			PlatformInfo.initialize(context);
			
			screenDensity = PlatformInfo.getInstance().getDensity();
	
			screenWidth = PlatformInfo.getInstance().getScreenWidth();
			screenHeight = PlatformInfo.getInstance().getScreenHeight();
			
			// For example, a 720 by 1280 reading becomes width 1280 and height 720; a square
			// screen is left unchanged.
			sortDimensions();
			
			// The application context is kept rather than the caller's, so the static field does
			// not hold on to an activity.
			appContext = context.getApplicationContext();
			
			initialized = true;
			
			Logger.info("---------------screen info--------------- ");
			Logger.info("screen width: " + screenWidth);
			Logger.info("screen height: " + screenHeight);
			Logger.info("screen density: " + screenDensity);
			Logger.info("---------------screen info end--------------- ");
		}
	}
	
	// keeps the larger dimension as the width
	private static void sortDimensions(){
		int tmp ;
		if(screenWidth<screenHeight){
			tmp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = tmp;
		}
	}
}
