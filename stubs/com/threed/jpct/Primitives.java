/*
 * Stand-in for the outside 3D engine's primitive shapes.
 */
package com.threed.jpct;

public class Primitives {
	/** A shape of the given size: here a box reaching scale from its centre. */
	public static Object3D getCube(float scale) {
		return Loader.box(scale);
	}
}
