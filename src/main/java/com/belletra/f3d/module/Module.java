/*
 * Keeps a game context for a module: the constructor stores it and then calls initialize(), which
 * sets the initialized flag, so an override of initialize() runs before the subclass constructor
 * body. render() replaces the stored context and release() sets it to null.
 */
package com.belletra.f3d.module;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.Renderer;

public abstract class Module implements Renderer {
	private boolean initialized;
	private GameContext stage;

	public Module(GameContext context) {
		stage = context;
		initialize();
	}

	public void initialize() {
		initialized = true;
	}

	public final GameContext getStage() {
		return stage;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void release() {
		stage = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	public final void render(GameContext context) {
		stage = context;
	}
}
