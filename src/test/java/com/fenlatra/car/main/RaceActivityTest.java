/*
 * Opens RaceActivity with the state SelectMap would leave, then steps the race by calling the GL
 * view's renderer from the test thread. The main looper is idled after each frame, so UI work the
 * renderer posts runs in order. open, firstFrame and runCountdown must be called in that order.
 * open builds the activity and its loading dialog, firstFrame draws the frame that swaps that
 * dialog for the HUD and countdown, and runCountdown drives the countdown to the race start. race
 * reads the current scene's race by reflection, so tests can check its state and mode.
 */
package com.fenlatra.car.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component.ComponentType;
import com.fenlatra.car.R;
import com.fenlatra.car.TestGame;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.data.ItemConfig;
import com.fenlatra.car.loader.LoadingScreen;
import com.fenlatra.car.race.BaseRace;
import com.fenlatra.car.scene.GameScene;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.dialog.LoadingDialog;
import com.fenlatra.car.view2d.game.GameTimer;
import com.fenlatra.car.view2d.game.StartCountdownView;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.selectmap.SelectMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The race screen as SelectMap opens it; the test drives the renderer the GL thread would drive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RaceActivityTest {
	/**
	 * Set by open and used by every helper after it.
	 */
	private ActivityController<RaceActivity> controller;
	private RaceActivity activity;
	private GLSurfaceView.Renderer renderer;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		// What the menu, SelectCar and SelectMap have set up before the race opens.
		TestGame.raceReady(app);
		// Stage and gallery as SelectMap sets them; a test that needs another stage overrides them
		// before open.
		PlayerState.mapIndex = 1;
		PlayerState.galleryIndex = 0;
		GameSettings.goldRaceMode = false;
	}

	/** The engine, the loading dialog and its preload, the GL view. */
	private void open() {
		controller = Robolectric.buildActivity(RaceActivity.class).setup();
		activity = controller.get();
		assertTrue(LoadingScreen.isShowing());
		Dialog loading = ShadowDialog.getLatestDialog();
		// Idling runs the preload that the loading dialog posted; the progress and the loaded
		// sound below confirm it ran.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, ((ProgressBar) loading.findViewById(R.id.progressBar)).getProgress());
		assertTrue(SoundPlayer.getInstance().isLoaded(R.raw.go));
		ViewGroup view3d = activity.findViewById(R.id.view_3d);
		GLSurfaceView gl = (GLSurfaceView) view3d.getChildAt(0);
		// mRenderer is a private field of GLSurfaceView; holding it lets the test draw frames
		// without a GL thread.
		renderer = ReflectionHelpers.getField(gl, "mRenderer");
	}

	/** The first frame closes the loading dialog and shows the HUD and the countdown. */
	private void firstFrame() {
		// Created and sized as the GL thread would do before any frame; 800x480 matches the canvas
		// that runCountdown draws into.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		frame();
		assertFalse(LoadingScreen.isShowing());
		assertNotNull(activity.findViewById(R.id.game_pause));
		assertNotNull(countdown());
	}

	private void frame() {
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the 2D layer on every call instead of caching, since a restart replaces the view;
	 * returns null when none is present.
	 */
	private StartCountdownView countdown() {
		ViewGroup layer = activity.findViewById(R.id.view_2d);
		for (int i = 0; i < layer.getChildCount(); i++) {
			if (layer.getChildAt(i) instanceof StartCountdownView) {
				return (StartCountdownView) layer.getChildAt(i);
			}
		}
		return null;
	}

	private BaseRace race() {
		// The renderer's scene manager and its current scene are private, so reflection reaches
		// the GameScene that owns the race.
		Object scenes = ReflectionHelpers.getField(renderer, "sceneManager");
		return ((GameScene) ReflectionHelpers.getField(scenes, "currentScene")).getRace();
	}

	@Test
	public void theCountdownStartsTheRaceAndItsClock() {
		open();
		firstFrame();
		assertEquals(BaseRace.RaceState.STOP, race().getState());
		runCountdown(countdown());
		frame();
		assertEquals(BaseRace.RaceState.START, race().getState());
		assertEquals(View.GONE, countdown().getVisibility());
		long time = GameTimer.getInstance().getTime();
		// Under Robolectric's clock, SystemClock.sleep advances time by exactly 500 ms, so a
		// running timer must read exactly 500 more.
		SystemClock.sleep(500);
		assertEquals(time + 500, GameTimer.getInstance().getTime());
	}

	private void click(int id) {
		// Looks in the latest dialog first and falls back to the activity, so one helper clicks
		// both pause-menu and HUD buttons; some dialog must already have been shown, which the
		// loading dialog ensures.
		View v = ShadowDialog.getLatestDialog().findViewById(id);
		if (v == null) {
			v = activity.findViewById(id);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A click of the pause menu or HUD, and the race's next frame. */
	private void press(int id) {
		click(id);
		frame();
	}

	private int bg(int id) {
		// Compares the resource id that the background was created from, so digit images are
		// checked without comparing bitmaps.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theHudShowsTheRaceAndItsItemsActOnIt() {
		open();
		firstFrame();
		runCountdown(countdown());
		frame();
		// Lap 1 of the road's laps, last of seven cars.
		assertEquals(DigitImages.get25pxNumImage(1), bg(R.id.game_current_group));
		assertEquals(DigitImages.get72pxDigitImage(7), bg(R.id.game_current_ranking));

		// A held missile stops the car ahead, and its hit shows.
		press(R.id.itme_2);
		assertEquals(2, PlayerState.getTwo());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.missile_hit).getVisibility());

		// A random item, the first one with the new player's guide, is taken with a click.
		PlayerState.guideShown = true;
		GameTimer.getInstance().getController().showRandomItem("SpeedUp");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_hand).getVisibility());
		assertFalse(PlayerState.guideShown);
		press(R.id.game_random);
		assertEquals(View.GONE, activity.findViewById(R.id.game_random).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.guide_hand).getVisibility());
		ComMove player = (ComMove) race().getSegment(0).getComponent(ComponentType.MOVE);
		// After SpeedUp, segment 0's max speed is its base plus exactly ItemConfig.upValue.
		assertEquals(player.baseMaxSpeed + ItemConfig.upValue, player.maxSpeed, 0.01f);

		// With none held the button buys one: billing refuses here.
		PlayerState.setThree(0);
		press(R.id.itme_3);
		assertEquals(0, PlayerState.getThree());
		assertEquals(activity.getString(R.string.buy_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePauseMenuContinuesOrRestartsTheRace() {
		open();
		firstFrame();
		runCountdown(countdown());
		frame();
		press(R.id.game_pause);
		assertEquals(BaseRace.RaceState.PAUSE, race().getState());
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// While paused the timer stands still: 500 ms of clock time leave it unchanged.
		long time = GameTimer.getInstance().getTime();
		SystemClock.sleep(500);
		assertEquals(time, GameTimer.getInstance().getTime());

		press(R.id.dialog_game_continue);
		assertFalse(menu.isShowing());
		assertEquals(BaseRace.RaceState.START, race().getState());
		SystemClock.sleep(500);
		// This uses >= rather than equality, allowing for time that the resume and its frame add.
		assertTrue(GameTimer.getInstance().getTime() >= time + 500);

		// Kept to show that a restart builds a new countdown view rather than reusing this one.
		StartCountdownView first = countdown();
		press(R.id.game_pause);
		press(R.id.dialog_game_again);
		assertEquals(BaseRace.RaceState.STOP, race().getState());
		assertEquals(0, GameTimer.getInstance().getTime());
		assertNotNull(countdown());
		assertFalse(first == countdown());
	}

	@Test
	public void leavingTheScreenPausesAndExitReleasesTheRace() {
		open();
		firstFrame();
		runCountdown(countdown());
		frame();
		// Pausing the activity pauses the race and shows the pause menu; resume leaves that menu
		// up, so its exit button can still be clicked below.
		controller.pause();
		assertEquals(BaseRace.RaceState.PAUSE, race().getState());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		controller.resume();

		// Held before the exit, because afterwards the race can no longer be reached through the
		// scene.
		BaseRace race = race();
		press(R.id.dialog_game_exit);
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectMap.class.getName(), next.getComponent().getClassName());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.view_2d)).getChildCount());
		// The race's 3D side goes on the GL thread's next frame.
		assertNull(race.getTrack());
	}

	@Test
	public void nextGoesToTheNextStagesRaceOrToSelectMap() {
		// Gold stage 50 at gallery 1: after the gold finish, the next stage is 3, a normal race
		// built in the same activity.
		PlayerState.mapIndex = 50;
		PlayerState.galleryIndex = 1;
		GameSettings.goldRaceMode = true;
		open();
		firstFrame();
		assertEquals(BaseRace.RaceMode.GOLD, race().getMode());
		GameTimer.getInstance().showFinishGold(100, 0);
		click(R.id.gold_finish_next);
		assertEquals(3, PlayerState.mapIndex);
		// The scene is rebuilt on the GL thread, which waits for the loading dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		// The frame runs on its own thread because it blocks until the main thread shows the
		// loading dialog; the test keeps idling the main looper until that thread ends, or both
		// would wait forever.
		Thread gl = new Thread(() -> renderer.onDrawFrame(null));
		gl.start();
		while (gl.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs what the frame posted last, so the new loading dialog has closed
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertFalse(LoadingScreen.isShowing());
		assertEquals(BaseRace.RaceMode.NORMAL, race().getMode());
		assertEquals(BaseRace.RaceState.STOP, race().getState());
		assertNotNull(countdown());
		assertNotNull(activity.findViewById(R.id.game_pause));

		// After gold stage 52 comes stage 14, not yet raced: SelectMap shows it.
		PlayerState.mapIndex = 52;
		PlayerState.galleryIndex = 12;
		GameTimer.getInstance().showFinishGold(100, 0);
		click(R.id.gold_finish_next);
		Intent selectMap = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectMap.class.getName(), selectMap.getComponent().getClassName());
		assertEquals(1, selectMap.getIntExtra("state", 0));
	}

	/**
	 * The countdown draws its four frames, then hands over to the UI thread. Robolectric's surface
	 * gives no canvas, so the view is given a holder drawing into a bitmap.
	 */
	private void runCountdown(StartCountdownView view) {
		// An 800x480 bitmap, matching the frame size the holder reports.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		// Counts posted frames; it is an array so the anonymous holder can change it.
		final int[] drawn = new int[1];
		SurfaceHolder holder = new CanvasHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas;
			}

			@Override
			public void unlockCanvasAndPost(Canvas c) {
				drawn[0]++;
			}
		};
		// Replaces the view's private holder so its drawing goes through this one.
		ReflectionHelpers.setField(view, "holder", holder);
		view.surfaceCreated(holder);
		// Waits up to 8 s of wall time for the view to hide itself; yield lets the drawing thread
		// run between idles.
		long end = System.currentTimeMillis() + 8000;
		while (view.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
			Thread.yield();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly four unlockCanvasAndPost calls, one per countdown frame.
		assertEquals(4, drawn[0]);
	}

	/**
	 * Stubs the SurfaceHolder methods the countdown doesn't use, leaving lockCanvas and
	 * unlockCanvasAndPost to subclasses; lockCanvas(Rect) ignores the dirty area and returns the
	 * whole canvas.
	 */
	private abstract static class CanvasHolder implements SurfaceHolder {
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 800, 480); }
		public Surface getSurface() { return null; }
	}
}
