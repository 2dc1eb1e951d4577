/*
 * Stand-in for the outside 3D engine's camera: a position and an orientation (Matrix
 * rows: right, view direction, up) plus a field of view given as a tangent value, as the game
 * passes it. No GL.
 */
package com.threed.jpct;

public class Camera {
	private static final float DEFAULT_FOV = 1.25f;

	private final SimpleVector position = new SimpleVector();
	private final Matrix back = new Matrix();
	private float fov = DEFAULT_FOV;
	private float fovMin = 0.5f, fovMax = 1.5f;

	/** A copy of the position. */
	public SimpleVector getPosition() {
		return SimpleVector.create(position);
	}

	public void setPosition(SimpleVector position) {
		this.position.set(position);
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
	}

	/** Turns the camera to look at target, up kept toward the world's height axis. */
	public void lookAt(SimpleVector target) {
		SimpleVector dir = SimpleVector.create(target);
		dir.sub(position);
		if (!back.orient(dir, new SimpleVector(0, 0, 1))) {
			back.orient(dir, new SimpleVector(0, 1, 0));
		}
	}

	/** The live orientation matrix: changes to it turn the camera. */
	public Matrix getBack() {
		return back;
	}

	/** Rolls the camera about its view direction by angle radians. */
	public void roll(float angle) {
		back.rotate(back.row(1), angle);
	}

	/** Turns the camera about its own up axis by angle radians. */
	public void yaw(float angle) {
		back.rotate(back.row(2), angle);
	}

	/** Sets the field of view, kept within the limits. */
	public void setFOV(float fov) {
		this.fov = Math.max(fovMin, Math.min(fovMax, fov));
	}

	/** Sets the field of view limits. */
	public void setFOVLimits(float min, float max) {
		fovMin = min;
		fovMax = max;
	}

	/** Back to the default field of view. */
	public void resetFOV() {
		setFOV(DEFAULT_FOV);
	}

	/**
	 * Package-private here; jPCT's Camera.getFOV is public.
	 */
	float getFOV() {
		return fov;
	}

	/**
	 * Moves by dist along its own axes: 1 forward, 2 back, 3 down, 4 up, 5 left, 6 right.
	 */
	public void moveCamera(int mode, float dist) {
		int row = mode <= 2 ? 1 : mode <= 4 ? 2 : 0;
		SimpleVector step = back.row(row);
		step.scalarMul(mode == 1 || mode == 4 || mode == 6 ? dist : -dist);
		position.add(step);
	}
}
