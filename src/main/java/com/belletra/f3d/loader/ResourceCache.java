/*
 * Base for the loaders: a name-to-resource map, plus the Android context that subclasses use to
 * open streams. store overwrites silently, so subclasses check contains before storing to keep
 * names unique.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ResourceCache<T> {
	protected final Context context;
	/**
	 * Keys are resource names taken from scene files or from callers.
	 */
	protected Map<String, T> entries = new HashMap<String, T>(128);
	
	public ResourceCache(Context cxt) {
		this.context = cxt;
	}
	
	/**
	 * 记录名字与资源的对应
	 * @param name 名字
	 * @param obj 该名字对应的资源
	 */
	public final void store(String name, T obj) {
		entries.put(name,obj);
	}
	
	/**
	 * 是否已经加载了该资源
	 * @param name 资源的名字
	 */
	public boolean contains(String name) {
		return entries.containsKey(name);
	}
	
	/**
	 * 获取名字对应的资源
	 */
	public T get(String name) {
		return entries.get(name);
	}

	public void clear() {
		entries.clear();
	}
	
	protected final void remove(String name) {
		entries.remove(name);
	}
}
