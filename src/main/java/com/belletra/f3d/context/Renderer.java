package com.belletra.f3d.context;

/**
 * 渲染器.
 */
public interface Renderer {
    /**
     * 渲染.
     */
    public void render(GameContext context);
}
