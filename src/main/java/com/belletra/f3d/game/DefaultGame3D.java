/*
 * Implements the engine facade by delegating to a GameContext and a GameComponents set, and acts
 * as the GL view's touch listener. Each touch goes first to the context's TouchTracker and window
 * controller, then to the components' touch handler, whose answer is returned. setStartListener
 * starts the optional loader, or reports loading finished at once when there is none.
 */
package com.belletra.f3d.game;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.Loadable;
import com.belletra.f3d.components.MessageDispatcher;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController.GameState;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.framework.GameCallback;
import com.belletra.f3d.framework.GameEngine;
import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.hud.TouchTracker;

/**
 * 默认游戏3D实现，
 * 该类管理游戏的基本组件
 */
public final class DefaultGame3D implements View.OnTouchListener, GameEngine
{
  private GameContext             context;

  private GameComponents          components;


  public DefaultGame3D(GameContext	context, GameComponents components)
  {
    Logger.info("创建 game3D");
    DebugChecks.checkNotNull(context);
    DebugChecks.checkNotNull(components);

    this.components = components;
    this.context = context;
    // From here on every touch on the GL view runs through onTouch.
    this.components.getGLView().setOnTouchListener(this);
  }

  @Override
  public GameContext getGameContext()
  {
    return context;
  }

  @Override
  public SceneManager getSceneManager()
  {
    return this.components.getSceneManager();
  }

  @Override
  public Handler getHandler()
  {
    return GameGlobals.handler;
  }

  @Override
  public MessageDispatcher getMessageDispatcher()
  {
    return this.components.getMessageDispatcher();
  }

  @Override
  public GameState getState()
  {
    return this.context.getController().getState();
  }

  @Override
  public GLSurfaceView getGLView()
  {
    return this.components.getGLView();
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {     
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      Logger.info("DefaultGame3D touch down");
    }
    
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      Logger.info("DefaultGame3D touch up1");
    }

    // 处理触摸数据
    TouchTracker touch = this.context.getTouchData();
    // The tracker is updated before the window controller and the touch handler, so both see this
    // event.
    touch.handleEvent(event);
    this.context.getWindowController().onTouchData(touch);
    
    // Android keeps sending a gesture's later events to this listener only if the touch-down
    // returned true.
    boolean result = this.components.getTouchHandler().onTouch(event);
    
    // 复位每一个周期的触摸事件
    if (touch.isUp() || touch.isMultiTouch())
    {
      // Clearing after a release or a multi-touch event makes the next gesture start from empty
      // tracker state.
      touch.reset();
    }
    return result;
  }

  @Override
  public void setStartListener(Loadable.LoadCallback listener)
  {
    DebugChecks.checkNotNull(listener);

    Loadable loadable = components.getLoadable();

    if (loadable != null)
    {
      loadable.load(context.getContext(), listener);
    }
    else
    {
      // Without a loader the listener is called synchronously, before this method returns.
      listener.onLoadFinished();
    }
  }

  @Override
  public void setCallback(GameCallback callback)
  {
    components.getRenderer().setCallback(callback);
  }
}
