package com.belletra.f3d.components;

/**
 * Shows and closes the game's switching view while one scene is replaced by another.
 */
public abstract class SceneSwitchListener {
    /**
     * Before the old scene is destroyed. Called on the GL thread.
     */
    public abstract void onLoadStarted();

    /**
     * After the new scene's first update. Called on the GL thread.
     */
    public abstract void onLoadFinished();
}
