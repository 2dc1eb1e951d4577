/*
 * Loads serialized jPCT objects, either uncached through loadObject or cached by name through
 * loadObjectWithPath. Both resolve the path through Loaders and share openObject. openObject opens
 * the stream, deserializes and builds the object, and links it to the Virtualizer when one exists.
 * Registered objects also receive their cache key as their Object3D name.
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

public class Object3DLoader extends ResourceCache<Object3D> {
	public Object3DLoader(Context context) {
		super(context);
	}

	private static Object3D parseObject(InputStream is) {
		Object3D o3d = Loader.loadSerializedObject(is);
		o3d.setLazyTransformations(false);
		o3d.build();
		if (Loaders.virtualizer != null) {
			o3d.setVirtualizer(Loaders.virtualizer);
		}
		return o3d;
	}

	/**
	 * Stores nothing and returns a new object on every call, so repeated calls read the file
	 * again.
	 */
	public Object3D loadObject(String filePath) {
		ResourceLocation path = Loaders.resolvePath(filePath);
		return openObject(path.path, path.loadType);
	}

	public Object3D loadObjectWithPath(String name, String filePath) {
		ResourceLocation path = Loaders.resolvePath(filePath);
		return registerObject(name, path.path, path.loadType);
	}

	public void unloadObject(String name) {
		Logger.info("unload object3d: " + name);
		remove(name);
	}

	@Override
	public void clear() {
		// Drops every name mapping, after which the same names can be registered again.
		entries.clear();
	}

	private Object3D openObject(String filePath, LoadType loadType) {
		Logger.info("load object3d: file: " + filePath);
		try (InputStream stream = Loaders.openStream(context, filePath, loadType)) {
			return parseObject(stream);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private Object3D registerObject(String name, String filePath,
			LoadType loadType) {
		Logger.info("load object3d: " + name);
		// A second registration under the same name throws; unloadObject has to come first.
		if (contains(name)) {
			throw new RuntimeException("已经有一个同名的Object3D被加载： " + name);
		}
		Object3D object3d = openObject(filePath, loadType);
		// The object takes its cache key as its own name.
		object3d.setName(name);
		store(name, object3d);
		return object3d;
	}
}
