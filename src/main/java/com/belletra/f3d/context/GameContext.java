/*
 * Holds the objects one game shares (Android context, options, controller, scene manager, GL view,
 * touch tracker, window controller, jPCT world, frame buffer and renderer) behind getters and
 * setters, so components reach them through one object. GameRegistry creates one per game in
 * buildGame, fills it in initGame, and hands it to DefaultGame3D and to
 * GameComponents.setGameContext.
 */
package com.belletra.f3d.context;

import android.content.Context;

import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.config.GameOptions;
import com.belletra.f3d.hud.TouchTracker;
import com.belletra.f3d.hud.WindowController;

/**
 * 这个类的对象承当游戏之中的全局变量.
 *
 * @see GameController
 */

public final class GameContext {
    /**
     * Plain holder with no checks. Every field stays null until GameRegistry.initGame sets it, and
     * initGame never sets the frame buffer.
     */
    private Context context;
    /**
     * GameRegistry fills this with components.getRenderer(), the same call that supplies the
     * renderer field.
     */
    private GameController controller;
    private SceneManager sceneManager;
    /**
     * Set from components.getGLView() cast to GameView.
     */
    private GameView gameView;
    private TouchTracker touchData;
    private WindowController windowController;
    private GameOptions config;
    private FrameBuffer frameBuffer;
    private World world;
    private GameRenderer renderer;

    public Context getContext() {
        return context;
    }

    /**
     * No getter for the renderer is declared in this class.
     */
    public void setRenderer(GameRenderer renderer) {
        this.renderer = renderer;
    }

    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public GameOptions getConfig() {
        return config;
    }

    public GameController getController() {
        return controller;
    }

    public GameView getGameView() {
        return gameView;
    }

    public SceneManager getSceneManager() {
        return sceneManager;
    }

    public TouchTracker getTouchData() {
        return touchData;
    }

    public WindowController getWindowController() {
        return windowController;
    }

    public World getWorld() {
        return world;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The only way frameBuffer gets a value, so getFrameBuffer returns null until some caller sets
     * it.
     */
    public void setFrameBuffer(FrameBuffer frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    public void setConfig(GameOptions config) {
        this.config = config;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public void setController(GameController controller) {
        this.controller = controller;
    }

    public void setGameView(GameView gameView) {
        this.gameView = gameView;
    }

    public void setSceneManager(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    public void setTouchData(TouchTracker touchData) {
        this.touchData = touchData;
    }

    public void setWindowController(WindowController windowController) {
        this.windowController = windowController;
    }
}
