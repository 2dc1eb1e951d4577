/*
 * Reads a scene XML file and loads or reuses every texture, model, animated model and model group
 * it names, reporting each one to the listener. openAndParse builds an XmlReader and handles the
 * tags in a fixed order: texture, object3d, animated3d, then object3dGroup. For each element, the
 * attributes go into the shared properties map, and the asset is taken from its cache or loaded
 * from its file. The properties are applied, the listener is called, and the map is cleared.
 * finish then drops the reader, the replacement and the listener.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import raft.jpct.bones.Animated3D;

import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders.LoadType;
import com.belletra.f3d.loader.Loaders.ResourceLocation;

public class SceneLoader extends ResourceCache<Object> {
	/**
	 * Scratch map that holds one element's attributes at a time; a listener has to copy any value
	 * it wants to keep.
	 */
	private Map<String, Object> properties = new HashMap(32);
	/**
	 * Set by SceneAssembler around a load and cleared in finish; while null, assets are still
	 * loaded and cached but nothing is reported.
	 */
	private LoadListener listener;
	private XmlReader xmlReader;
	/**
	 * When both replaceFrom and replaceTo are set, every attribute value that is read has
	 * replaceFrom substituted with replaceTo.
	 */
	private String replaceFrom;
	private String replaceTo;

	public SceneLoader(Context context) {
		super(context);
	}

	/**
	 * Everything named in the file is loaded on the calling thread before this returns.
	 */
	public void loadScene(String path) {
		ResourceLocation resourcePath = Loaders.resolvePath(path);
		openAndParse(resourcePath.path, resourcePath.loadType);
	}

	public void clearReplacement(String path) {
		replaceFrom = null;
		replaceTo = null;
	}

	void setListener(LoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs after all four passes; because the listener is cleared, every load needs setListener
	 * again.
	 */
	private void finish() {
		xmlReader.clearReplacement(replaceFrom);
		clearReplacement(replaceFrom);
		xmlReader = null;
		properties.clear();
		listener = null;
	}

	private void openAndParse(String filePath, LoadType loadType) {
		Logger.info("load group:  file: " + filePath);
		DebugChecks.checkNotNull(filePath);
		DebugChecks.checkNotNull(context);

		// XmlReader parses the whole document in its constructor, so the stream can be closed when
		// this block ends.
		try (InputStream stream = Loaders.openStream(context, filePath, loadType)) {
			xmlReader = new XmlReader(stream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		if (replaceFrom != null && replaceTo != null) {
			xmlReader.setReplacement(replaceFrom, replaceTo);
		}

		// Textures come first so they are registered in TextureManager before applyProperties
		// assigns them to models by name.
		loadTextureNodes();
		Logger.info("********************finish loading texture*********************");

		loadObjectNodes();
		Logger.info("********************finish loading object3d*********************");

		loadAnimatedNodes();
		Logger.info("********************finish loading animated3d*********************");

		loadGroupNodes();
		Logger.info("********************finish loading object3dGroup*********************");

		finish();
	}

	private void loadAnimatedNodes() {
		NodeList animatedNodes = xmlReader.getElements("animated3d");
		for (int i = 0; i < animatedNodes.getLength(); ++i) {
			Node aNode = animatedNodes.item(i);
			// Animated3D extends Object3D, so the cast holds for what resolveAnimated returns.
			Object3D animated = (Object3D) createNode(aNode.getAttributes(),
					"animated3d");

			if (listener != null) {
				listener.onLoaded(3, animated, properties);
			}
			// The map is cleared after every element so that one element's attributes cannot leak
			// into the next.
			properties.clear();
		}
	}

	private Animated3D resolveAnimated(String name, String filePath) {
		Animated3D animated;
		// A cached name returns the shared instance, so properties applied later change that same
		// object; the file attribute is needed only when nothing is cached.
		if (Loaders.animations.contains(name)) {
			animated = Loaders.animations.get(name);
		} else {
			if (filePath == null) {
				throw new RuntimeException("未找到预加载的Animated3D： " + name);
			}
			animated = Loaders.animations.loadAnimated(name, filePath);
		}
		return animated;
	}

	private void loadObjectNodes() {
		NodeList oNodes = xmlReader.getElements("object3d");
		for (int i = 0; i < oNodes.getLength(); ++i) {
			Node oNode = oNodes.item(i);
			Object3D p3d = (Object3D) createNode(oNode.getAttributes(),
					"object3d");

			if (listener != null) {
				listener.onLoaded(2, p3d, properties);
			}

			properties.clear();
		}
	}

	private void loadGroupNodes() {
		NodeList gNodes = xmlReader.getElements("object3dGroup");
		for (int i = 0; i < gNodes.getLength(); ++i) {
			Node gNode = gNodes.item(i);
			Object3D[] group = (Object3D[]) createNode(gNode.getAttributes(),
					"object3dGroup");

			if (listener != null) {
				listener.onLoaded(4, group, properties);
			}
			properties.clear();
		}
	}

	private Object3D[] resolveGroup(String name, String filePath) {
		Object3D[] group;
		// Same lookup as resolveAnimated, but against the group cache.
		if (Loaders.groups.contains(name)) {
			group = Loaders.groups.get(name);
		} else {
			if (filePath == null) {
				throw new RuntimeException("未找到预加载的Object3D group： " + name);
			}
			group = Loaders.groups.loadGroup(name, filePath);
		}
		return group;
	}

	private Object3D resolveObject(String name, String filePath) {
		Object3D o3d;
		// Same lookup as resolveAnimated, but against the object cache, whose loadObjectWithPath
		// also names the object.
		if (Loaders.objects.contains(name)) {
			o3d = Loaders.objects.get(name);
		} else {
			if (filePath == null) {
				throw new RuntimeException("未找到预加载的Object3D： " + name);
			}
			o3d = Loaders.objects.loadObjectWithPath(name, filePath);
		}
		return o3d;
	}

	private void loadTextureNodes() {
		NodeList tNodes = xmlReader.getElements("texture");
		for (int i = 0; i < tNodes.getLength(); ++i) {
			Node tNode = tNodes.item(i);
			NamedNodeMap attrs = tNode.getAttributes();

			// The name attribute is required, and a missing one throws from XmlReader.
			String rawName = xmlReader.getAttribute(attrs, "name", true);
			properties.put("name", rawName);

			String filePath = xmlReader.getAttribute(attrs, "file", false);
			properties.put("file", filePath);

			// Defaults: alpha false, autoRemove true, lowQuality true, mipmapping true.
			boolean hasAlpha = parseBool(
					xmlReader.getAttribute(attrs, "alpha", false), false);
			properties.put("alpha", hasAlpha);

			boolean autoRemove = parseBool(
					xmlReader.getAttribute(attrs, "autoRemove", false), true);
			properties.put("autoRemove", autoRemove);

			boolean lowQuality = parseBool(
					xmlReader.getAttribute(attrs, "lowQuality", false), true);
			boolean mipmap = parseBool(
					xmlReader.getAttribute(attrs, "mipmapping", false), true);

			Texture cloth = null;
			// With a file, the texture is loaded and registered, replacing any texture of the same
			// name. Without a file, the name must already be in TextureManager, and cloth stays
			// null for the listener.
			if (filePath != null) {
				cloth = Loaders.textures.loadTextureWithPath(rawName, filePath,
						hasAlpha);
				// lowQuality keeps the pixel-data setting chosen in TextureLoader.decodeTexture;
				// otherwise pixel data is dropped and 4bpp is turned off.
				if (lowQuality) {
					cloth.enable4bpp(true);
				} else {
					cloth.keepPixelData(false);
					cloth.enable4bpp(false);
				}
				// When the width and height differ, mipmapping is always set off and the mipmap
				// attribute is ignored.
				if (cloth.getWidth() != cloth.getHeight()) {
					cloth.setMipmap(false);
				} else {
					cloth.setMipmap(mipmap);
				}
			} else {
				if (!Loaders.textures.contains(rawName)) {
					throw new RuntimeException("未找到预加载的纹理： " + rawName);
				}
			}

			if (listener != null) {
				listener.onLoaded(1, cloth, properties);
			}
			properties.clear();
		}
	}

	/**
	 * Parses the attributes shared by every model type, resolves the asset by type, and applies
	 * the settings to the asset or to each group member. Returns an Object3D or an Object3D[].
	 * Defaults: alpha false, autoReset true, visible true, static false, autoRemove false,
	 * backCulling true, sortOffset 0, transprancy -1, collision "none".
	 */
	private Object createNode(NamedNodeMap attrs, String assetType) {
		String rawName = xmlReader.getAttribute(attrs, "name", true);
		properties.put("name", rawName);

		String filePath = xmlReader.getAttribute(attrs, "file", false);
		properties.put("file", filePath);

		String textureName = xmlReader.getAttribute(attrs, "texture", false);
		properties.put("texture", textureName);

		boolean hasAlpha = parseBool(
				xmlReader.getAttribute(attrs, "alpha", false), false);
		properties.put("alpha", hasAlpha);

		boolean autoReset = parseBool(
				xmlReader.getAttribute(attrs, "autoReset", false), true);
		properties.put("autoReset", autoReset);

		boolean visible = parseBool(
				xmlReader.getAttribute(attrs, "visible", false), true);
		properties.put("visible", visible);

		boolean mstatic = parseBool(
				xmlReader.getAttribute(attrs, "static", false), false);
		properties.put("static", mstatic);

		boolean autoRemove = parseBool(
				xmlReader.getAttribute(attrs, "autoRemove", false), false);
		properties.put("autoRemove", autoRemove);

		boolean backCulling = parseBool(
				xmlReader.getAttribute(attrs, "backCulling", false), true);
		properties.put("backCulling", backCulling);

		String s = xmlReader.getAttribute(attrs, "sortOffset", false);
		// A non-numeric value throws NumberFormatException from Integer.parseInt.
		final int sortOffset = (s != null) ? Integer.parseInt(s) : 0;

		s = xmlReader.getAttribute(attrs, "transprancy", false);
		// The scene attribute is spelled "transprancy"; -1 means no explicit value was given.
		final int transparancy = (s != null) ? Integer.parseInt(s) : -1;

		String collisionMode = xmlReader.getAttribute(attrs, "collision", false);
		if (collisionMode == null) {
			collisionMode = "none";
		}
		// sortOffset and the transparency value are applied but never put into properties, so the
		// listener does not see them.
		properties.put("collision", collisionMode);

		Object3D prefab = null;
		Object o3d = null;
		Object3D[] group = null;

		boolean isgroup = false;
		// Any other assetType throws; the three node passes pass only these three strings.
		if (assetType.equals("object3d")) {
			prefab = resolveObject(rawName, filePath);
			o3d = prefab;
		} else if (assetType.equals("animated3d")) {
			prefab = resolveAnimated(rawName, filePath);
			o3d = prefab;
		} else if (assetType.equals("object3dGroup")) {
			group = resolveGroup(rawName, filePath);
			isgroup = true;
		} else {
			throw new RuntimeException("wrong model type: " + assetType);
		}

		if (!isgroup) {
			if (o3d == null) {
				throw new RuntimeException("couldn't find " + assetType + ": "
						+ rawName);
			}

			applyProperties(prefab, visible, collisionMode,
					textureName, hasAlpha, mstatic, backCulling, sortOffset,
					transparancy);
		} else {
			if (group == null) {
				throw new RuntimeException("couldn't find " + assetType + ": "
						+ rawName);
			}

			// Every member of the group receives identical settings.
			for (int i = 0, length = group.length; i < length; i++) {
				applyProperties(group[i], visible, collisionMode,
						textureName, hasAlpha, mstatic, backCulling,
						sortOffset, transparancy);
			}
			o3d = group;

		}
		return o3d;
	}

	/**
	 * Matching is case-sensitive, and any other string throws. checkBoth sets 3, which combines
	 * the values used for checkOther (1) and checkSelf (2).
	 */
	private void applyCollision(Object3D o3d, String collision) {
		if (collision.equals("none")) {
			o3d.setCollisionMode(0);
		} else if (collision.equals("checkSelf")) {
			o3d.setCollisionMode(2);
		} else if (collision.equals("checkOther")) {
			o3d.setCollisionMode(1);
		} else if (collision.equals("checkBoth")) {
			o3d.setCollisionMode(3);
		} else {
			throw new RuntimeException("bad collision param: " + collision);
		}
	}

	private void applyProperties(Object3D o3d, final boolean visible,
			String collision, String textureName, boolean hasAlpha,
			boolean mstatic, boolean backCulling, final int sortOffset,
			final int transparancy) {
		o3d.setVisibility(visible);
		applyCollision(o3d, collision);
		if (textureName != null) {
			o3d.setTexture((textureName));
		} else {
			// Without a texture attribute, the object is set to the name "--dummy--" instead of
			// keeping its current texture.
			o3d.setTexture("--dummy--");
		}
		// alpha selects 255 or -1, and an explicit transprancy value set below overrides either
		// one; for example, alpha true with transprancy 10 ends at 10.
		if (hasAlpha) {
			o3d.setTransparency(255);
		} else {
			o3d.setTransparency(-1);
		}
		if (mstatic) {
			o3d.enableCollisionListeners();
		} else {
			o3d.disableCollisionListeners();
		}
		o3d.setCulling(backCulling);
		o3d.setSortOffset(sortOffset);
		if (transparancy != -1) {
			o3d.setTransparency(transparancy);
		}
	}

	/**
	 * Only the exact string "true" gives true, and null gives the default; for example, "True"
	 * gives false.
	 */
	private boolean parseBool(String str, boolean defaultValue) {
		boolean result = defaultValue;
		if (str != null) {
			result = str.equals("true");
		}
		return result;
	}
}
