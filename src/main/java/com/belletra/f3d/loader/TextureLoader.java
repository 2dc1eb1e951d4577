/*
 * Loads images into jPCT textures and keeps them in the global TextureManager under their names.
 * loadTextureWithPath resolves the path, openTexture decodes the stream through decodeTexture, and
 * storeTexture adds or replaces the manager entry. loadTexture decodes without registering
 * anything. putTexture, addTexture and unloadTexture act on the manager directly, the last two
 * against a given FrameBuffer.
 */
package com.belletra.f3d.loader;

import android.content.Context;
import android.util.Log;

import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.FrameBuffer;

import java.io.IOException;
import java.io.InputStream;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders.LoadType;
import com.belletra.f3d.loader.Loaders.ResourceLocation;

/**
 * Textures live in the shared manager from TextureManager.getInstance(), not in the inherited map,
 * so contains and get go there.
 */
public class TextureLoader extends ResourceCache {
	public TextureLoader(Context cxt) {
		super(cxt);
	}

	/**
	 * Loading the same name twice replaces the texture in the manager instead of throwing, unlike
	 * the model loaders.
	 */
	private static void storeTexture(Texture texture, String name) {
		TextureManager cm = TextureManager.getInstance();
		if (cm.containsTexture(name)) {
			cm.replaceTexture(name, texture);
			Logger.info("relpace texture: " + name);
		} else {
			cm.addTexture(name, texture);
			Logger.info("add new texture: " + name);
		}
	}

	@Override
	public boolean contains(String name) {
		return TextureManager.getInstance().containsTexture(name);
	}

	@Override
	public Object get(String name) {
		return getTexture(name);
	}

	public Texture getTexture(String name) {
		return TextureManager.getInstance().getTexture(name);
	}

	/**
	 * Nothing is registered, so only the caller holds the returned texture.
	 */
	public Texture loadTexture(String resName, boolean hasAlpha) {
		ResourceLocation path = Loaders.resolvePath(resName);
		return openTexture(path.path, path.loadType, hasAlpha);
	}

	public Texture loadTextureWithPath(String name, String filePath,
			boolean hasAlpha) {
		ResourceLocation path = Loaders.resolvePath(filePath);
		return loadAndRegister(name, path.path, path.loadType, hasAlpha);
	}

	private Texture loadAndRegister(String name, String filePath,
			LoadType loadType, boolean hasAlpha) {
		Texture texture = openTexture(filePath, loadType, hasAlpha);
		storeTexture(texture, name);
		return texture;
	}

	/**
	 * The stream is closed when the try block ends, and an IOException is rethrown unchecked.
	 */
	private Texture openTexture(String filePath, LoadType loadType,
			boolean hasAlpha) {
		try (InputStream stream = Loaders.openStream(context, filePath, loadType)) {
			return decodeTexture(stream, hasAlpha);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private Texture decodeTexture(InputStream stream, boolean hasAlpha) {
		Texture texture = new Texture(stream, hasAlpha);
		// Mipmapping is set off whenever width and height differ. SceneLoader repeats this check after
		// applying its own attributes.
		if (texture.getWidth() != texture.getHeight()) {
			texture.setMipmap(false);
		}
		// SceneLoader may override this with keepPixelData(false) for textures that are not lowQuality.
		texture.keepPixelData(GameConfig.pauseOnBlur);
		return texture;
	}

	public void putTexture(String name, Texture t) {
		TextureManager.getInstance().replaceTexture(name, t);
	}

	public void addTexture(String name, FrameBuffer frameBuffer) {
		TextureManager.getInstance().uploadTexture(name, frameBuffer);
	}

	public void unloadTexture(String name, FrameBuffer frameBuffer) {
		Log.d("texture", "unload texture " + name);
		// The texture is looked up by name and unloaded for the given frame buffer; its entry
		// stays in the manager.
		TextureManager.getInstance().unloadTexture(frameBuffer, TextureManager.getInstance().getTexture(name));
	}

	@Override
	public void clear() {
		// Flushes the whole manager, which removes every texture and not only those loaded here.
		TextureManager.getInstance().flush();
	}
}
