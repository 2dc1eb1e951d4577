/*
 * Stand-in for the outside skeletal-animation library's quaternion: a rotation read from
 * and written to the upper 3x3 of a Matrix, and spherical interpolation between two.
 */
package raft.jpct.bones;

import com.threed.jpct.Matrix;

public class Quaternion {
	private float x, y, z, w = 1;

	/** Takes the rotation of matrix m. */
	public void fromMatrix(Matrix mat) {
		float[] m = mat.m;
		float m00 = m[0], m11 = m[5], m22 = m[10], trace = m00 + m11 + m22;
		if (trace > 0) {
			float s = (float) Math.sqrt(trace + 1) * 2;
			w = s / 4;
			x = (m[9] - m[6]) / s;
			y = (m[2] - m[8]) / s;
			z = (m[4] - m[1]) / s;
		} else if (m00 > m11 && m00 > m22) {
			float s = (float) Math.sqrt(1 + m00 - m11 - m22) * 2;
			w = (m[9] - m[6]) / s;
			x = s / 4;
			y = (m[1] + m[4]) / s;
			z = (m[2] + m[8]) / s;
		} else if (m11 > m22) {
			float s = (float) Math.sqrt(1 + m11 - m00 - m22) * 2;
			w = (m[2] - m[8]) / s;
			x = (m[1] + m[4]) / s;
			y = s / 4;
			z = (m[6] + m[9]) / s;
		} else {
			float s = (float) Math.sqrt(1 + m22 - m00 - m11) * 2;
			w = (m[4] - m[1]) / s;
			x = (m[2] + m[8]) / s;
			y = (m[6] + m[9]) / s;
			z = s / 4;
		}
	}

	/** Writes this rotation into the upper 3x3 of matrix m. */
	public void toMatrix(Matrix mat) {
		float[] m = mat.m;
		m[0] = 1 - 2 * (y * y + z * z);
		m[1] = 2 * (x * y - z * w);
		m[2] = 2 * (x * z + y * w);
		m[4] = 2 * (x * y + z * w);
		m[5] = 1 - 2 * (x * x + z * z);
		m[6] = 2 * (y * z - x * w);
		m[8] = 2 * (x * z - y * w);
		m[9] = 2 * (y * z + x * w);
		m[10] = 1 - 2 * (x * x + y * y);
	}

	/** Sets this to the spherical interpolation from q1 (t 0) to q2 (t 1), the short way. */
	public void slerp(Quaternion q1, Quaternion q2, float t) {
		float bx = q2.x, by = q2.y, bz = q2.z, bw = q2.w;
		float cos = q1.x * bx + q1.y * by + q1.z * bz + q1.w * bw;
		if (cos < 0) {
			cos = -cos;
			bx = -bx;
			by = -by;
			bz = -bz;
			bw = -bw;
		}
		float s1 = 1 - t, s2 = t;
		if (cos < 0.9995f) {
			float angle = (float) Math.acos(cos), sin = (float) Math.sin(angle);
			s1 = (float) Math.sin(s1 * angle) / sin;
			s2 = (float) Math.sin(s2 * angle) / sin;
		}
		float nx = s1 * q1.x + s2 * bx, ny = s1 * q1.y + s2 * by, nz = s1 * q1.z + s2 * bz,
				nw = s1 * q1.w + s2 * bw;
		float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz + nw * nw);
		x = nx / len;
		y = ny / len;
		z = nz / len;
		w = nw / len;
	}
}
