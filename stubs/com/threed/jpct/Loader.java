/*
 * Stand-in for the outside 3D engine's loader: reads text files and the placeholder
 * model files the assets name.
 *
 * Placeholder model format (a small subset of Wavefront OBJ text, UTF-8, one entry a line):
 *   # comment
 *   o NAME        starts a new object called NAME (a file without "o" holds one object)
 *   v X Y Z       a vertex of the current object
 *   f I J K ...   a face of the current object; each face counts as (corners - 2) triangles
 * Other lines are ignored. An object without vertices becomes a unit box (-0.5..0.5, 12
 * triangles). An empty file gives one unit box.
 */
package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Loader {
	private static final float[] BOX = { -.5f, -.5f, -.5f, .5f, -.5f, -.5f, -.5f, .5f, -.5f, .5f, .5f, -.5f,
			-.5f, -.5f, .5f, .5f, -.5f, .5f, -.5f, .5f, .5f, .5f, .5f, .5f };

	/** The whole stream as text. */
	public static String loadTextFile(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** The first object of a model file. */
	public static Object3D loadSerializedObject(InputStream in) {
		// Parses the file as the text format above; jPCT's loadSerializedObject reads its own
		// binary serialized format instead.
		return loadOBJ(in, null, 1f)[0];
	}

	/** Every object of a model file, its vertices multiplied by scale; mtl is not read. */
	public static Object3D[] loadOBJ(InputStream in, InputStream mtl, float scale) {
		// jPCT applies materials from mtl when one is given; here no object gets any, and faces
		// only add to a triangle count.
		List<Object3D> out = new ArrayList<Object3D>();
		List<Float> verts = new ArrayList<Float>();
		String name = null;
		int tris = 0;
		boolean started = false;
		for (String line : loadTextFile(in).split("\n")) {
			String[] t = line.trim().split("\\s+");
			if (t[0].equals("o")) {
				if (started) {
					out.add(build(name, verts, tris));
				}
				name = t.length > 1 ? t[1] : null;
				verts.clear();
				tris = 0;
				started = true;
			} else if (t[0].equals("v") && t.length >= 4) {
				for (int i = 1; i <= 3; i++) {
					verts.add(Float.parseFloat(t[i]) * scale);
				}
				started = true;
			} else if (t[0].equals("f") && t.length >= 4) {
				tris += t.length - 3;
				started = true;
			}
		}
		out.add(build(name, verts, tris));
		return out.toArray(new Object3D[out.size()]);
	}

	/** A box with the given half size, centred on 0. */
	static Object3D box(float half) {
		float[] v = new float[BOX.length];
		for (int i = 0; i < v.length; i++) {
			v[i] = BOX[i] * 2 * half;
		}
		return new Object3D(v, 12);
	}

	private static Object3D build(String name, List<Float> verts, int tris) {
		Object3D o;
		if (verts.isEmpty()) {
			o = box(0.5f);
		} else {
			float[] v = new float[verts.size()];
			for (int i = 0; i < v.length; i++) {
				v[i] = verts.get(i);
			}
			o = new Object3D(v, tris);
		}
		if (name != null) {
			o.setName(name);
		}
		return o;
	}
}
