/*
 * Stand-in for the outside 3D engine's light (com.b.a.ag): a light added to a world, holding its
 * position, colour, attenuation and whether it is on. No GL.
 */
package com.b.a;

public class ag {
	private final az position = new az();
	private final int[] intensity = new int[3];
	private float attenuation = -1;
	private boolean enabled;

	public ag(bk world) {
		world.addLight(this);
	}

	public void a(float attenuation) {
		this.attenuation = attenuation;
	}

	public void a(az position) {
		this.position.set(position);
	}

	public void a(int r, int g, int b) {
		intensity[0] = r;
		intensity[1] = g;
		intensity[2] = b;
	}

	/** Switches the light on. */
	public void a() {
		enabled = true;
	}
}
