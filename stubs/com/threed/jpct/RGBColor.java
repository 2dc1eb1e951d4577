/*
 * Stand-in for the outside 3D engine's colour class: red, green, blue, alpha 0-255.
 */
package com.threed.jpct;

public class RGBColor {
	/** Black. */
	public static final RGBColor BLACK = new RGBColor(0, 0, 0, 255);

	final int red, green, blue, alpha;

	public RGBColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
}
