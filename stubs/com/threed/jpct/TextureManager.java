/*
 * Stand-in for the outside 3D engine's texture manager: one shared map of textures by
 * name, and which of them are "uploaded" to a frame buffer. No GL.
 */
package com.threed.jpct;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();

	private final Map<String, Texture> textures = new LinkedHashMap<String, Texture>();
	private final Set<Texture> uploaded = new HashSet<Texture>();

	public static TextureManager getInstance() {
		return instance;
	}

	public boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	/** The texture of that name, or null. */
	public Texture getTexture(String name) {
		return textures.get(name);
	}

	public void addTexture(String name, Texture texture) {
		// A name already in the map is silently overwritten here, whereas jPCT reports an error
		// when a texture name is added twice.
		textures.put(name, texture);
	}

	/** Replaces the texture of that name. */
	public void replaceTexture(String name, Texture texture) {
		uploaded.remove(textures.put(name, texture));
	}

	/** Uploads every texture (preWarm). */
	public void preWarm(FrameBuffer buffer) {
		uploaded.addAll(textures.values());
	}

	/** Uploads the named texture. */
	public void uploadTexture(String name, FrameBuffer buffer) {
		Texture t = textures.get(name);
		if (t != null) {
			uploaded.add(t);
		}
	}

	/** Frees a texture's uploaded copy; it stays in the map. */
	public void unloadTexture(FrameBuffer buffer, Texture texture) {
		uploaded.remove(texture);
	}

	/** Bytes the held textures take in memory. */
	public long getMemoryUsage() {
		long sum = 0;
		for (Texture t : textures.values()) {
			sum += t.bytes();
		}
		return sum;
	}

	/** Forgets every texture. */
	public void flush() {
		textures.clear();
		uploaded.clear();
	}
}
