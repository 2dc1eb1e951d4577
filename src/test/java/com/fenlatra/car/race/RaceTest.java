/*
 * Drives a whole race through the engine under Robolectric, with no real GL surface. setUp builds
 * the game context through GameRegistry with a CarSceneFactory subclass that keeps the scene it
 * creates, and it blocks until the LoadingScreen has finished. enter() sets the static stage and
 * mode, then fires the first surface size so the scene is built, skips the countdown and runs one
 * frame. put() and pass() then move cars by placing their models on track waypoints, with a frame
 * after each placement, and the tests read lap, ranking, state and speeds back from the race.
 * Everything else (PlayerState, GameSettings, RaceActivity.instance) is static and shared with the
 * code under test, so each value must be set before the step that reads it.
 */
package com.fenlatra.car.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.threed.jpct.SimpleVector;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.components.Loadable;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.framework.GameRegistry;
import com.belletra.f3d.game.DefaultGameComponents;
import com.belletra.f3d.scene.Scene;
import com.fenlatra.car.R;
import com.fenlatra.car.action.GameActions;
import com.fenlatra.car.config.ConfigLoader;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.config.PlatformConfig;
import com.fenlatra.car.data.ItemConfig;
import com.fenlatra.car.loader.CarSceneFactory;
import com.fenlatra.car.loader.LoadingScreen;
import com.fenlatra.car.main.RaceActivity;
import com.fenlatra.car.screen.ScreenInfo;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.game.GameTimer;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The race as the engine runs it: scene 1 built by CarSceneFactory on the first surface size,
 * messages sent the way the HUD sends them, frames run by the scene; cars are put on the track's
 * waypoints to drive them round.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RaceTest {
	private Activity activity;
	private GameContext context;
	/**
	 * Stays null until enter() fires onSurfaceChanged and the controller asks the factory override
	 * below for a scene; race and track are filled from it in enter().
	 */
	private com.fenlatra.car.scene.GameScene scene;
	private BaseRace race;
	private RaceTrack track;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		// Process-wide singletons and save data are set up before the game context is created; the
		// tests later read PlayerState money and records through them.
		SoundPlayer.createSingleton(app);
		ScreenInfo.init(app);
		ConfigLoader.init(app);
		SaveManager.loadCars(app);
		SaveManager.loadOrCreateSave(app);
		// The registry name "CAR" is the one pauseHoldsTheRaceAndAgainRestartsIt uses to reach the
		// scene by name. The main-looper Handler means posted work runs only when the tests idle
		// the shadow looper.
		context = GameRegistry.create("CAR", app, new Handler(Looper.getMainLooper()), new PlatformConfig(),
				new DefaultGameComponents(null, new CarSceneFactory() {
					@Override
					public Scene createScene(int id) {
						// Keeps the created scene so the tests can call onFrame and onDraw on it
						// directly instead of waiting for a GL thread.
						scene = (com.fenlatra.car.scene.GameScene) super.createScene(id);
						return scene;
					}
				}, null), null).getGameContext();
		// The race screen's 2D layer, and what its loading screen shows and loads.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.match_activity);
		GameTimer.init(activity);
		// Code that reaches the race screen through this static finds the test activity, whose
		// match_activity layout holds the game_random and last_notice views checked in the gold
		// race.
		RaceActivity.instance = activity;
		// A one-element array, so the anonymous callback can flip a value the enclosing method can
		// see.
		final boolean[] loaded = new boolean[1];
		new LoadingScreen().load(app, new Loadable.LoadCallback() {
			@Override
			public void onLoadFinished() {
				loaded[0] = true;
			}
		});
		// Each pass sleeps, then idles the main looper so whatever the loader has posted there can
		// run. There is no time limit, so a load that never calls back hangs the test.
		while (!loaded[0]) {
			SystemClock.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Both statics are read while the scene is built, so they must be set before onSurfaceChanged.
	 * For example, enter(50, true) gives a GOLD race with a single segment, while enter(1, false)
	 * gives NORMAL with seven.
	 */
	private void enter(int stage, boolean goldRaceMode) {
		PlayerState.mapIndex = stage;
		GameSettings.goldRaceMode = goldRaceMode;
		((GLSurfaceView.Renderer) context.getController()).onSurfaceChanged(null, 800, 480);
		race = scene.getRace();
		track = (RaceTrack) race.getTrack();
		// Skips the countdown, so the frame that follows already drives the cars.
		GameActions.onCountdownFinished();
		scene.onFrame(1);
	}

	private ComModel model(int car) {
		// Segment index 0 is the player's car; the other indices are the opponents.
		return (ComModel) race.getSegment(car).getComponent(ComponentType.MODEL3D);
	}

	private ComMove move(int car) {
		return (ComMove) race.getSegment(car).getComponent(ComponentType.MOVE);
	}

	/**
	 * Clearing first makes the translation absolute, so the car lands exactly on the given point.
	 * The frame afterwards lets the race notice the new position.
	 */
	private void put(int car, SimpleVector at) {
		model(car).getModel3D().clearTranslation();
		model(car).getModel3D().translate(at);
		scene.onFrame(1);
	}

	/** The frame's draw step, which hands the race to the HUD. */
	private void draw() {
		scene.onDraw(context.getWorld(), context.getFrameBuffer(), 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts the car on its next waypoints one after the other. */
	private void pass(int car, int waypoints) {
		WaypointComponent w = (WaypointComponent) race.getSegment(car).getComponent(ComponentType.WAYPOINT);
		// w.next is read again on every turn, so each put targets the waypoint after the one just
		// reached. pass(car, track.waypoints.length) therefore drives exactly one lap.
		for (int i = 0; i < waypoints; i++) {
			put(car, track.waypoints[w.next]);
		}
	}

	@Test
	public void lapsAndRankingFollowTheWaypoints() {
		enter(1, false);
		assertEquals(BaseRace.RaceMode.NORMAL, race.getMode());
		assertEquals(7, race.getSegmentCount());
		// Seven cars with the player on the last grid slot, so the player starts ranked 7th.
		assertEquals(7, race.gameScene.getRanking());

		// A waypoint out of turn does not count.
		put(0, track.waypoints[3]);
		assertEquals(1, race.gameScene.getLap());
		// The same waypoints taken in order complete a lap: lap 1 becomes 2 and the player moves
		// to first.
		pass(0, track.waypoints.length);
		assertEquals(2, race.gameScene.getLap());
		assertEquals(1, race.gameScene.getRanking());
	}

	@Test
	public void theRaceFinishesWithThePlayersLastLap() {
		enter(1, false);
		int laps = track.roadConfig.laps;
		// Car 1 is over the line first.
		pass(1, laps * track.waypoints.length);
		// One waypoint short of the end leaves the player on the last lap with the race still
		// running.
		pass(0, laps * track.waypoints.length - 1);
		assertEquals(laps, race.gameScene.getLap());
		assertFalse(race.isFinished());

		pass(0, 1);
		assertEquals(BaseRace.RaceState.FINISH, race.getState());
		assertEquals(2, race.gameScene.getRanking());
		// A finished race stands still.
		SimpleVector at = model(2).getModel3D().getTransformedCenter();
		scene.onFrame(100);
		assertEquals(at, model(2).getModel3D().getTransformedCenter());
	}

	@Test
	public void itemsActOnTheNeighbouringCars() {
		enter(1, false);
		// Ten 100-long frames let the opponents build speed above 10 before the items are tried.
		for (int i = 0; i < 10; i++) {
			scene.onFrame(100);
		}
		// getCarNextTo(-1) gives the car ahead of the player and getCarNextTo(1) the car behind.
		// The missile drops the car ahead below speed 1.
		int ahead = race.gameScene.getCarNextTo(-1);
		assertTrue(move(ahead).speed > 10);
		GameActions.reportItem("Missile", null);
		scene.onFrame(1);
		assertTrue(move(ahead).speed < 1);

		// First now: the mine stops the car just behind, no missile target is left.
		pass(0, 1);
		// With the player in first place no car is ahead, so the lookup gives -1.
		assertEquals(-1, race.gameScene.getCarNextTo(-1));
		int behind = race.gameScene.getCarNextTo(1);
		GameActions.reportItem("Mine", null);
		scene.onFrame(1);
		assertTrue(move(behind).speed < 1);

		ComMove player = move(0);
		GameActions.reportItem("SpeedUp", null);
		scene.onFrame(1);
		// SpeedUp raises maxSpeed by ItemConfig.upValue above baseMaxSpeed. A single frame as long
		// as ItemConfig.upgradeTime brings it back down.
		assertEquals(player.baseMaxSpeed + ItemConfig.upValue, player.maxSpeed, 0.01f);
		scene.onFrame(ItemConfig.upgradeTime);
		assertEquals(player.baseMaxSpeed, player.maxSpeed, 0.01f);
	}

	@Test
	public void steeringFollowsTheOperationMode() {
		enter(1, false);
		GameActions.reportOperationMode(1);
		scene.onFrame(1);
		// In operation mode 1, a touch down at x 10, y 100 sets steerDirection to 1 and lifting
		// the finger resets it to 0.
		race.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		assertEquals(1, move(0).steerDirection);
		race.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
		assertEquals(0, move(0).steerDirection);

		// Tilt steering takes no touch.
		GameActions.reportOperationMode(0);
		// After switching to mode 0, the same touch leaves steerDirection at 0.
		scene.onFrame(1);
		race.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		assertEquals(0, move(0).steerDirection);
	}

	@Test
	public void pauseHoldsTheRaceAndAgainRestartsIt() {
		enter(1, false);
		pass(0, 2);
		context.getController().pause();
		assertEquals(BaseRace.RaceState.PAUSE, race.getState());
		SimpleVector at = model(1).getModel3D().getTransformedCenter();
		// While paused, a 100-long frame does not move car 1.
		scene.onFrame(100);
		assertEquals(at, model(1).getModel3D().getTransformedCenter());
		context.getController().resume();
		assertEquals(BaseRace.RaceState.START, race.getState());

		// Code 3402, sent to the scene found by name, takes effect on the next frame. The race
		// stops, ranking and lap go back to 7 and 1, and the player stands on the last grid slot
		// (only y is compared).
		GameRegistry.getScene("CAR").sendMessage(3402, null);
		scene.onFrame(1);
		assertEquals(BaseRace.RaceState.STOP, race.getState());
		assertEquals(7, race.gameScene.getRanking());
		assertEquals(1, race.gameScene.getLap());
		SimpleVector start = track.grid[track.grid.length - 1];
		assertEquals(start.y, model(0).getModel3D().getTransformedCenter().y, 0.01f);
		// The countdown ending again is what restarts the stopped race.
		GameActions.onCountdownFinished();
		scene.onFrame(1);
		assertEquals(BaseRace.RaceState.START, race.getState());
	}

	@Test
	public void theGoldRaceAddsTheGoldEatenToTheRecord() {
		GameTimer.getInstance().show();
		GameSettings.bigGold = false;
		// The record is preset to 300, so the finish can be checked as 300 plus the stage's gold.
		PlayerState.lastGoldRack50 = 300;
		int money = PlayerState.getMoney();

		enter(50, true);
		assertEquals(BaseRace.RaceMode.GOLD, race.getMode());
		assertEquals(1, race.getSegmentCount());
		// The coin between the finish line and the first waypoint, eaten once.
		SimpleVector last = track.waypoints[track.waypoints.length - 1];
		// The midpoint in x and y of the last waypoint and waypoint 0, at z 0. Placing the car
		// there twice still yields roadConfig.gold, so the coin counts once.
		SimpleVector coin = new SimpleVector((last.x + track.waypoints[0].x) / 2, (last.y + track.waypoints[0].y) / 2, 0);
		put(0, coin);
		put(0, coin);
		assertEquals(track.roadConfig.gold, race.gameScene.getGold());

		// The second and last lap brings a random item and the last lap's notice.
		draw();
		assertEquals(View.GONE, activity.findViewById(R.id.game_random).getVisibility());
		pass(0, track.waypoints.length);
		draw();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.game_random).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.last_notice).getVisibility());

		pass(0, track.waypoints.length);
		assertEquals(BaseRace.RaceState.FINISH, race.getState());
		// The finish result runs from the main looper, so it is idled before the record and money
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300 + track.roadConfig.gold, PlayerState.lastGoldRack50);
		assertEquals(money + track.roadConfig.gold, PlayerState.getMoney());
		// The stage waits for its next gold race.
		assertTrue(DigitImages.getRecordTime(50) > 0);
	}

	@Test
	public void leavingReleasesTheRace() {
		enter(1, false);
		// As EntryDestroyListener does, on the next frame of the GL thread.
		context.getController().setUpdater(new GameController.Updater() {
			@Override
			public void update() {
				ResourceReleaser.release();
			}
		});
		((GLSurfaceView.Renderer) context.getController()).onDrawFrame(null);
		assertNull(race.getTrack());
		assertEquals(0, context.getWorld().getSize());
	}
}
