/*
 * Stand-in for an outside math helper (com.a.a.a.a_2.a, used by its full name): interpolation.
 */
package com.a.a.a.a_2;

public class a {
	/** Linear interpolation: from at t 0, to at t 1. */
	public static float a(float from, float to, float t) {
		return from + (to - from) * t;
	}
}
