/*
 * Supplies jPCT shader source from the app's assets by mapping each requested name to an asset
 * path and reading that file as text.
 */
package com.fenlatra.car.loader;

import android.content.res.AssetManager;

import com.threed.jpct.Loader;
import com.threed.jpct.ShaderLocator;

import java.io.IOException;
import java.io.InputStream;

public class AssetShaderLoader extends ShaderLocator {

	private AssetManager assets;

	public AssetShaderLoader(AssetManager assets) {
		this.assets=assets;
	}

	@Override
	public String getShaderCode(String name) throws IOException {
		// A name containing Fragment maps to .frag and any other name to .vert, e.g.
		// /waterFragment.src opens shader/waterFragment.frag. The prefix is joined without a
		// separator, so names need a leading slash.
		if (name.contains("Fragment")) {
			name = name.replace(".src", ".frag");
		} else {
			name = name.replace(".src", ".vert");
		}
		InputStream is = assets.open("shader" + name, AssetManager.ACCESS_BUFFER);
		String content = Loader.loadTextFile(is);
		is.close();
		return content;
	}

}
