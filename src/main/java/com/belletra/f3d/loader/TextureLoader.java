package com.belletra.f3d.loader;

import android.content.Context;
import android.util.Log;

import com.b.a.ba;
import com.b.a.bc;
import com.b.a.p;

import java.io.IOException;
import java.io.InputStream;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders.LoadType;
import com.belletra.f3d.loader.Loaders.ResourceLocation;

/**
 * Textures live in the shared manager from bc.a(), not in the inherited map, so contains and get
 * go there.
 */
public class TextureLoader extends ResourceCache {
	public TextureLoader(Context cxt) {
		super(cxt);
	}

	private static void storeTexture(ba texture, String name) {
		bc cm = bc.a();
		// An existing name is replaced rather than added, so reloading a texture name never
		// throws, unlike the model loaders.
		if (cm.c(name)) {
			cm.b(name, texture);
			Logger.info("relpace texture: " + name);
		} else {
			cm.a(name, texture);
			Logger.info("add new texture: " + name);
		}
	}

	@Override
	public boolean contains(String name) {
		return bc.a().c(name);
	}

	@Override
	public Object get(String name) {
		return getTexture(name);
	}

	public ba getTexture(String name) {
		return bc.a().e(name);
	}

	/**
	 * Loads without a name, and nothing is registered.
	 */
	public ba loadTexture(String resName, boolean hasAlpha) {
		ResourceLocation path = Loaders.resolvePath(resName);
		return openTexture(path.path, path.loadType, hasAlpha);
	}

	public ba loadTextureWithPath(String name, String filePath,
			boolean hasAlpha) {
		ResourceLocation path = Loaders.resolvePath(filePath);
		return loadAndRegister(name, path.path, path.loadType, hasAlpha);
	}

	private ba loadAndRegister(String name, String filePath,
			LoadType loadType, boolean hasAlpha) {
		ba texture = openTexture(filePath, loadType, hasAlpha);
		storeTexture(texture, name);
		return texture;
	}

	private ba openTexture(String filePath, LoadType loadType,
			boolean hasAlpha) {
		try (InputStream stream = Loaders.openStream(context, filePath, loadType)) {
			return decodeTexture(stream, hasAlpha);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
	}

	private ba decodeTexture(InputStream stream, boolean hasAlpha) {
		ba texture = new ba(stream, hasAlpha);
		// e is set false whenever a() and b() differ. SceneLoader repeats this check after
		// applying its own attributes.
		if (texture.a() != texture.b()) {
			texture.e(false);
		}
		// SceneLoader may override this with d(false) for textures that are not lowQuality.
		texture.d(GameConfig.pauseOnBlur);
		return texture;
	}

	public void putTexture(String name, ba t) {
		bc.a().b(name, t);
	}

	public void addTexture(String name, p camera2) {
		bc.a().a(name, camera2);
	}

	public void unloadTexture(String name, p camera2) {
		Log.d("texture", "unload texture " + name);
		bc.a().a(camera2, bc.a().e(name));
	}

	@Override
	public void clear() {
		bc.a().c();
	}
}
