/*
 * Stand-in for the outside 3D engine's matrix class (com.b.a.al): a 4x4 matrix, row-major in m.
 * Its upper 3x3 holds a rotation whose rows are the axes of what it turns (row 0 x/right,
 * row 1 y/forward, row 2 z/up), given in world coordinates.
 */
package com.b.a;

public class al {
	public final float[] m = new float[16];

	public al() {
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	/** Copies src into this matrix. */
	public void d(al src) {
		System.arraycopy(src.m, 0, m, 0, 16);
	}

	az row(int r) {
		return new az(m[r * 4], m[r * 4 + 1], m[r * 4 + 2]);
	}

	void setRow(int r, az v) {
		m[r * 4] = v.a;
		m[r * 4 + 1] = v.b;
		m[r * 4 + 2] = v.c;
	}

	/** Turns the three axis rows about the world axis (unit vector) by angle radians. */
	void rotate(az axis, float angle) {
		for (int r = 0; r < 3; r++) {
			setRow(r, turn(row(r), axis, angle));
		}
	}

	/** v turned about the unit vector k by angle (Rodrigues). */
	static az turn(az v, az k, float angle) {
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		float dot = k.a * v.a + k.b * v.b + k.c * v.c;
		az kxv = k.d(v);
		return new az(v.a * cos + kxv.a * sin + k.a * dot * (1 - cos),
				v.b * cos + kxv.b * sin + k.b * dot * (1 - cos),
				v.c * cos + kxv.c * sin + k.c * dot * (1 - cos));
	}

	/** Sets rows so that row 1 points along forward, row 2 as near up as possible. */
	boolean orient(az forward, az up) {
		az f = forward.b();
		az r = f.d(up).b();
		if (f.c() == 0 || r.c() == 0) {
			return false;
		}
		setRow(0, r);
		setRow(1, f);
		setRow(2, r.d(f));
		return true;
	}
}
