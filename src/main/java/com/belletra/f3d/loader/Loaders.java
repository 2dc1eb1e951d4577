/*
 * Holds every loader as a static singleton, plus the helpers they share for turning a configured
 * path into an input stream. init must run before any loader is used; it creates each loader once
 * and gives a new Virtualizer the application context. reset drops them all, so the next init
 * builds fresh instances. resolvePath picks the source from GameConfig.assetSource, and openStream
 * opens either an Android asset or a plain file for that source.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import com.threed.jpct.Virtualizer;

import java.io.FileInputStream;
import java.io.InputStream;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Logger;

/**
 * 负责加载游戏中的资源如图片,3D模型,场景.
 * 
 * 
 */
public class Loaders {
	/**
	 * 图片加载器
	 */
	public static TextureLoader textures;
	/**
	 * Object3D加载器
	 */
	public static Object3DLoader objects;
	/**
	 * Animated Object3D加载器
	 */
	public static AnimatedLoader animations;
	/**
	 * Object3D组加载器
	 */
	public static Object3DGroupLoader groups;
	/**
	 * 一块场景加载器，包括读的和组装的工作
	 */
	public static SceneAssembler sceneAssembler;
	/**
	 * 场景加载器
	 */
	public static SceneLoader sceneLoader;
	/**
	 * 加载后的Object3D都会关联到它
	 */
	public static Virtualizer virtualizer;

	/**
	 * Guards init so that repeated calls keep the same loader instances until reset.
	 */
	private static boolean initialized = false;

	public static void reset() {
		initialized = false;
		textures = null;
		objects = null;
		groups = null;
		animations = null;
		sceneAssembler = null;
		sceneLoader = null;
		// Requires a prior init, because the virtualizer is dereferenced here before it is
		// cleared.
		virtualizer.freeMemory();
		virtualizer = null;
	}

	/**
	 * 初始化各种加载器
	 */
	public static void init(Context context) {
		if (!initialized) {
			textures = new TextureLoader(context);
			objects = new Object3DLoader(context);
			groups = new Object3DGroupLoader(context);
			animations = new AnimatedLoader(context);
			sceneAssembler = new SceneAssembler();
			sceneLoader = new SceneLoader(context);
			virtualizer = new Virtualizer();
			virtualizer.setContext(context.getApplicationContext());
			initialized = true;
		}
	}

	/**
	 * 根据加载方式和文件的路径获取资源文件的输入流
	 */
	public static InputStream openStream(Context context, String name,
			LoadType loadType) {
		Logger.info("load file: " + name + ", load type: " + loadType);
		try {
			InputStream stream = null;
			switch (loadType) {
			case ASSETS:
				stream = context.getResources().getAssets().open(name);
				break;
			case SD:
				stream = new FileInputStream(name);
				break;
			default:
				break;
			}
			return stream;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用于标识文件的加载方式：是从assets加载？还是从sd卡加载.
	 */
	public static class ResourceLocation {
		public LoadType loadType = LoadType.ASSETS;
		public String path = null;
	}

	public enum LoadType {
		ASSETS, SD
	}

	/**
	 * GameConfig is read on every call, so a change of source takes effect at the next load.
	 * Example: with SD and resourcePath "res/", "models/a.ser" becomes "res/models/a.ser"; with
	 * ASSETS the path is returned unchanged.
	 */
	public static ResourceLocation resolvePath(String path) {
		LoadType type = GameConfig.assetSource;
		if (type == LoadType.SD) {
			path = GameConfig.resourcePath + path;
		}
		ResourceLocation ret = new ResourceLocation();
		ret.loadType = type;
		ret.path = path;
		return ret;
	}

}
