/*
 * Drives the frame loop on the GL thread. onSurfaceChanged makes the frame buffer and enters the
 * start scene on its first call. onDrawFrame runs the updater, advances the game while RUNNING,
 * draws, and requests the next frame unless paused. state and updater are volatile, so a change
 * made from another thread is seen by the next frame.
 */
package com.belletra.f3d.components;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.framework.GameCallback;
import com.belletra.f3d.opengl.GlInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 游戏渲染器: the game loop on the GL thread. The first surface size builds the frame buffer and
 * enters the start scene; every frame then runs the updater, the scene's logic and its draw step
 * with the milliseconds since the previous frame, draws the world and asks for the next frame
 * while the game runs.
 * <p>
 * STOP means the frame clock is reset: the next frame starts the game again with an elapsed time
 * of 0. PAUSE holds the game until resume().
 */
public final class GameRenderer implements GLSurfaceView.Renderer, GameController {
    private final GameContext context;
    private final SceneManager sceneManager;
    private final InputReceiver input;

    private volatile GameState state = GameState.STOP;
    private volatile Updater updater;
    private GameCallback callback;
    private int maxFps = 60;
    /**
     * Start of the previous frame; 0 when the clock was reset.
     */
    private long lastTime;
    private FrameBuffer buffer;
    /**
     * Keeps onReady to one call, made after the first drawn frame.
     */
    private boolean readyNotified;
    private boolean released;

    GameRenderer(GameContext context, SceneManager sceneManager, InputReceiver input) {
        this.context = context;
        this.sceneManager = sceneManager;
        this.input = input;
    }

    public void setCallback(GameCallback callback) {
        this.callback = callback;
    }

    void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.info("surface created");
        if (GameConfig.debugEnabled) {
            GlInfo.logGlInfo(context.getContext());
            GlInfo.logGlStates(context.getContext());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.info("surface changed: " + width + " x " + height);
        // The first size only builds the buffer and enters the start scene; later sizes dispose
        // the old buffer and reach the input receiver.
        boolean first = buffer == null;
        if (!first) {
            buffer.dispose();
        }
        buffer = new FrameBuffer(width, height);
        context.setFrameBuffer(buffer);
        if (first) {
            sceneManager.init();
        } else {
            input.onSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // No frame runs before the first surface size, nor ever after release.
        if (buffer == null || released) {
            return;
        }
        // Read once into a local, since another thread may replace the field; the updater runs
        // every frame in any state.
        Updater current = updater;
        if (current != null) {
            current.update();
            // The updater may have called release, whose scene is already gone, so the frame stops
            // here.
            if (released) {
                return;
            }
        }
        if (state == GameState.STOP) {
            start();
        }
        if (state == GameState.RUNNING) {
            long elapsed = nextElapsed();
            input.onFrame(elapsed);
            sceneManager.update(context.getWorld(), buffer, elapsed);
        }
        // Drawing happens in every state, so a paused game keeps its last world on screen.
        draw(context.getWorld());

        if (!readyNotified) {
            readyNotified = true;
            if (callback != null) {
                callback.onReady();
            }
        }
        // While paused no frame is requested; resume, setUpdater and onHostResume each request
        // one.
        if (state != GameState.PAUSE) {
            requestRender();
        }
    }

    /**
     * Waits out the rest of the frame time that maxFps allows, then returns the milliseconds since
     * the previous frame (0 after a reset).
     */
    private long nextElapsed() {
        long now = SystemClock.uptimeMillis();
        // A lastTime of 0, set by start, stop, resume or onHostResume, makes the first frame after
        // them report 0 rather than the time spent away.
        if (lastTime == 0) {
            lastTime = now;
            return 0;
        }
        // With maxFps 60 the budget is 1000 / 60 = 16 ms. If 5 ms have passed since the previous
        // frame, it sleeps 11 and reports about 16; after 40 ms it does not sleep and reports 40.
        long wait = 1000 / maxFps - (now - lastTime);
        if (wait > 0) {
            SystemClock.sleep(wait);
            now = SystemClock.uptimeMillis();
        }
        long elapsed = now - lastTime;
        lastTime = now;
        return elapsed;
    }

    private void draw(World world) {
        buffer.clear();
        world.renderScene(buffer);
        world.draw(buffer);
        buffer.display();
    }

    private void requestRender() {
        // Nothing is requested while the context holds no game view.
        if (context.getGameView() != null) {
            context.getGameView().requestRender();
        }
    }

    @Override
    public void setUpdater(Updater updater) {
        this.updater = updater;
        requestRender();
    }

    @Override
    public int getMaxFps() {
        return maxFps;
    }

    @Override
    public void start() {
        state = GameState.RUNNING;
        lastTime = 0;
        requestRender();
    }

    @Override
    public void stop() {
        state = GameState.STOP;
        // No frame is requested here; the next frame that runs sees STOP and restarts the game at
        // elapsed 0.
        lastTime = 0;
    }

    @Override
    public void pause() {
        state = GameState.PAUSE;
        input.pause();
    }

    @Override
    public void resume() {
        state = GameState.RUNNING;
        lastTime = 0;
        input.resume();
        requestRender();
    }

    /**
     * The host screen is back: its surface shows the current frame again. The game's state is
     * kept, a paused game stays paused.
     */
    @Override
    public void onHostResume() {
        lastTime = 0;
        requestRender();
    }

    /**
     * Ends the loop: the current scene is released and no frame runs any more.
     */
    @Override
    public void release() {
        released = true;
        // STOP alone would restart the game on the next frame; the released flag keeps onDrawFrame
        // from getting that far.
        state = GameState.STOP;
        sceneManager.releaseScene();
    }

    @Override
    public GameState getState() {
        return state;
    }
}
