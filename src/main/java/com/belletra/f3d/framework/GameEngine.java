package com.belletra.f3d.framework;

import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.belletra.f3d.components.Loadable;
import com.belletra.f3d.components.MessageDispatcher;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;

/**
 * 游戏引擎.
 *
 * @see GameContext
 */

public interface GameEngine {

    /**
     * 当前场景对象.
     */
    public MessageDispatcher getMessageDispatcher();

    /**
     * 游戏上下文.
     */
    public GameContext getGameContext();

    /**
     * 场景管理器.
     */
    public SceneManager getSceneManager();

    /**
     * 游戏消息的Handler.
     */
    public Handler getHandler();

    /**
     * 设置开始监听器.
     */
    public void setStartListener(Loadable.LoadCallback startListener);

    /**
     * 获取GLSurfaceView.
     */
    public GLSurfaceView getGLView();

    /**
     * 获取状态.
     */
    public GameController.GameState getState();

    /**
     * 设回调
     */
    public void setCallback(GameCallback callback);
}
