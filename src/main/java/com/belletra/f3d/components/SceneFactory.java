/*
 * Abstract base that turns an integer id into a Scene, keeping a GameContext that callers inject
 * for subclasses to use.
 */
package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.Scene;

/**
 * 场景工厂: builds a scene from its id.
 */
public abstract class SceneFactory {
    /**
     * Stays null until setGameContext is called, so getGameContext returns null before then.
     */
    private GameContext gameContext;

    public abstract Scene createScene(int id);

    public void setGameContext(GameContext gameContext) {
        this.gameContext = gameContext;
    }

    public GameContext getGameContext() {
        return gameContext;
    }
}
