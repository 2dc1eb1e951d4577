/*
 * Extends MessageDispatcher, so the manager that runs scenes also takes their messages.
 * GameRenderer calls init on the first surface size, update on each running frame and releaseScene
 * on release.
 */
package com.belletra.f3d.components;

import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.context.GameContext;

/**
 * 场景管理器: builds, switches and drives the current scene.
 */
public interface SceneManager extends MessageDispatcher {
    /**
     * Enters the start scene. The game context must be set first.
     */
    public void init();

    /**
     * Draw step of a frame, after onFrame.
     */
    public void update(World world, FrameBuffer buffer, long deltaTime);

    public void releaseScene();

    public void setGameContext(GameContext gameContext);

    /**
     * Same as restart: the current scene is rebuilt on the next frame.
     */
    public default void reload() {
        restart();
    }
}
