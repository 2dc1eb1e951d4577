/*
 * Stand-in for an outside math helper: interpolation.
 */
package com.a.a.a;

public class Interpolation {
	/** Linear interpolation: from at t 0, to at t 1. */
	public static float lerp(float from, float to, float t) {
		return from + (to - from) * t;
	}
}
