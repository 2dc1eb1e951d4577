/*
 * Stand-in for the outside 3D engine's world: holds the objects and lights of a scene,
 * the ambient light and the camera, and picks the nearest object along a ray. Draws nothing.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class World {
	/** Distance calcMinDistanceAndObject3D reports when the ray hits nothing. */
	public static final float RAY_MISSES = 1.0E12f;

	private final Camera camera = new Camera();
	private final List<Object3D> objects = new ArrayList<Object3D>();
	private final List<Light> lights = new ArrayList<Light>();
	private final int[] ambient = new int[3];

	public Camera getCamera() {
		return camera;
	}

	public void addObject(Object3D obj) {
		objects.add(obj);
	}

	public void addObjects(Object3D[] objs) {
		Collections.addAll(objects, objs);
	}

	/** Prepares the scene for drawing into buffer; nothing to transform without GL. */
	public void renderScene(FrameBuffer buffer) {
	}

	/** Draws the visible objects into buffer. */
	public void draw(FrameBuffer buffer) {
		// Nothing is rendered: each visible object only raises buffer.objectsDrawn by one, whereas
		// jPCT draws the objects into the buffer.
		for (Object3D o : objects) {
			if (o.getVisibility()) {
				buffer.objectsDrawn++;
			}
		}
	}

	public int getSize() {
		return objects.size();
	}

	public Enumeration<Object3D> getObjects() {
		return Collections.enumeration(objects);
	}

	/** Removes every object. */
	public void removeAllObjects() {
		objects.clear();
	}

	/** Removes every light. */
	public void removeAllLights() {
		lights.clear();
	}

	void addLight(Light light) {
		lights.add(light);
	}

	public void setAmbientLight(int r, int g, int b) {
		ambient[0] = r;
		ambient[1] = g;
		ambient[2] = b;
	}

	/**
	 * The nearest visible object whose box the ray from pos along dir (unit vector) meets within
	 * maxDist: { Float distance, an object }, or { RAY_MISSES, null }.
	 */
	public Object[] calcMinDistanceAndObject3D(SimpleVector pos, SimpleVector dir, float maxDist) {
		float best = RAY_MISSES;
		Object3D hit = null;
		float[] p = { pos.x, pos.y, pos.z }, d = { dir.x, dir.y, dir.z };
		// Each visible object's world-space bounding box is tested, not its polygons, and
		// collision modes are ignored, whereas jPCT measures against the polygons of objects set
		// up for collision.
		for (Object3D o : objects) {
			if (!o.getVisibility()) {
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
