/*
 * Adapts a SceneManager to MessageDispatcher by forwarding each call unchanged. With
 * DefaultSceneManager, messages go straight to the current scene and throw if there is none, while
 * restart is queued for a later frame.
 */
package com.belletra.f3d.game;

import com.belletra.f3d.components.MessageDispatcher;
import com.belletra.f3d.components.SceneManager;

/**
 * 场景消息发送类
 */
public class SceneMessageSender implements MessageDispatcher
{
  private SceneManager sceneManager;

  public SceneMessageSender(SceneManager sceneManager)
  {
    this.sceneManager = sceneManager;
  }

  @Override
  public void sendMessage(int msgId, Object data)
  {
    this.sceneManager.sendMessage(msgId, data);
  }

  @Override
  public void sendMessageArray(int msgId, Object[] data)
  {
    this.sceneManager.sendMessageArray(msgId, data);
  }

  @Override
  public void restart()
  {
    this.sceneManager.restart();
  }

}
