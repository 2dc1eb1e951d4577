package com.belletra.f3d.scene;

import b.a.a.a_2;

import com.b.a.an;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.Renderer;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders;

/**
 * Holds three fixed tables of 128 slots. Entries fill the first free slot, and each drain loop
 * stops at the first null and clears what it has passed. The used slots therefore stay packed at
 * the front.
 */
public final class SceneResources implements Renderer {
	private an[] destroyQueue;
	private an[] freeQueue;
	private String[] textureNames;
	private GameContext stage;

	SceneResources(GameContext stage) {
		textureNames = new String[128];
		destroyQueue = new an[128];
		freeQueue = new an[128];
		render(stage);
	}

	public void registerModel(an model) {
		boolean success = false;

		for (int i = 0; i < 128; i++) {
			if (freeQueue[i] == null) {
				freeQueue[i] = model;
				success = true;
				break;
			}

			else if (freeQueue[i] == model) {
				// Duplicates are found by reference, and only among slots filled so far.
				throw new RuntimeException("错误：该模型已经注册过：" + model.l());
			}
		}

		if (!success) {
			throw new RuntimeException("超过注册自动移除模型的最大限制： 128");
		}
	}

	public void registerDestroyable(an model) {
		boolean success = false;

		for (int i = 0; i < 128; i++) {
			if (destroyQueue[i] == null) {
				destroyQueue[i] = model;
				success = true;
				break;
			}

			else if (destroyQueue[i] == model) {
				throw new RuntimeException("错误：该模型已经注册过：" + model.l());
			}
		}

		if (!success) {
			throw new RuntimeException("超过注册自动清理模型的最大限制： 128");
		}
	}

	public void destroyModels() {
		for (int i = 0; i < 128; i++) {
			an o = destroyQueue[i];
			if (o == null) {
				break;
			}
			// a_2 models get S() and T() before the B() and C() calls made on every model.
			if (o instanceof a_2) {
				a_2 t = (a_2) o;
				t.S();
				t.T();
			}

			o.B();
			o.C();
			destroyQueue[i] = null;
		}
	}

	public void freeModels() {
		for (int i = 0; i < 128; i++) {
			an o = freeQueue[i];
			if (o == null) {
				break;
			}

			// An entry is unloaded through the animation loader or the object loader, chosen by
			// its type and keyed by l().
			if (o instanceof a_2) {
				Loaders.animations.unloadAnimated(o.l());
			} else {
				Loaders.objects.unloadObject(o.l());
			}
			freeQueue[i] = null;
		}
	}

	public void freeTextures() {
		for (int i = 0; i < 128; i++) {
			if (textureNames[i] == null) {
				break;
			}
			Logger.info("free texture: " + textureNames[i]);

			Loaders.textures.unloadTexture(textureNames[i], getStage().getCamera());
			textureNames[i] = null;
		}
		System.gc();
	}

	public void registerTexture(String textureName) {
		boolean success = false;
		for (int i = 0; i < 128; i++) {
			if (textureNames[i] == null) {
				textureNames[i] = textureName;
				success = true;
				break;
			}

			else if (textureNames[i].equals(textureName)) {
				throw new RuntimeException("该纹理已经注册过了: " + textureName);
			}
		}

		if (!success) {
			for (int i = 0; i < 128; i++) {
				Logger.info("auto remove texture: " + textureNames[i]);
			}
			throw new RuntimeException("超过注册自动清理纹理的最大限制： 128");
		}
	}

	@Override
	public void render(GameContext stageContext) {
		stage = stageContext;
	}

	public GameContext getStage() {
		return stage;
	}
}
