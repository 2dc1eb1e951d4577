/*
 * Stand-in for the outside 3D engine's colour class (com.b.a.ax): red, green, blue, alpha 0-255.
 */
package com.b.a;

public class ax {
	/** Black. */
	public static final ax b = new ax(0, 0, 0, 255);

	final int red, green, blue, alpha;

	public ax(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
}
