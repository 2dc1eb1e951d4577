/*
 * Stand-in for the outside 3D engine's light: a light added to a world, holding its
 * position, colour, attenuation and whether it is on. No GL.
 */
package com.threed.jpct;

public class Light {
	private final SimpleVector position = new SimpleVector();
	private final int[] intensity = new int[3];
	private float attenuation = -1;
	private boolean enabled;

	public Light(World world) {
		world.addLight(this);
	}

	public void setAttenuation(float attenuation) {
		this.attenuation = attenuation;
	}

	public void setPosition(SimpleVector position) {
		this.position.set(position);
	}

	public void setIntensity(int r, int g, int b) {
		intensity[0] = r;
		intensity[1] = g;
		intensity[2] = b;
	}

	/** Switches the light on. */
	public void enable() {
		enabled = true;
	}
}
