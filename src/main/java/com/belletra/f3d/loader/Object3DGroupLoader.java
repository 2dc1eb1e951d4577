/*
 * Loads OBJ files that may hold several meshes and caches the resulting Object3D arrays by name.
 * loadGroup resolves the path, and registerGroup refuses a name that is already stored. openGroup
 * opens and closes the stream, and parseGroup prepares every mesh and attaches it to the shared
 * Virtualizer when one exists.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;

import java.io.IOException;
import java.io.InputStream;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders.LoadType;
import com.belletra.f3d.loader.Loaders.ResourceLocation;

public class Object3DGroupLoader extends ResourceCache<Object3D[]> {

	public Object3DGroupLoader(Context context) {
		super(context);
	}

	public Object3D[] loadGroup(String name, String filePath) {
		ResourceLocation path = Loaders.resolvePath(filePath);
		return registerGroup(name, path.path, path.loadType);
	}

	private Object3D[] registerGroup(String name, String filePath,
			LoadType loadType) {
		Logger.info("load object3d group: " + name);

		// Duplicate names throw instead of overwriting; a name stays taken until the inherited
		// clear empties the map.
		if (contains(name)) {
			throw new RuntimeException("已经有一个同名的Object3D group被加载： " + name);
		}

		Object3D[] group = openGroup(filePath, loadType);
		store(name, group);
		return group;
	}

	private Object3D[] openGroup(String filePath, LoadType loadType) {
		Logger.info("load object3d group: file: " + filePath);
		try (InputStream stream = Loaders.openStream(context, filePath, loadType)) { // 用完记得把IO关闭啊，读者。
			return parseGroup(stream);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private static Object3D[] parseGroup(InputStream is) {
		// The file is loaded without a material stream and at scale 1, so textures are assigned
		// later by SceneLoader.applyProperties.
		Object3D[] objects = Loader.loadOBJ(is, null, 1f);
		Object3D obj;
		for (int i = 0, length = objects.length; i < length; i++) {
			obj = objects[i];
			// For each mesh, transformations are made eager, then the mesh is built, stripped and
			// compressed, in that order.
			obj.setLazyTransformations(false);
			obj.build();
			obj.strip();
			obj.getMesh().compress();
			// The virtualizer is null before Loaders.init or after reset, and the meshes are then
			// left without one.
			if (Loaders.virtualizer != null) {
				obj.setVirtualizer(Loaders.virtualizer);
			}
		}
		return objects;
	}
}
