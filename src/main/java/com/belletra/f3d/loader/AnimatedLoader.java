package com.belletra.f3d.loader;

import android.content.Context;

import b.a.a.a_2;
import b.a.a.b_2;
import b.a.a.c;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders.LoadType;
import com.belletra.f3d.loader.Loaders.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;

/**
 * Caches animated models by name. A name can be registered only once, until unloadAnimated removes
 * it.
 */
public class AnimatedLoader extends ResourceCache<a_2> {

	public AnimatedLoader(Context context) {
		super(context);
	}

	private static b_2 parseAnimated(InputStream is) {
		b_2 animated;
		try {
			animated = c.a(is);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("can't open the bones file: assets/"
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Class not found!");
		}

		// Every entry in the parsed file gets the same setup, although openAnimated keeps only the
		// entry at index 0.
		for (a_2 a3d : animated) {
			a3d.i();
			a3d.f();
			animated.a().c(a3d);
		}
		return animated;
	}

	public a_2 loadAnimated(String name, String path) {
		ResourceLocation resourcePath = Loaders.resolvePath(path);
		return registerAnimated(name, resourcePath.path, resourcePath.loadType);
	}

	public void unloadAnimated(String name) {
		Logger.info("unload animated3D: " + name);
		remove(name);
	}

	private a_2 openAnimated(String filePath, LoadType loadType) {
		Logger.info("load animated3D:  file: " + filePath);
		try (InputStream stream = Loaders.openStream(context, filePath, loadType)) {
			return parseAnimated(stream).a(0);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
	}

	private a_2 registerAnimated(String name, String filePath, LoadType loadType) {
		Logger.info("load animated3D: " + name + ", file: " + filePath);
		// Duplicate names throw instead of overwriting, so a cached instance is never replaced
		// behind a caller's back.
		if (contains(name)) {
			throw new RuntimeException("已经加载了同名的Animated3D: " + name);
		}
		a_2 animated = openAnimated(filePath, loadType);
		store(name, animated);
		return animated;
	}

}
