package com.fenlatra.car.loader;

import android.content.res.AssetManager;

import com.b.a.ai;
import com.b.a.ay;

import java.io.IOException;
import java.io.InputStream;

public class AssetShaderLoader extends ay {

	private AssetManager assets;

	public AssetShaderLoader(AssetManager assets) {
		this.assets=assets;
	}

	/**
	 * A name containing "Fragment" maps ".src" to ".frag", others to ".vert". For example,
	 * "/aFragment.src" opens "shader/aFragment.frag".
	 */
	@Override
	public String a(String name) throws IOException {
		if (name.contains("Fragment")) {
			name = name.replace(".src", ".frag");
		} else {
			name = name.replace(".src", ".vert");
		}
		InputStream is = assets.open("shader" + name, AssetManager.ACCESS_BUFFER);
		String content = ai.a(is);
		is.close();
		return content;
	}

}
