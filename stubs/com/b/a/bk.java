/*
 * Stand-in for the outside 3D engine's world (com.b.a.bk): holds the objects and lights of a scene,
 * the ambient light and the camera, and picks the nearest object along a ray. Draws nothing.
 */
package com.b.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class bk {
	/** Distance a() reports when the ray hits nothing. */
	public static final float NO_HIT = 1.0E12f;

	private final e camera = new e();
	private final List<an> objects = new ArrayList<an>();
	private final List<ag> lights = new ArrayList<ag>();
	private final int[] ambient = new int[3];

	public e c() {
		return camera;
	}

	public void b(an obj) {
		objects.add(obj);
	}

	public void a(an[] objs) {
		Collections.addAll(objects, objs);
	}

	/** Prepares the scene for drawing into buffer; nothing to transform without GL. */
	public void a(p buffer) {
	}

	/** Draws the visible objects into buffer. */
	public void b(p buffer) {
		for (an o : objects) {
			if (o.g()) {
				buffer.objectsDrawn++;
			}
		}
	}

	public int b() {
		return objects.size();
	}

	public Enumeration<an> d() {
		return Collections.enumeration(objects);
	}

	/** Removes every object. */
	public void e() {
		objects.clear();
	}

	/** Removes every light. */
	public void f() {
		lights.clear();
	}

	void addLight(ag light) {
		lights.add(light);
	}

	public void a(int r, int g, int b) {
		ambient[0] = r;
		ambient[1] = g;
		ambient[2] = b;
	}

	/**
	 * The nearest visible object whose box the ray from pos along dir (unit vector) meets within
	 * maxDist: { Float distance, an object }, or { NO_HIT, null }.
	 */
	public Object[] a(az pos, az dir, float maxDist) {
		float best = NO_HIT;
		an hit = null;
		float[] p = { pos.a, pos.b, pos.c }, d = { dir.a, dir.b, dir.c };
		for (an o : objects) {
			if (!o.g()) {
				continue;
			}
			float[] box = o.worldBounds();
			float near = 0, far = maxDist;
			for (int k = 0; k < 3 && near <= far; k++) {
				if (d[k] == 0) {
					if (p[k] < box[2 * k] || p[k] > box[2 * k + 1]) {
						far = -1;
					}
					continue;
				}
				float t1 = (box[2 * k] - p[k]) / d[k], t2 = (box[2 * k + 1] - p[k]) / d[k];
				near = Math.max(near, Math.min(t1, t2));
				far = Math.min(far, Math.max(t1, t2));
			}
			if (near <= far && near < best) {
				best = near;
				hit = o;
			}
		}
		return new Object[] { best, hit };
	}
}
