/*
 * Stand-in for the outside 3D engine's camera (com.b.a.e): a position and an orientation (al
 * rows: right, view direction, up) plus a field of view given as a tangent value, as the game
 * passes it. No GL.
 */
package com.b.a;

public class e {
	private static final float DEFAULT_FOV = 1.25f;

	private final az position = new az();
	private final al back = new al();
	private float fov = DEFAULT_FOV;
	private float fovMin = 0.5f, fovMax = 1.5f;

	/** A copy of the position. */
	public az a() {
		return az.a(position);
	}

	public void c(az position) {
		this.position.set(position);
	}

	public void a(float x, float y, float z) {
		position.set(x, y, z);
	}

	/** Turns the camera to look at target, up kept toward the world's height axis. */
	public void b(az target) {
		az dir = az.a(target);
		dir.k(position);
		if (!back.orient(dir, new az(0, 0, 1))) {
			back.orient(dir, new az(0, 1, 0));
		}
	}

	/** The live orientation matrix: changes to it turn the camera. */
	public al e() {
		return back;
	}

	/** Rolls the camera about its view direction by angle radians. */
	public void d(float angle) {
		back.rotate(back.row(1), angle);
	}

	/** Turns the camera about its own up axis by angle radians. */
	public void g(float angle) {
		back.rotate(back.row(2), angle);
	}

	/** Sets the field of view, kept within the limits. */
	public void a(float fov) {
		this.fov = Math.max(fovMin, Math.min(fovMax, fov));
	}

	/** Sets the field of view limits. */
	public void a(float min, float max) {
		fovMin = min;
		fovMax = max;
	}

	/** Back to the default field of view. */
	public void d() {
		a(DEFAULT_FOV);
	}

	float fov() {
		return fov;
	}

	/**
	 * Moves by dist along its own axes: 1 forward, 2 back, 3 down, 4 up, 5 left, 6 right.
	 */
	public void a(int mode, float dist) {
		int row = mode <= 2 ? 1 : mode <= 4 ? 2 : 0;
		az step = back.row(row);
		step.b(mode == 1 || mode == 4 || mode == 6 ? dist : -dist);
		position.j(step);
	}
}
