/*
 * Stand-in for the outside 3D engine's global configuration: plain static settings the
 * game sets; the stand-in renders nothing, so none of them changes its behaviour.
 */
package com.threed.jpct;

public class Config {
	public static boolean T;
	public static boolean O;
	public static boolean x;
	public static float glTransparencyMul = 1f;
	public static float glTransparencyOffset = 1f;
	public static int maxPolysVisible = 4096;
}
