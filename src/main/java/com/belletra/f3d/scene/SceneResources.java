/*
 * Keeps three fixed lists of 128 slots: models to unload through the loaders, models whose
 * transforms are reset, and texture names to unload. Registration fills the first empty slot and
 * rejects duplicates, so entries stay contiguous from slot 0. Each release method therefore walks
 * from 0, stops at the first null and clears each slot, leaving the list reusable. The stored
 * context supplies the frame buffer when textures are unloaded.
 */
package com.belletra.f3d.scene;

import raft.jpct.bones.Animated3D;

import com.threed.jpct.Object3D;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.Renderer;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders;

public final class SceneResources implements Renderer {
	private Object3D[] destroyQueue;
	private Object3D[] freeQueue;
	private String[] textureNames;
	private GameContext stage;

	/**
	 * Only code in this package can construct it; Scene.load() makes one per load.
	 */
	SceneResources(GameContext stage) {
		textureNames = new String[128];
		destroyQueue = new Object3D[128];
		freeQueue = new Object3D[128];
		render(stage);
	}

	public void registerModel(Object3D model) {
		boolean success = false;

		// Duplicates are found by object identity, and only among filled slots. Passing null
		// writes null into the first empty slot, which changes nothing.
		for (int i = 0; i < 128; i++) {
			if (freeQueue[i] == null) {
				freeQueue[i] = model;
				success = true;
				break;
			}

			else if (freeQueue[i] == model) {
				throw new RuntimeException("错误：该模型已经注册过：" + model.getName());
			}
		}

		// The loop fills all 128 slots before giving up, so only the 129th registration throws.
		if (!success) {
			throw new RuntimeException("超过注册自动移除模型的最大限制： 128");
		}
	}

	public void registerDestroyable(Object3D model) {
		boolean success = false;

		for (int i = 0; i < 128; i++) {
			if (destroyQueue[i] == null) {
				destroyQueue[i] = model;
				success = true;
				break;
			}

			else if (destroyQueue[i] == model) {
				throw new RuntimeException("错误：该模型已经注册过：" + model.getName());
			}
		}

		if (!success) {
			throw new RuntimeException("超过注册自动清理模型的最大限制： 128");
		}
	}

	public void destroyModels() {
		for (int i = 0; i < 128; i++) {
			Object3D o = destroyQueue[i];
			if (o == null) {
				break;
			}
			// Animated3D models get resetSkin() and stopAnimation() before the clearRotation() and
			// clearTranslation() calls made on every model.
			if (o instanceof Animated3D) {
				Animated3D t = (Animated3D) o;
				t.resetSkin();
				t.stopAnimation();
			}

			o.clearRotation();
			o.clearTranslation();
			// Clearing the slot leaves the reset list empty after this call.
			destroyQueue[i] = null;
		}
	}

	public void freeModels() {
		for (int i = 0; i < 128; i++) {
			Object3D o = freeQueue[i];
			if (o == null) {
				break;
			}

			// An entry is unloaded through the animation loader or the object loader, chosen by
			// its type and keyed by getName().
			if (o instanceof Animated3D) {
				Loaders.animations.unloadAnimated(o.getName());
			} else {
				Loaders.objects.unloadObject(o.getName());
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

			// The texture is unloaded against the stage's current frame buffer.
			Loaders.textures.unloadTexture(textureNames[i], getStage().getFrameBuffer());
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
			// Every registered name is logged before the exception, to show what filled the list.
			for (int i = 0; i < 128; i++) {
				Logger.info("auto remove texture: " + textureNames[i]);
			}
			throw new RuntimeException("超过注册自动清理纹理的最大限制： 128");
		}
	}

	@Override
	public void render(GameContext stageContext) {
		// Only the stored context changes. The registered lists are kept.
		stage = stageContext;
	}

	public GameContext getStage() {
		return stage;
	}
}
