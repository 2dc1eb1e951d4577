/*
 * Supplies the engine's parts: a DefaultSceneManager built from the factory and switch listener,
 * plus an optional loader. The single scene manager instance acts as scene manager, input receiver
 * and touch handler, so all three roles share its state.
 */
package com.belletra.f3d.game;

import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.InputReceiver;
import com.belletra.f3d.components.Loadable;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.components.SceneSwitchListener;
import com.belletra.f3d.components.TouchHandler;

/**
 * 默认游戏组件实现，该类管理场景管理器
 */
public class DefaultGameComponents extends GameComponents
{
  private DefaultSceneManager sceneManager;
  /**
   * May be null; DefaultGame3D then reports loading finished without loading anything.
   */
  private Loadable            loader;

  public DefaultGameComponents(Loadable loader, SceneFactory sceneFactory,SceneSwitchListener listener)
  {
    this.sceneManager = new DefaultSceneManager(sceneFactory, listener);
    this.loader = loader;
  }

  @Override
  public void init()
  {
  }

  @Override
  public Loadable getLoadable()
  {
    return loader;
  }

  @Override
  public SceneManager getSceneManager()
  {
    return sceneManager;
  }

  @Override
  public InputReceiver getInputReceiver()
  {
    return sceneManager;
  }

  @Override
  public TouchHandler getTouchHandler()
  {
    return sceneManager;
  }
}
