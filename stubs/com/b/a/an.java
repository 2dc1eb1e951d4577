/*
 * Stand-in for the outside 3D engine's object class (com.b.a.an): one model in a world. It holds
 * its mesh (vertices and a triangle count), name, rotation (al rows: x, forward y, up z),
 * translation, origin, parent/children, visibility and the render settings the game passes
 * (texture name, transparency, culling, collision mode, sort offset, static flag). No GL.
 * A point p of the mesh lies in the world at p * rotation + translation + origin.
 */
package com.b.a;

import java.util.ArrayList;
import java.util.List;

public class an {
	private static int counter;

	private String name = "object" + (counter++);
	private final Mesh mesh;
	private final al rotation = new al();
	private final az translation = new az();
	private final az origin = new az();
	private an parent;
	private final List<an> children = new ArrayList<an>();
	private bg virtualizer;
	private boolean visible = true;
	private boolean culling = true;
	private boolean collisionListeners;
	private boolean lazyTransforms;
	private boolean built;
	private int collisionMode;
	private int transparency = -1;
	private float sortOffset;
	private String texture = "--dummy--";

	/** vertices: x, y, z triples. */
	public an(float[] vertices, int triangles) {
		mesh = new Mesh(vertices, triangles);
	}

	/** A copy of src's mesh and name. */
	protected an(an src) {
		this(src.mesh.vertices, src.mesh.triangles);
		name = src.name;
	}

	/** The mesh's vertices, triangles and bounds. */
	public static final class Mesh {
		final float[] vertices;
		final int triangles;

		Mesh(float[] vertices, int triangles) {
			this.vertices = vertices;
			this.triangles = triangles;
		}

		/** Bounding box: min x, max x, min y, max y, min z, max z (all 0 for no vertices). */
		public float[] g() {
			float[] r = new float[6];
			for (int i = 0; i < vertices.length; i++) {
				int k = (i % 3) * 2;
				if (i < 3 || vertices[i] < r[k]) {
					r[k] = vertices[i];
				}
				if (i < 3 || vertices[i] > r[k + 1]) {
					r[k + 1] = vertices[i];
				}
			}
			return r;
		}

		/** Compacts the mesh; its arrays are already exact, so nothing is left to do. */
		public void d() {
		}

		public int e() {
			return vertices.length / 3;
		}

		public int f() {
			return triangles;
		}
	}

	public Mesh D() {
		return mesh;
	}

	public String l() {
		return name;
	}

	public void a(String name) {
		this.name = name;
	}

	/** Adds a child object. */
	public void c(an child) {
		child.parent = this;
		children.add(child);
	}

	public void a(bg virtualizer) {
		this.virtualizer = virtualizer;
	}

	/** Lazy transformations off/on. */
	public void e(boolean lazy) {
		lazyTransforms = lazy;
	}

	/** Builds the object (bounds come from the mesh on demand). */
	public void i() {
		built = true;
	}

	/** Frees build-time data; the stand-in keeps none. */
	public void f() {
	}

	/** Turns collision listeners on (q) and off (r). */
	public void q() {
		collisionListeners = true;
	}

	public void r() {
		collisionListeners = false;
	}

	/** Collision mode: 0 none, 1 others check against this, 2 this checks others, 3 both. */
	public void a(int mode) {
		collisionMode = mode;
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	public boolean g() {
		return visible;
	}

	public void b(String textureName) {
		texture = textureName;
	}

	public void b(int transparency) {
		this.transparency = transparency;
	}

	public void c(boolean culling) {
		this.culling = culling;
	}

	public void a(float sortOffset) {
		this.sortOffset = sortOffset;
	}

	/** Resets the rotation. */
	public void B() {
		rotation.d(new al());
	}

	/** Resets the translation. */
	public void C() {
		translation.set(0, 0, 0);
	}

	/** Turns the object about the up axis by angle radians. */
	public void b(float angle) {
		rotation.rotate(new az(0, 0, 1), angle);
	}

	/** Turns the object so its forward axis lies along dir, its up axis toward up. */
	public void a(az dir, az up) {
		rotation.orient(dir, up);
	}

	/** Moves the object by t. */
	public void a(az t) {
		translation.j(t);
	}

	/** The forward (y) axis in world coordinates, as a new vector. */
	public az x() {
		return rotation.row(1);
	}

	/** Writes the forward (y) axis into out. */
	public az c(az out) {
		out.set(rotation.row(1));
		return out;
	}

	/** Writes the up (z) axis into out. */
	public az b(az out) {
		out.set(rotation.row(2));
		return out;
	}

	public az z() {
		return az.a(translation);
	}

	public az A() {
		return az.a(origin);
	}

	/** Center of the mesh's bounding box, in the object's own space. */
	public az w() {
		float[] r = mesh.g();
		return new az((r[0] + r[1]) / 2, (r[2] + r[3]) / 2, (r[4] + r[5]) / 2);
	}

	/** Center in world coordinates, as a new vector. */
	public az I() {
		return d(new az());
	}

	/** Writes the center in world coordinates into out. */
	public az d(az out) {
		out.set(toWorld(w()));
		return out;
	}

	az toWorld(az p) {
		float[] m = rotation.m;
		return new az(p.a * m[0] + p.b * m[4] + p.c * m[8] + translation.a + origin.a,
				p.a * m[1] + p.b * m[5] + p.c * m[9] + translation.b + origin.b,
				p.a * m[2] + p.b * m[6] + p.c * m[10] + translation.c + origin.c);
	}

	/** World-space box around the mesh: min x, max x, min y, max y, min z, max z. */
	float[] worldBounds() {
		float[] r = mesh.g();
		float[] w = null;
		for (int i = 0; i < 8; i++) {
			az p = toWorld(new az(r[i & 1], r[2 + ((i >> 1) & 1)], r[4 + ((i >> 2) & 1)]));
			float[] v = { p.a, p.b, p.c };
			if (w == null) {
				w = new float[] { p.a, p.a, p.b, p.b, p.c, p.c };
			}
			for (int k = 0; k < 3; k++) {
				w[2 * k] = Math.min(w[2 * k], v[k]);
				w[2 * k + 1] = Math.max(w[2 * k + 1], v[k]);
			}
		}
		return w;
	}

	/**
	 * Ellipsoid collision for a move by translation: returns the move that is left. The stand-in
	 * holds placeholder boxes, not the track's real polygons, so nothing blocks: the result is an
	 * unchanged copy of translation.
	 */
	public az a(az translation, az ellipsoid, int recursionDepth) {
		return az.a(translation);
	}
}
