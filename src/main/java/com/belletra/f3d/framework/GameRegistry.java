/*
 * Keeps a map of named GameEngine instances and builds them. create resets shared state (empties
 * the map, flushes the texture cache, sets a jPCT Config flag, installs the shader locator), then
 * initializes GameGlobals, Loaders and PlatformInfo. After that, buildGame fills a fresh
 * GameContext and wraps it in DefaultGame3D. initGame fixes the order in which each context field
 * is set. destroy drops a name and resets GameGlobals.
 */
package com.belletra.f3d.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.threed.jpct.ShaderLocator;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.Config;
import com.threed.jpct.GLSLShader;
import com.belletra.f3d.R;
import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.MessageDispatcher;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.config.GameOptions;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.game.DefaultGame3D;
import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.hud.TouchTracker;
import com.belletra.f3d.hud.WindowController;
import com.belletra.f3d.loader.Loaders;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的全局对象管理者
 *
 * @see GameActivity
 */

public final class GameRegistry {

    /**
     * Because create calls clearAll before put, at most one engine is held after any create.
     */
    private static Map<String, GameEngine> games = new HashMap<String, GameEngine>(24);

    private static void clearAll() {
        games.clear();
        TextureManager.getInstance().flush();
    }

    /**
     * 创建Game.
     */
    public static GameEngine create(String name, Context context, Handler handler, GameOptions option,
                                    GameComponents components, View glView) {
        clearAll();                        //调用顶上的clearAll()
        enableEngineFlags();               //就是把x置为true
        GLSLShader.setShaderLocator(new ShaderLocator(context.getResources(), R.raw.jpct_shaders));
        if (games.containsKey(name)) {
            throw new RuntimeException("错误：已经有同名的Game3D了: " + name);
        }
        initHandler(handler);    //对GameGlobals(这是一个全局公用变量)进行初始化

        Loaders.init(context);
        PlatformInfo.initialize(context);
        Logger.info("********************************************");
        Logger.info("create game: " + name);
        GameEngine engine = buildGame(context, option, components, glView);
        games.put(name, engine);
        Logger.info("********************************************");
        return engine;
    }

    private static void enableEngineFlags() {
        Config.x = true;
    }

    /**
     * 销毁Game.
     */
    public static void destroy(String name) {
        // Textures stay loaded until the next create flushes them. GameGlobals is reset even when
        // the name was never registered.
        games.remove(name);
        GameGlobals.reset();
    }

    /**
     * 获取当前的场景
     */
    public static MessageDispatcher getScene(String name) {
        // For an unknown name, games.get returns null and getMessageDispatcher throws
        // NullPointerException unless checkTrue stops it first.
        DebugChecks.checkTrue(games.containsKey(name));
        return games.get(name).getMessageDispatcher();
    }

    private static GameEngine buildGame(Context context, GameOptions option, GameComponents components,
                                        View glView) {
        GameContext gameContext = new GameContext();
        initGame(context, gameContext, option, components, glView);
        return new DefaultGame3D(gameContext, components);
    }

    private static void initGame(Context context, GameContext gameContext, GameOptions option,
                                 GameComponents components, View glView) {
        Logger.info("Config 初始化");
        // option.init runs before GameConfig.debugEnabled is read, so any change it makes there
        // decides the DebugLog state.
        option.init(context);
        if (GameConfig.debugEnabled) {
            DebugLog.enable();
        } else {
            DebugLog.disable();
        }
        gameContext.setConfig(option);
        gameContext.setContext(context);

        Logger.info("TouchData 初始化");
        gameContext.setTouchData(new TouchTracker());

        Logger.info("World 初始化");
        gameContext.setWorld(new World());
        components.init();

        Logger.info("设置GameContext");
        // Here the context holds only config, Android context, touch tracker and world; the GL
        // view, scene manager, controller, renderer and window controller are set afterwards.
        components.setGameContext(gameContext);
        Logger.info("设置max fps");
        components.applyOptions(option);

        Logger.info("创建GameView");
        Logger.info("创建GameRenderer");
        // GLSurfaceView needs setRenderer before setRenderMode. RENDERMODE_WHEN_DIRTY draws only
        // when a render is requested.
        components.getGLView().setRenderer(components.getRenderer());
        components.getGLView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // The GL view must be a GameView, or this cast throws.
        gameContext.setGameView((GameView) components.getGLView());
        Logger.info("创建GameSceneManager");
        gameContext.setSceneManager(components.getSceneManager());

        Logger.info("创建GameController");
        // The renderer object also serves as the controller, so its type must implement
        // GameController.
        gameContext.setController(components.getRenderer());

        Logger.info("创建GameRenderer");
        gameContext.setRenderer(components.getRenderer());

        Logger.info("创建WindowController");

        // A view from the caller takes precedence (GameActivity passes null); otherwise the
        // components' GL view is wrapped.
        if (glView != null) {
            gameContext.setWindowController(new WindowController(glView, context, option));
        } else {
            gameContext.setWindowController(new WindowController(components.getGLView(), context, option));
        }
        gameContext.getWindowController().setEnabled(option.isFullscreen());
    }

    private static void initHandler(Handler handler) {
        GameGlobals.initialize(handler);//初始化游戏全局变量
    }
}
