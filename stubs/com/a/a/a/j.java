/*
 * Stand-in for an outside math helper (com.a.a.a.j): clamping.
 */
package com.a.a.a;

public class j {
	/** value kept within [min, max]. */
	public static float a(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
