/*
 * Maps scene ids to scenes for the engine: id 1 builds a GameScene with the factory's game
 * context.
 */
package com.fenlatra.car.loader;

import com.belletra.f3d.scene.Scene;
import com.fenlatra.car.scene.GameScene;

public class CarSceneFactory extends com.belletra.f3d.components.SceneFactory {

	@Override
	public Scene createScene(int id) {
		Scene s = null;
		
		// Only id 1 is defined; any other id throws, so a new scene needs a case here.
		switch (id) {
			case 1:
				s = new GameScene(id, getGameContext());
				break;
			default:
				throw new RuntimeException("Undefined Scene! id: " + id);
		}

		return s;
	}
}
