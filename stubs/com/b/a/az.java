/*
 * Stand-in for the outside 3D engine's vector class (com.b.a.az): a 3D vector with fields a, b, c
 * (x, y, z; c is the height axis: the game keeps a car's height in c). Plain arithmetic only.
 */
package com.b.a;

public class az {
	public float a, b, c;

	public az() {
	}

	public az(float a, float b, float c) {
		set(a, b, c);
	}

	/** A new zero vector. */
	public static az a() {
		return new az();
	}

	/** A copy of v. */
	public static az a(az v) {
		return new az(v.a, v.b, v.c);
	}

	public void set(float a, float b, float c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public void set(az v) {
		set(v.a, v.b, v.c);
	}

	/** Multiplies by s in place. */
	public void b(float s) {
		a *= s;
		b *= s;
		c *= s;
	}

	/** Length. */
	public float c() {
		return (float) Math.sqrt(a * a + b * b + c * c);
	}

	/** A new vector of length 1 in this direction (the zero vector stays zero). */
	public az b() {
		return c(new az());
	}

	/** Writes this vector normalized into out and returns out. */
	public az c(az out) {
		float len = c();
		float s = len == 0 ? 0 : 1 / len;
		out.set(a * s, b * s, c * s);
		return out;
	}

	/** Rotates in place by angle (radians) about the height axis c. */
	public void a(float angle) {
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		float na = a * cos - b * sin;
		b = a * sin + b * cos;
		a = na;
	}

	/** Adds v in place. */
	public void j(az v) {
		a += v.a;
		b += v.b;
		c += v.c;
	}

	/** Adds v in place (same as j). */
	public void b(az v) {
		j(v);
	}

	/** Subtracts v in place. */
	public void k(az v) {
		a -= v.a;
		b -= v.b;
		c -= v.c;
	}

	/** Cross product this x v, as a new vector. */
	public az d(az v) {
		return new az(b * v.c - c * v.b, c * v.a - a * v.c, a * v.b - b * v.a);
	}

	/** Angle between this and v, in radians. */
	public float i(az v) {
		float lens = c() * v.c();
		if (lens == 0) {
			return 0;
		}
		float cos = (a * v.a + b * v.b + c * v.c) / lens;
		return (float) Math.acos(Math.max(-1f, Math.min(1f, cos)));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof az)) {
			return false;
		}
		az v = (az) o;
		return a == v.a && b == v.b && c == v.c;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(a) * 31 * 31 + Float.floatToIntBits(b) * 31 + Float.floatToIntBits(c);
	}

	@Override
	public String toString() {
		return "(" + a + ", " + b + ", " + c + ")";
	}
}
