/*
 * Stand-in for the outside 3D engine's vector class: a 3D vector with fields x, y, z
 * (z is the height axis: the game keeps a car's height in z). Plain arithmetic only.
 */
package com.threed.jpct;

public class SimpleVector {
	public float x, y, z;

	public SimpleVector() {
	}

	public SimpleVector(float a, float b, float c) {
		set(a, b, c);
	}

	/** A new zero vector. */
	public static SimpleVector create() {
		return new SimpleVector();
	}

	/** A copy of v. */
	public static SimpleVector create(SimpleVector v) {
		return new SimpleVector(v.x, v.y, v.z);
	}

	public void set(float a, float b, float c) {
		this.x = a;
		this.y = b;
		this.z = c;
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	/** Multiplies by s in place. */
	public void scalarMul(float s) {
		x *= s;
		y *= s;
		z *= s;
	}

	/** Length. */
	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/** A new vector of length 1 in this direction (the zero vector stays zero). */
	public SimpleVector normalize() {
		return normalize(new SimpleVector());
	}

	/** Writes this vector normalized into out and returns out. */
	public SimpleVector normalize(SimpleVector out) {
		float len = length();
		float s = len == 0 ? 0 : 1 / len;
		out.set(x * s, y * s, z * s);
		return out;
	}

	/** Rotates in place by angle (radians) about the height axis c. */
	public void rotateZ(float angle) {
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		float na = x * cos - y * sin;
		y = x * sin + y * cos;
		x = na;
	}

	/** Adds v in place. */
	public void add(SimpleVector v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	/** Subtracts v in place. */
	public void sub(SimpleVector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	/** Cross product this x v, as a new vector. */
	public SimpleVector calcCross(SimpleVector v) {
		return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	/** Angle between this and v, in radians. */
	public float calcAngle(SimpleVector v) {
		float lens = length() * v.length();
		if (lens == 0) {
			return 0;
		}
		float cos = (x * v.x + y * v.y + z * v.z) / lens;
		return (float) Math.acos(Math.max(-1f, Math.min(1f, cos)));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleVector)) {
			return false;
		}
		SimpleVector v = (SimpleVector) o;
		return x == v.x && y == v.y && z == v.z;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(x) * 31 * 31 + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
