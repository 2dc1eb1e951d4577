/*
 * Exercises the engine under Robolectric with a scene that logs each callback. The first test
 * drives GameRenderer by hand through load, running, frame timing, pause and resume, a restart
 * from the message dispatcher, touch and release, and compares the log after each step. The second
 * builds a GameActivity and checks the GL view's place in the layout, checks that screen pause and
 * resume reach the engine's state, that GameGlobals.handler delivers messages to
 * handleGameMessage, and that finishing clears it.
 */
package com.belletra.f3d.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitchListener;
import com.belletra.f3d.config.GameOptions;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController.GameState;
import com.belletra.f3d.game.DefaultGameComponents;
import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.scene.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {
    /**
     * Static so that scenes built by TestFactory and the switch listener can write to it; being
     * static it outlives each test, so the first test clears it before starting.
     */
    private static final List<String> log = new ArrayList<String>();

    private static class TestScene extends Scene {
        TestScene(int id, GameContext context) {
            super(id, context);
        }

        @Override
        protected void initWorld(World world) {
            // Logged as load plus the id each time a world is built, which marks every scene load
            // in the log.
            log.add("load " + getSceneId());
        }

        @Override
        protected void initCamera(World world) {
        }

        @Override
        protected void render(World world, FrameBuffer frameBuffer, long timeElapsed) {
            log.add("frame " + timeElapsed);
        }

        @Override
        public void onDraw(World world, FrameBuffer frameBuffer, long renderTime) {
            log.add("draw " + renderTime);
        }

        @Override
        protected boolean handleTouch(MotionEvent e, World world, FrameBuffer frameBuffer) {
            log.add("touch " + e.getAction());
            return true;
        }
    }

    private static class Options implements GameOptions {
        public int getDensity() { return 1; }
        public boolean isFullscreen() { return false; }
        public int getFrameRate() { return 1; }
        public boolean isEnabled() { return false; }
        /**
         * Scene 7 is the one the engine loads first, so the log reads load 7.
         */
        public int getStartSceneId() { return 7; }
        public void init(Context context) { }
    }

    private static class TestFactory extends SceneFactory {
        @Override
        public Scene createScene(int id) {
            return new TestScene(id, getGameContext());
        }
    }

    /**
     * Public and static so Robolectric can build it; startGame runs only after the base onCreate
     * returns.
     */
    public static class TestActivity extends GameActivity {
        final List<Integer> messages = new ArrayList<Integer>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startGame();
        }

        @Override
        protected void handleGameMessage(Message msg) {
            messages.add(msg.what);
        }

        @Override
        protected GameOptions getSettings() {
            return new Options();
        }

        @Override
        protected String getGameName() {
            return "A";
        }

        @Override
        protected SceneFactory getSceneFactory() {
            return new TestFactory();
        }
    }

    /**
     * Returns what was logged since the last drain and empties the log, so each assert sees only
     * one step's calls.
     */
    private List<String> drain() {
        List<String> out = new ArrayList<String>(log);
        log.clear();
        return out;
    }

    @Test
    public void rendererDrivesTheStartSceneThroughItsStates() {
        log.clear();
        GameEngine engine = GameRegistry.create("T", RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), new Options(),
                new DefaultGameComponents(null, new TestFactory(), new SceneSwitchListener() {
                    @Override
                    public void onLoadStarted() {
                        log.add("show");
                    }

                    @Override
                    public void onLoadFinished() {
                        log.add("close");
                    }
                }), null);
        GameContext context = engine.getGameContext();
        assertTrue(engine.getGLView() instanceof GameView);
        assertSame(engine.getGLView(), context.getGameView());
        GameRenderer renderer = (GameRenderer) context.getController();
        final boolean[] ready = { false };
        engine.setCallback(new GameCallback() {
            @Override
            public void onReady() {
                ready[0] = true;
            }
        });

        // There is no GL here, so the surface callbacks are called by hand; the first scene loads
        // without the switch listener's show and close.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 240);
        assertEquals(Arrays.asList("load 7"), drain());
        // The first frame reports 0 ms, fires onReady and puts the engine in RUNNING.
        renderer.onDrawFrame(null);
        assertTrue(ready[0]);
        assertEquals(GameState.RUNNING, engine.getState());
        assertEquals(Arrays.asList("frame 0", "draw 0"), drain());

        // Robolectric's SystemClock.sleep moves the simulated clock, so the next frame sees
        // exactly 40 ms.
        SystemClock.sleep(40);
        renderer.setUpdater(() -> log.add("updater"));
        renderer.onDrawFrame(null);
        // The updater runs before the scene's frame and draw.
        assertEquals(Arrays.asList("updater", "frame 40", "draw 40"), drain());
        renderer.setUpdater(null);

        // The frame time is held to maxFps: a frame right after the last waits its 16 ms.
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("frame 16", "draw 16"), drain());

        renderer.pause();
        assertEquals(GameState.PAUSE, engine.getState());
        // Paused frames render nothing, however long the wait.
        SystemClock.sleep(500);
        renderer.onDrawFrame(null);
        assertEquals(0, drain().size());
        renderer.resume();
        renderer.onDrawFrame(null);
        // The paused time is not counted: the first frame after resume reports 0.
        assertEquals(Arrays.asList("frame 0", "draw 0"), drain());

        engine.getMessageDispatcher().restart();
        // restart only queues the switch; the next frame carries it out.
        assertEquals(0, drain().size());
        SystemClock.sleep(20);
        renderer.onDrawFrame(null);
        // The switch wraps the new scene's load and first frame in show and close, and leaves the
        // state at STOP.
        assertEquals(Arrays.asList("show", "load 7", "frame 20", "draw 20", "close"), drain());
        assertEquals(GameState.STOP, engine.getState());
        SystemClock.sleep(20);
        renderer.onDrawFrame(null);
        // The frame after the switch still renders and starts again from 0 ms.
        assertEquals(Arrays.asList("frame 0", "draw 0"), drain());

        engine.getGLView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Arrays.asList("touch " + MotionEvent.ACTION_DOWN), drain());
        // The view passes the touch to the scene, and the context's touch data records it as held.
        assertTrue(context.getTouchData().isTouchHeld());

        // The game's last updater releases the loop: the scene goes and no frame runs after it.
        renderer.setUpdater(() -> renderer.release());
        renderer.onDrawFrame(null);
        // State and log confirm that the release took effect within the same frame.
        assertEquals(GameState.STOP, engine.getState());
        assertEquals(0, drain().size());
    }

    @Test
    public void activityShowsTheGameAndPausesItWithTheScreen() {
        // setup takes the activity through create, start and resume.
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = screen.get();
        GameEngine engine = activity.getEngine();
        ViewGroup main = (ViewGroup) activity.findViewById(com.belletra.f3d.R.id.woo3d_main);
        assertSame(main, engine.getGLView().getParent());
        GameRenderer renderer = (GameRenderer) engine.getGameContext().getController();
        // The size callback is invoked by hand before the first frame.
        renderer.onSurfaceChanged(null, 320, 240);
        renderer.onDrawFrame(null);

        // The activity's pause and resume reach the engine as PAUSE and RUNNING.
        screen.pause();
        assertEquals(GameState.PAUSE, engine.getState());
        screen.resume();
        assertEquals(GameState.RUNNING, engine.getState());

        GameGlobals.handler.sendEmptyMessage(3400);
        // The message only arrives once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3400), activity.messages);
        assertSame(GameGlobals.handler, engine.getHandler());
        activity.finish();
        assertNull(GameGlobals.handler);
    }
}
