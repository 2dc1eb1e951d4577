/*
 * Stand-in for the outside 3D engine's object class: one model in a world. It holds
 * its mesh (vertices and a triangle count), name, rotation (Matrix rows: x, forward y, up z),
 * translation, origin, parent/children, visibility and the render settings the game passes
 * (texture name, transparency, culling, collision mode, sort offset, static flag). No GL.
 * A point p of the mesh lies in the world at p * rotation + translation + origin.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class Object3D {
	private static int counter;

	private String name = "object" + (counter++);
	private final Mesh mesh;
	private final Matrix rotation = new Matrix();
	private final SimpleVector translation = new SimpleVector();
	private final SimpleVector origin = new SimpleVector();
	private Object3D parent;
	private final List<Object3D> children = new ArrayList<Object3D>();
	private Virtualizer virtualizer;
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
	public Object3D(float[] vertices, int triangles) {
		mesh = new Mesh(vertices, triangles);
	}

	/** A copy of src's mesh and name. */
	protected Object3D(Object3D src) {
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
		public float[] getBoundingBox() {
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
		public void compress() {
		}

		public int getVertexCount() {
			return vertices.length / 3;
		}

		public int getTriangleCount() {
			return triangles;
		}
	}

	public Mesh getMesh() {
		return mesh;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Adds a child object. */
	public void addChild(Object3D child) {
		child.parent = this;
		children.add(child);
	}

	public void setVirtualizer(Virtualizer virtualizer) {
		this.virtualizer = virtualizer;
	}

	/** Lazy transformations off/on. */
	public void setLazyTransformations(boolean lazy) {
		lazyTransforms = lazy;
	}

	/** Builds the object (bounds come from the mesh on demand). */
	public void build() {
		built = true;
	}

	/** Frees build-time data; the stand-in keeps none. */
	public void strip() {
	}

	/** Turns collision listeners on and off. */
	public void enableCollisionListeners() {
		collisionListeners = true;
	}

	public void disableCollisionListeners() {
		collisionListeners = false;
	}

	/** Collision mode: 0 none, 1 others check against this, 2 this checks others, 3 both. */
	public void setCollisionMode(int mode) {
		// The mode is only stored and nothing in this stub reads it, whereas jPCT uses it to
		// decide which objects take part in collision detection.
		collisionMode = mode;
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisibility() {
		return visible;
	}

	public void setTexture(String textureName) {
		texture = textureName;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public void setCulling(boolean culling) {
		this.culling = culling;
	}

	public void setSortOffset(float sortOffset) {
		this.sortOffset = sortOffset;
	}

	/** Resets the rotation. */
	public void clearRotation() {
		rotation.setTo(new Matrix());
	}

	/** Resets the translation. */
	public void clearTranslation() {
		translation.set(0, 0, 0);
	}

	/** Turns the object about the up axis by angle radians. */
	public void rotateZ(float angle) {
		rotation.rotate(new SimpleVector(0, 0, 1), angle);
	}

	/** Turns the object so its forward axis lies along dir, its up axis toward up. */
	public void setOrientation(SimpleVector dir, SimpleVector up) {
		rotation.orient(dir, up);
	}

	/** Moves the object by t. */
	public void translate(SimpleVector t) {
		translation.add(t);
	}

	/** The forward (y) axis in world coordinates, as a new vector. */
	public SimpleVector getYAxis() {
		return rotation.row(1);
	}

	/** Writes the forward (y) axis into out. */
	public SimpleVector getYAxis(SimpleVector out) {
		out.set(rotation.row(1));
		return out;
	}

	/** Writes the up (z) axis into out. */
	public SimpleVector getZAxis(SimpleVector out) {
		out.set(rotation.row(2));
		return out;
	}

	public SimpleVector getTranslation() {
		return SimpleVector.create(translation);
	}

	public SimpleVector getOrigin() {
		return SimpleVector.create(origin);
	}

	/** Center of the mesh's bounding box, in the object's own space. */
	public SimpleVector getCenter() {
		float[] r = mesh.getBoundingBox();
		return new SimpleVector((r[0] + r[1]) / 2, (r[2] + r[3]) / 2, (r[4] + r[5]) / 2);
	}

	/** Center in world coordinates, as a new vector. */
	public SimpleVector getTransformedCenter() {
		return getTransformedCenter(new SimpleVector());
	}

	/** Writes the center in world coordinates into out. */
	public SimpleVector getTransformedCenter(SimpleVector out) {
		out.set(toWorld(getCenter()));
		return out;
	}

	SimpleVector toWorld(SimpleVector p) {
		float[] m = rotation.m;
		// Only this object's own rotation, translation and origin are applied, never a parent's,
		// unlike jPCT, where a child added with addChild follows its parent's transformation.
		return new SimpleVector(p.x * m[0] + p.y * m[4] + p.z * m[8] + translation.x + origin.x,
				p.x * m[1] + p.y * m[5] + p.z * m[9] + translation.y + origin.y,
				p.x * m[2] + p.y * m[6] + p.z * m[10] + translation.z + origin.z);
	}

	/** World-space box around the mesh: min x, max x, min y, max y, min z, max z. */
	float[] worldBounds() {
		float[] r = mesh.getBoundingBox();
		float[] w = null;
		for (int i = 0; i < 8; i++) {
			SimpleVector p = toWorld(new SimpleVector(r[i & 1], r[2 + ((i >> 1) & 1)], r[4 + ((i >> 2) & 1)]));
			float[] v = { p.x, p.y, p.z };
			if (w == null) {
				w = new float[] { p.x, p.x, p.y, p.y, p.z, p.z };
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
	public SimpleVector checkForCollisionEllipsoid(SimpleVector translation, SimpleVector ellipsoid, int recursionDepth) {
		return SimpleVector.create(translation);
	}
}
