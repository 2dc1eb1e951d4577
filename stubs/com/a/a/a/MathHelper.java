/*
 * Stand-in for an outside math helper: clamping.
 */
package com.a.a.a;

public class MathHelper {
	/** value kept within [min, max]. */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
