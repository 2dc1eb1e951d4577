/*
 * Stand-in for the outside 3D engine's global configuration (com.b.a.l): plain static settings the
 * game sets; the stand-in renders nothing, so none of them changes its behaviour.
 */
package com.b.a;

public class l {
	public static boolean T;
	public static boolean O;
	public static boolean x;
	public static float w = 1f;
	public static int v = 1;
	public static int n = 4096;
}
