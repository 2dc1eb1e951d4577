/*
 * Stand-in for the outside 3D engine's screen/world helper (com.b.a.af): turns a screen point into
 * a world direction through the camera.
 */
package com.b.a;

public class af {
	/**
	 * Direction in world space (not normalized) from the camera through pixel (x, y) of the
	 * buffer: the field of view spans the buffer's width.
	 */
	public static az a(e camera, p buffer, int x, int y) {
		float half = buffer.width / 2f;
		float dx = (x - half) / half * camera.fov() / 2;
		float dy = (y - buffer.height / 2f) / half * camera.fov() / 2;
		al m = camera.e();
		az dir = m.row(1);
		az right = m.row(0), up = m.row(2);
		right.b(dx);
		up.b(-dy);
		dir.j(right);
		dir.j(up);
		return dir;
	}
}
