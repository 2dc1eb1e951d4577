/*
 * Ratios of the screen's size in dp to 640x360. The longer side is taken as width and the shorter
 * as height, so portrait and landscape give the same values.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * How much larger (or smaller) the screen is than the 640x360 dp landscape screen the 2D pages
 * are laid out for. Drawables are already density-scaled, so only the size in dp counts.
 */
public class ScreenScale {

	private static final float BASE_WIDTH_DP = 640f;
	private static final float BASE_HEIGHT_DP = 360f;

	public static float getScaleX(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, 2400x1080 pixels at density 3 is 800 dp wide, giving 800 / 640 = 1.25.
		return Math.max(dm.widthPixels, dm.heightPixels) / (BASE_WIDTH_DP * dm.density);
	}

	public static float getScaleY(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) / (BASE_HEIGHT_DP * dm.density);
	}
}
