/*
 * Base Activity that builds its game through GameRegistry in onCreate, sets itself as the engine
 * callback and maps pause and resume to the game controller. Subclasses supply options, a name and
 * a scene factory, and may supply a loader and a scene switch listener. Calling startGame
 * registers a StartListener, which attaches the engine's GL view once loading finishes. finish
 * destroys the registry entry and clears engine, and the lifecycle hooks check engine before use.
 */
package com.belletra.f3d.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belletra.f3d.R;
import com.belletra.f3d.components.Loadable;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitchListener;
import com.belletra.f3d.config.GameOptions;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.game.DefaultGameComponents;

/**
 * 游戏的基类Activity.
 */

public abstract class GameActivity extends Activity implements GameCallback {
    /**
     * Built in initGame during onCreate, so it is bound to the main thread's looper and
     * handleGameMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleGameMessage(msg);
        }
    }

    GameEngine engine;

    private Handler handler;

    @Override
    public final void finish() {
        // engine is null after the first finish, so later calls skip onBeforeFinish and destroy
        // and only reach super.finish.
        if (engine != null) {
            onBeforeFinish();
            GameRegistry.destroy(getGameName());
            engine = null;
        }
        super.finish();
    }

    @Override
    public void onReady() {

    }

    /**
     * 处理游戏消息.
     */
    protected abstract void handleGameMessage(Message msg);

    protected final GameEngine getEngine() {
        return engine;
    }

    /**
     * 配置
     */
    protected abstract GameOptions getSettings();

    /**
     * 游戏的名字
     */
    protected abstract String getGameName();

    /**
     * 加载器.
     */
    protected Loadable getLoader() {
        return null;
    }

    /**
     * 场景工厂
     */
    protected abstract SceneFactory getSceneFactory();

    /**
     * 渲染器.
     */
    protected SceneSwitchListener getSceneSwitchListener() {
        return null;
    }

    /**
     * 是否全屏
     */
    protected boolean isFullscreen() {
        return true;
    }

    /**
     * Swaps in the framework layout and adds the GL view to its woo3d_main group; StartListener
     * calls this after loading.
     */
    protected void attachGLView(GLSurfaceView view) {
        setContentView(R.layout.woo3d_framework_game_activity);
        ViewGroup main = (ViewGroup) findViewById(R.id.woo3d_main);
        main.addView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so setupWindow comes ahead of
        // everything else here.
        if (isFullscreen()) {
            setupWindow();
        }
        initGame();
        // engine is assigned by initGame, so this must follow it.
        engine.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        Logger.info("game activity on destroy!");
        super.onDestroy();
    }

    protected void onBeforeFinish() {

    }

    protected void pauseGame() {
        if (engine.getState() == GameController.GameState.RUNNING) {
            engine.getGameContext().getController().pause();
        }
    }

    protected void resumeGame() {
        if (engine.getState() == GameController.GameState.PAUSE) {
            engine.getGameContext().getController().resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After finish, engine is null and later lifecycle calls do nothing.
        if (engine != null) {
            pauseGame();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (engine != null) {
            resumeGame();
        }
    }

    /**
     * 预先载入资源.
     */
    protected final void startGame() {
        Logger.info("开始预加载资源!");
        // The GL view is attached only when StartListener.onLoadFinished fires.
        engine.setStartListener(new StartListener(this));
    }

    private void initGame() {
        handler = new MessageHandler();
        // Loader and switch listener are null unless overridden; passing a null glView makes
        // GameRegistry wrap the components' own GL view.
        DefaultGameComponents components = new DefaultGameComponents(
                getLoader(), getSceneFactory(), getSceneSwitchListener());
        engine = GameRegistry.create(getGameName(), getApplicationContext(),
                handler, getSettings(), components, null);
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
