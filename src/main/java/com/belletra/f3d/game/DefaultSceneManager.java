/*
 * Owns the single current Scene. It builds the scene with the SceneFactory, loads and unloads it,
 * and forwards frames, draws, touches, resizes and messages to it. Scene switches, cloth dressing
 * and restarts arrive as numeric messages in a MessageStore, and onFrame handles at most one of
 * them before running the scene's frame logic. setGameContext must come before init, which creates
 * the store and enters the start scene read from the context's config. A switch unloads the old
 * scene before building the new one and records the previous and main scene ids.
 */
package com.belletra.f3d.game;

import android.util.Log;
import android.view.MotionEvent;

import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.components.InputReceiver;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.components.SceneSwitchListener;
import com.belletra.f3d.components.TouchHandler;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.Loaders;
import com.belletra.f3d.messaging.MessageStore;
import com.belletra.f3d.messaging.SingleMessageStore;
import com.belletra.f3d.scene.Scene;

import junit.framework.Assert;

/**
 * 默认场景管理实现。 
 * 该类负责场景的加载，卸载。
 */
public class DefaultSceneManager implements TouchHandler, InputReceiver, SceneManager
{
  /**
   * -1 means no scene; switchScene acts only when the requested id differs from currentSceneId.
   */
  private int              currentSceneId      = -1;
  private int              previousSceneId     = -1;
  /**
   * When a scene is destroyed, mainSceneId takes its id only if it was ready, while
   * previousSceneId takes the id of every destroyed scene.
   */
  private int              mainSceneId         = -1;

  private Scene            currentScene        = null;
  private SceneState       state               = SceneState.DESTROYED;
  private SceneFactory     sceneFactory;
  /**
   * True only while switchScene runs; onTouch then consumes touches without passing them on.
   */
  private boolean          switchingScene;
  /**
   * Set when switching away from an existing scene and cleared by the next update.
   */
  private boolean          showingSwitchView;
  private MessageStore     messageQueue;

  private SceneSwitchListener listener;
  
  private GameContext      gameContext;

  public DefaultSceneManager(final SceneFactory sceneFactory, SceneSwitchListener listener)
  {
    this.sceneFactory = sceneFactory;
    this.listener = listener;
  }

  @Override
  public void restart()
  {
    if (currentScene == null)
    {
      Logger.info("no restart currentScene: " + currentSceneId);
    }
    else
    {
      // The restart is deferred until a later onFrame dispatches the queued message.
      Logger.info("async restart currentScene: " + currentSceneId);
      // 重启场景消息
      enqueueMessage(9445002, null);
    }
  }

  public void enterFirstScene()
  {

    int startSceneId = getGameContext().getConfig().getStartSceneId();

    switchScene(startSceneId);
    
    Logger.info("entry first scene: " + startSceneId);
  }
  
  
  public final GameContext getGameContext()
  {
    return this.gameContext;
  }

  @Override
  public void init()
  {
    // The store exists only after init, so restart and onFrame depend on init having run.
    messageQueue = new SingleMessageStore();

    //  场景加载
    enterFirstScene();
  }

  @Override
  public void onFrame(final long elapsedTime)
  {
    // A scene must exist here; after releaseScene both this check and the call below fail.
    DebugChecks.checkNotNull(this.currentScene);

    // 派发消息
    dispatchMessages();

    // 执行场景逻辑
    this.currentScene.onFrame(elapsedTime);
    
  }


  private void checkSceneReady()
  {
    if (this.currentScene == null)
    {
      throw new RuntimeException("错误： 当前场景为null");
    }
  }

  /**
   * 服装装扮
   */
  private void dressCloth(Object3D c3d, String clothId, String file, boolean isDefault)
  {
    Log.d("Scene3D dress", "dress cloth: " + file);

    // Replacing the texture under the same name keeps every object that uses clothId pointed at
    // the new image. preWarm then uploads it before the next draw.
    TextureManager manager = TextureManager.getInstance();
    Texture cloth = manager.getTexture(clothId);
    manager.unloadTexture(this.gameContext.getFrameBuffer(), cloth);
    manager.replaceTexture(clothId, Loaders.textures.loadTexture(file, isDefault));
    manager.preWarm(this.gameContext.getFrameBuffer());
  }

  private void dispatchMessages()
  {
    // At most one message is handled per call, and it is popped only after handling.
    if (!messageQueue.hasMessage())
    {
      return;
    }

    final int id = messageQueue.getWhat();
    final Object[] data = messageQueue.getData();

    // Handle the current message
    handleMessage(id, data);

    // Dispose the message
    messageQueue.pop();
  }

  private boolean isSwitching()
  {
    return switchingScene;
  }

  // 释放当前场景
  private void destroyScene()
  {
    if (currentScene != null)
    {
      long start = System.currentTimeMillis();
      Log.d("scene", "destroy scene: " + currentSceneId);
      
      currentScene.unload();
      // This reads currentScene.isReady(), so it must run before currentScene is cleared.
      recordPreviousScene();
      currentScene = null;

      System.gc();
      Log.d("scene", "destroy scene time: " + (System.currentTimeMillis() - start) + " ms");
    }
  }

  private void restartScene()
  {
    Logger.info("restart currentScene: " + currentSceneId);

    // Save the scene ids
    final int sceneId = currentSceneId;
    // Setting currentSceneId to -1 below lets switchScene reload the same id instead of skipping
    // it. The reload then makes destroyScene overwrite the previous and main ids, so they are
    // saved here.
    final int previousId = previousSceneId;
    final int mainId = mainSceneId;

    // Kill current scene
    currentSceneId = -1;

    // Reload the scene
    switchScene(sceneId);

    // Restore
    mainSceneId = mainId;
    // With previous 2 and current 5, the reload records previousSceneId as -1, and this puts it
    // back to 2.
    previousSceneId = previousId;
  }

  private void enqueueMessage(final int id, final Object[] data)
  {
    messageQueue.addMessage(id, data);
  }

  private void handleMessage(final int id, final Object[] data)
  {
    switch (id)
    {
      // 切换场景
      case 9445000:
        // data[0] must hold the scene id as an Integer.
        int sceneId = (Integer) data[0];
        switchScene(sceneId);
        System.gc();
        break;
      case 9445001:
        // 装扮
        Assert.assertNotNull(data);
        // data holds the Object3D, the texture name, the file path and a Boolean default flag, in
        // that order.
        dressCloth((Object3D) data[0], (String) data[1], (String) data[2], ((Boolean) data[3]).booleanValue());
        break;
      // 重启场景
      case 9445002:
        restartScene();
        break;
      default:
        break;
    }
  }
  
  protected final void onSwitchStart()
  {
    if(listener != null)
    {
      listener.onLoadStarted();
    }
  }

  protected final void onSwitchEnd()
  {
    if(listener != null)
    {
      listener.onLoadFinished();
    }
  }

  private Scene buildScene(int id)
  {
    return this.sceneFactory.createScene(id);
  }
  
  protected final void switchScene(final int id)
  {
    Logger.info("switch scene from " + currentSceneId + " to " + id);

    long start = System.currentTimeMillis();

    // Switching to the scene already shown does nothing; restartScene clears currentSceneId to get
    // past this check.
    if (id != currentSceneId)
    {

      // 切换动画
      if (this.currentScene != null)
      {
        Logger.info("show scene switching view");
        // The listener's onLoadStarted fires here as the view is shown. onLoadFinished follows
        // in update, after the new scene's first update.
        onSwitchStart();
        showingSwitchView = true;
      }

      // Signal start of switch
      switchingScene = true;
      setState(SceneState.STOPING);

      // The old scene is unloaded before the new one is built, so the two are not loaded together
      // here.
      destroyScene();
      setState(SceneState.CREATING);
      createScene(id);
      switchingScene = false;
      setState(SceneState.RUNNING);
      
      long used = System.currentTimeMillis() - start;
      Logger.info("switch scene finish, total time is: " + used);

      Logger.info("reset delta time!");
      
      // Reset the delta
      this.getGameContext().getController().stop();
    }
  }

  private void createScene(int id)
  {
    long sTime = System.currentTimeMillis();

    Log.d("scene", "build and set current scene: " + id);
    currentScene = buildScene(id);

    long bTime =  System.currentTimeMillis();
    
    Log.d("scene", "build scene time: " + (bTime - sTime));
    
    currentScene.load();
    
    // The id is taken from the built scene rather than the requested one, and later switchScene
    // calls compare against it.
    currentSceneId = currentScene.getSceneId();

    long eTime = System.currentTimeMillis();

    Log.d("scene", "total init time: " + (eTime - sTime));
  }

  private void recordPreviousScene()
  {
    if (currentScene.isReady())
    {
      mainSceneId = currentSceneId;
      Log.d("scene", "set last mainSceneId: " + mainSceneId);
    }

    previousSceneId = currentSceneId;
  }

  private void setState(SceneState state)
  {
    this.state = state;
  }

  @Override
  public void onRelease()
  {
    this.currentScene.onRelease();
  }

  @Override
  public void onSizeChanged(int width, int height)
  {
    this.currentScene.resizeWithFrameBuffer(this.getGameContext().getFrameBuffer(), width, height);
  }
  
  @Override
  public void pause()
  {
    if (this.currentScene != null)
    {
    	this.currentScene.pause();
      setState(SceneState.PAUSE);
    }
  }

  @Override
  public void resume()
  {
    if (this.currentScene != null)
    {
      this.currentScene.resume();
    }
  }

  @Override
  public boolean onTouch(MotionEvent event)
  {
    boolean result = true;
    // During a switch, touches are reported as consumed; with no scene, they are reported as
    // unhandled.
    if (isSwitching())
    {
      Logger.info("defaultSceneManager: switching scene, disable touch");
    }
    else if (this.currentScene != null)
    {
      // The scene's onTouch runs only when dispatchTouch did not take the event.
      if (!this.currentScene.dispatchTouch(event))
      {
        result = this.currentScene.onTouch(event);
      }
    }
    else
    {
      result = false;
    }

    return result;
  }


  @Override
  public void update(World world, FrameBuffer frameBuffer, long deltaTime)
  {
    this.currentScene.onDraw(world, frameBuffer, deltaTime);
    
    // 处理切换视图
    if (showingSwitchView)
    {
      Logger.info("close scene switching view"); 
      // This runs after the new scene's first draw, so the listener hears of the end only once the
      // scene has drawn.
      onSwitchEnd();
      showingSwitchView = false;
    }
  }

  @Override
  public void releaseScene()
  {
    Logger.info("destroy current scene");
    if(this.currentScene != null)
    {
      this.currentScene.unload();
      // currentSceneId is kept, so a later switchScene to that same id does nothing and leaves no
      // scene.
      this.currentScene = null;
    }     
  }

  @Override
  public void sendMessage(int msgId, Object data)
  {
    // Throws when there is no current scene.
    checkSceneReady();  
    this.currentScene.postMessage(msgId, data);
  }

  @Override
  public void sendMessageArray(int msgId, Object[] data)
  {
    checkSceneReady();
    this.currentScene.postMessageArray(msgId, data);
  }

  @Override
  public void setGameContext(GameContext gameContext)
  {
    DebugChecks.checkNotNull(gameContext);
    this.gameContext = gameContext;
    this.sceneFactory.setGameContext(gameContext);
  }
}
