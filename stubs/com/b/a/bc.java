/*
 * Stand-in for the outside 3D engine's texture manager (com.b.a.bc): one shared map of textures by
 * name, and which of them are "uploaded" to a frame buffer. No GL.
 */
package com.b.a;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class bc {
	private static final bc instance = new bc();

	private final Map<String, ba> textures = new LinkedHashMap<String, ba>();
	private final Set<ba> uploaded = new HashSet<ba>();

	public static bc a() {
		return instance;
	}

	public boolean c(String name) {
		return textures.containsKey(name);
	}

	/** The texture of that name, or null. */
	public ba e(String name) {
		return textures.get(name);
	}

	public void a(String name, ba texture) {
		textures.put(name, texture);
	}

	/** Replaces the texture of that name. */
	public void b(String name, ba texture) {
		uploaded.remove(textures.put(name, texture));
	}

	/** Uploads every texture (preWarm). */
	public void a(p buffer) {
		uploaded.addAll(textures.values());
	}

	/** Uploads the named texture. */
	public void a(String name, p buffer) {
		ba t = textures.get(name);
		if (t != null) {
			uploaded.add(t);
		}
	}

	/** Frees a texture's uploaded copy; it stays in the map. */
	public void a(p buffer, ba texture) {
		uploaded.remove(texture);
	}

	/** Bytes the held textures take in memory. */
	public long b() {
		long sum = 0;
		for (ba t : textures.values()) {
			sum += t.bytes();
		}
		return sum;
	}

	/** Forgets every texture. */
	public void c() {
		textures.clear();
		uploaded.clear();
	}
}
