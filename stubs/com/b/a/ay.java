/*
 * Stand-in for the outside 3D engine's shader source locator (com.b.a.ay): gives the text of a
 * shader file by name. The base reads one raw resource; the game's subclass overrides a(String).
 */
package com.b.a;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class ay {
	private Resources resources;
	private int rawId;

	public ay() {
	}

	public ay(Resources resources, int rawId) {
		this.resources = resources;
		this.rawId = rawId;
	}

	/** The shader text for name. */
	public String a(String name) throws IOException {
		InputStream in = resources.openRawResource(rawId);
		try {
			return ai.a(in);
		} finally {
			in.close();
		}
	}
}
