/*
 * Stand-in for the outside 3D engine's matrix class: a 4x4 matrix, row-major in m.
 * Its upper 3x3 holds a rotation whose rows are the axes of what it turns (row 0 x/right,
 * row 1 y/forward, row 2 z/up), given in world coordinates.
 */
package com.threed.jpct;

public class Matrix {
	public final float[] m = new float[16];

	public Matrix() {
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	/** Copies src into this matrix. */
	public void setTo(Matrix src) {
		System.arraycopy(src.m, 0, m, 0, 16);
	}

	SimpleVector row(int r) {
		return new SimpleVector(m[r * 4], m[r * 4 + 1], m[r * 4 + 2]);
	}

	void setRow(int r, SimpleVector v) {
		m[r * 4] = v.x;
		m[r * 4 + 1] = v.y;
		m[r * 4 + 2] = v.z;
	}

	/** Turns the three axis rows about the world axis (unit vector) by angle radians. */
	void rotate(SimpleVector axis, float angle) {
		for (int r = 0; r < 3; r++) {
			setRow(r, turn(row(r), axis, angle));
		}
	}

	/** v turned about the unit vector k by angle (Rodrigues). */
	static SimpleVector turn(SimpleVector v, SimpleVector k, float angle) {
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		float dot = k.x * v.x + k.y * v.y + k.z * v.z;
		SimpleVector kxv = k.calcCross(v);
		return new SimpleVector(v.x * cos + kxv.x * sin + k.x * dot * (1 - cos),
				v.y * cos + kxv.y * sin + k.y * dot * (1 - cos),
				v.z * cos + kxv.z * sin + k.z * dot * (1 - cos));
	}

	/** Sets rows so that row 1 points along forward, row 2 as near up as possible. */
	boolean orient(SimpleVector forward, SimpleVector up) {
		SimpleVector f = forward.normalize();
		SimpleVector r = f.calcCross(up).normalize();
		if (f.length() == 0 || r.length() == 0) {
			return false;
		}
		setRow(0, r);
		setRow(1, f);
		setRow(2, r.calcCross(f));
		return true;
	}
}
