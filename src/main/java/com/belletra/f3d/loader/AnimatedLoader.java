/*
 * Loads skeletal-animation models from bones files and caches them by name in the inherited map.
 * loadAnimated resolves the path through Loaders.resolvePath. registerAnimated then rejects a name
 * that is already stored, and openAnimated opens the stream. parseAnimated deserializes the whole
 * group, builds each member and attaches it to the group root, but only the first member is
 * returned and stored.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;
import raft.jpct.bones.BonesIO;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders.LoadType;
import com.belletra.f3d.loader.Loaders.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedLoader extends ResourceCache<Animated3D> {

	public AnimatedLoader(Context context) {
		super(context);
	}

	/**
	 * Deserialization failures of either kind become unchecked RuntimeExceptions, so a caller
	 * never receives a null group.
	 */
	private static AnimatedGroup parseAnimated(InputStream is) {
		AnimatedGroup animated;
		try {
			animated = BonesIO.loadGroup(is);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("can't open the bones file: assets/"
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Class not found!");
		}

		// Each Animated3D is built before it is stripped, then added as a child of the group root.
		for (Animated3D a3d : animated) {
			a3d.build();
			a3d.strip();
			animated.getRoot().addChild(a3d);
		}
		return animated;
	}

	public Animated3D loadAnimated(String name, String path) {
		ResourceLocation resourcePath = Loaders.resolvePath(path);
		return registerAnimated(name, resourcePath.path, resourcePath.loadType);
	}

	public void unloadAnimated(String name) {
		Logger.info("unload animated3D: " + name);
		remove(name);
	}

	private Animated3D openAnimated(String filePath, LoadType loadType) {
		Logger.info("load animated3D:  file: " + filePath);
		try (InputStream stream = Loaders.openStream(context, filePath, loadType)) {
			// Only element 0 of the group is kept; any other members are built but neither
			// returned nor cached. The stream is closed when the try block ends.
			return parseAnimated(stream).get(0);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private Animated3D registerAnimated(String name, String filePath, LoadType loadType) {
		Logger.info("load animated3D: " + name + ", file: " + filePath);
		// A name can be registered only once; loading it again throws until unloadAnimated has
		// removed it.
		if (contains(name)) {
			throw new RuntimeException("已经加载了同名的Animated3D: " + name);
		}
		Animated3D animated = openAnimated(filePath, loadType);
		store(name, animated);
		return animated;
	}

}
