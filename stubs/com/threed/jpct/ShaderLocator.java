/*
 * Stand-in for the outside 3D engine's shader source locator: gives the text of a
 * shader file by name. The base reads one raw resource; the game's subclass overrides getShaderCode.
 */
package com.threed.jpct;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class ShaderLocator {
	private Resources resources;
	private int rawId;

	public ShaderLocator() {
	}

	public ShaderLocator(Resources resources, int rawId) {
		this.resources = resources;
		this.rawId = rawId;
	}

	/** The shader text for name. */
	public String getShaderCode(String name) throws IOException {
		// The name argument is ignored, so every call returns the text of the one raw resource
		// given to the constructor, unlike jPCT, whose locator finds a shader by its name.
		InputStream in = resources.openRawResource(rawId);
		try {
			return Loader.loadTextFile(in);
		} finally {
			in.close();
		}
	}
}
