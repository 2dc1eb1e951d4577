/*
 * Turns the callbacks of a SceneLoader pass into additions to a Scene. loadScene installs this
 * object as the listener, runs the load, then clears the listener, the scene and the texture
 * counter. As a result, onLoaded has a scene to work on only during that call.
 */
package com.belletra.f3d.loader;

import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;

import java.util.Map;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.scene.Scene;

public class SceneAssembler implements LoadListener {
	private Scene scene;
	/**
	 * Counts texture callbacks. At GameConfig.threadCount the manager is pre-warmed and the count
	 * restarts; for example, with 4, this happens after the 4th and 8th textures.
	 */
	private int counter = 0;

	public void loadScene(Scene s, String filePath) {
		Logger.info("load scene: file: " + filePath);
		this.scene = s;
		Loaders.sceneLoader.setListener(this);
		Loaders.sceneLoader.loadScene(filePath);
		Loaders.sceneLoader.setListener(null);
		this.scene = null;
		counter = 0;
	}

	@Override
	public void onLoaded(int type, Object thing, Map<String, Object> properties) {
		// Codes as sent by SceneLoader: 1 texture, 2 object3d, 3 animated3d, 4 object3dGroup.
		switch (type) {
		case 1:
			// The values come from the loader's shared map, which is cleared after this returns.
			// For a preloaded texture, thing is null, and only name and autoRemove are read.
			final String name = (String) properties.get("name");
			final boolean autoRemove = (Boolean) properties.get("autoRemove");

			if (autoRemove) {
				scene.addTexture(name);
			}
			counter++;
			if (counter == GameConfig.threadCount) {
				counter = 0;
				TextureManager.getInstance().preWarm(scene.getStage().getFrameBuffer());
			}
			break;
		case 2:
		case 3:
			Object3D o3d = (Object3D) thing;
			scene.getStage().getWorld().addObject(o3d);
			// SceneLoader always fills these Boolean keys for models, defaulting autoReset to true
			// and autoRemove to false.
			final boolean autoReset = (Boolean) properties.get("autoReset");
			if (autoReset) {
				scene.resetOnUnload(o3d);
			}

			final boolean autoRemoveModel = (Boolean) properties
					.get("autoRemove");
			if (autoRemoveModel) {
				scene.removeOnUnload(o3d);
			}
			break;
		case 4:
			Object3D[] group = (Object3D[]) thing;
			DebugChecks.checkNotNull(group);
			// The whole array is added to the world, and removal on unload is registered for the
			// array as a unit.
			scene.getStage().getWorld().addObjects(group);
			final boolean autoRemoveGroup = (Boolean) properties
					.get("autoRemove");
			if (autoRemoveGroup) {
				scene.removeOnUnload(group);
			}
			break;
		default:
			break;
		}
	}

}
