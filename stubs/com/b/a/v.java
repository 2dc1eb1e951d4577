/*
 * Stand-in for the outside 3D engine's shader settings (com.b.a.v): holds where shader sources
 * come from. No shader is compiled.
 */
package com.b.a;

public class v {
	private static ay locator;

	public static void a(ay shaderLocator) {
		locator = shaderLocator;
	}
}
