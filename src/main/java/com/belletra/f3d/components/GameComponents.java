/*
 * Assembles one engine from a subclass's scene manager, input receiver and other parts.
 * setGameContext hands the context to the scene manager, then builds the view, the renderer and
 * the sender around that manager. Every getter and applyOptions depend on that call having come
 * first: before it the getters return null and applyOptions throws on the null renderer.
 */
package com.belletra.f3d.components;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.config.GameOptions;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.game.SceneMessageSender;

/**
 * 游戏组件: the parts one engine is made of. A subclass gives the loader, the scene manager and
 * the touch and frame receivers; this class builds the GL view, the renderer that drives them and
 * the message sender, once the game context is set.
 */
public abstract class GameComponents {
    private GameView view;
    private GameRenderer renderer;
    private MessageDispatcher dispatcher;

    public abstract void init();

    /**
     * May be null: the game then starts at once.
     */
    public abstract Loadable getLoadable();

    public abstract SceneManager getSceneManager();

    public abstract InputReceiver getInputReceiver();

    public abstract TouchHandler getTouchHandler();

    /**
     * The context must already hold the Android context, since the GL view is built here.
     */
    public void setGameContext(GameContext gameContext) {
        // getSceneManager is called three times here, so it must return the same manager each time
        // for the renderer and the sender to drive the one that got the context.
        getSceneManager().setGameContext(gameContext);
        view = new GameView(gameContext.getContext());
        renderer = new GameRenderer(gameContext, getSceneManager(), getInputReceiver());
        dispatcher = new SceneMessageSender(getSceneManager());
    }

    /**
     * The options' frame rate counts display refreshes (60 Hz) per frame: 1 gives at most 60
     * frames a second, 2 gives 30.
     */
    public void applyOptions(GameOptions options) {
        // This is integer division: a frame rate of 3 gives 20, 4 gives 15, and 0 throws
        // ArithmeticException.
        renderer.setMaxFps(60 / options.getFrameRate());
    }

    public GLSurfaceView getGLView() {
        return view;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public MessageDispatcher getMessageDispatcher() {
        return dispatcher;
    }
}
