/*
 * Stand-in for the outside 3D engine's primitive shapes (com.b.a.aw).
 */
package com.b.a;

public class aw {
	/** A shape of the given size: here a box reaching scale from its centre. */
	public static an b(float scale) {
		return ai.box(scale);
	}
}
