/*
 * Stand-in for the outside 3D engine's screen/world helper: turns a screen point into
 * a world direction through the camera.
 */
package com.threed.jpct;

public class Interact2D {
	/**
	 * Direction in world space (not normalized) from the camera through pixel (x, y) of the
	 * buffer: the field of view spans the buffer's width.
	 */
	public static SimpleVector reproject2D3DWS(Camera camera, FrameBuffer buffer, int x, int y) {
		float half = buffer.width / 2f;
		float dx = (x - half) / half * camera.getFOV() / 2;
		float dy = (y - buffer.height / 2f) / half * camera.getFOV() / 2;
		Matrix m = camera.getBack();
		SimpleVector dir = m.row(1);
		SimpleVector right = m.row(0), up = m.row(2);
		right.scalarMul(dx);
		up.scalarMul(-dy);
		dir.add(right);
		dir.add(up);
		return dir;
	}
}
