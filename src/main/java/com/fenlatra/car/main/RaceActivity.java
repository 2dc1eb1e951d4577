/*
 * Hosts the 3D race on the engine's GameActivity. It supplies platform settings, loader, scene
 * factory and switch listener, places the GL view in the match layout and starts the game.
 * Lifecycle pause and later focus gain pause the controller and then wake threads waiting on the
 * StartCountdownView monitor. Engine messages drive pause, resume, restart, the next track and
 * leaving for the selection or upgrade screens. Leaving goes through exitGameScreen, which flags
 * the screen as exiting so later messages are ignored. Like the 2D screens, it relaunches
 * MainActivity when the process started without it.
 */
package com.fenlatra.car.main;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.threed.jpct.GLSLShader;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.components.Loadable;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitchListener;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.config.GameOptions;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.framework.GameActivity;
import com.belletra.f3d.framework.GameRegistry;
import com.fenlatra.car.R;
import com.fenlatra.car.config.PlatformConfig;
import com.fenlatra.car.debug.PerformanceProfilingWindow;
import com.fenlatra.car.loader.AssetShaderLoader;
import com.fenlatra.car.loader.CarSceneFactory;
import com.fenlatra.car.loader.LoadingScreen;
import com.fenlatra.car.loader.SceneSwitcher;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.stats.Analytics;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.tracking.EventLogger;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.game.GameTimer;
import com.fenlatra.car.view2d.game.StartCountdownView;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectcar.SelectCar;
import com.fenlatra.car.view2d.selectmap.SelectMap;
import com.fenlatra.car.view2d.streng.CarStreng;

public class RaceActivity extends GameActivity {

	/**
	 * Points at the running race screen from onCreate until exitGameScreen clears it.
	 */
	public static Activity instance;
	/**
	 * Once true, handleGameMessage drops every message; it is reset on each create.
	 */
	private boolean exiting = false;
	/**
	 * Set in onPause. It is consumed by the next focus gain, or by resumeRace or
	 * releaseResources.
	 */
	public static boolean resumedFromPause;

	/**
	 * Back is ignored during a race; leaving happens only through the game messages handled below.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onReady() {
		super.onReady();
		Logger.info("on draw first frame");
		// The race start work is posted to the engine's handler rather than run here, so it
		// executes on that handler's looper.
		getEngine().getHandler().post(new RaceStartRunnable(this));
		if (GameConfig.fpsCounter) {
			PerformanceProfilingWindow.world = getEngine().getGameContext().getWorld();
			PerformanceProfilingWindow.fpsCounter = getEngine().getGameContext().getController();
			PerformanceProfilingWindow.start(this, PerformanceProfilingWindow.class);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		DebugLog.log("view2d", "onWindowFocusChanged: " + hasFocus);
		// Only a focus gain that follows onPause wakes the waiting threads, and clearing the flag
		// makes later focus changes do nothing.
		if (resumedFromPause && hasFocus) {
			DebugLog.log("view2d", "onWindowFocusChanged: from activity pause");
			notifyRaceWaiting();
			resumedFromPause = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected GameOptions getSettings() {
		return new PlatformConfig();
	}

	@Override
	protected String getGameName() {
		return "CAR";
	}

	@Override
	protected Loadable getLoader() {
		return new LoadingScreen();
	}

	@Override
	protected SceneFactory getSceneFactory() {
		return new CarSceneFactory();
	}

	@Override
	protected SceneSwitchListener getSceneSwitchListener() {
		return new SceneSwitcher();
	}

	@Override
	protected void handleGameMessage(Message msg) {
		// Messages are ignored once exiting, and an unknown code throws, so every code the engine
		// sends needs a case here.
		if (!exiting) {
			switch (msg.what) {

			// Pause stops the controller and music; arg1 of 1 also shows the pause menu, other
			// values pause silently.
			case 3400:
				Logger.info("pause game 1");
				System.out.println("MSG_PAUSE_GAME -------- msg.arg1 = " + msg.arg1);
				pauseRace();
				if (msg.arg1 == 1) {
					GameTimer.getInstance().showPauseMenu();
					Logger.info("show pause game menu");
				}
				break;
			// Resume restarts music, then the controller, the waiting threads and the timer view.
			case 3401:
				MusicPlayer.getInstance().resume();
				resumeRace();
				GameTimer.getInstance().resumeView(this);
				break;

			// Restart clears the guide flag, resumes the controller, forwards the same code to the
			// CAR scene, then resets the timer and its view.
			case 3402:
				EventLogger.guideFlag = false;
				Logger.info("restart game 1");
				resumeRace();
				GameRegistry.getScene("CAR").sendMessage(3402, null);
				GameTimer.getInstance().reset();
				restart2DView();
				break;

			// Resume comes first so the controller is running before next() reloads the scene or
			// leaves.
			case 3503:
				resumeRace();
				next();
				break;

			case 3500:
				openSelectMap();
				break;
			case 3501:
				openCarStreng();
				break;
			case 3502:
				openSelectCar();
				break;
			default:
				throw new RuntimeException("undefined msg: " + msg.what);
			}
		}

	}

	protected boolean initGame() {

		// True means the process started without MainActivity, so onCreate must not set the game
		// up.
		return !MainActivity.mainRunning;
	}

	@Override
	protected boolean isFullscreen() {
		return true;
	}

	@Override
	protected void attachGLView(GLSurfaceView view) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.view_3d);
		layout.addView(view);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Logger.info("RaceActivity: onCreate");

		EventLogger.bind(this);
		// On that path only MainActivity is launched and the process ends; super.onCreate never
		// runs.
		if (initGame()) {
			Logger.info("process was killed by system! jump to MainActivity!");
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			System.exit(0);
		} else {
			super.onCreate(savedInstanceState);


			PayManager.getInstance().attach(this);

			instance = this;
			exiting = false;
			setupWindow();
			// The layout is set before GameTimer.init and startGame, since attachGLView adds the
			// GL view into its view_3d container.
			setContentView(R.layout.match_activity);
			GameTimer.init(this);
			// The shader locator is set before startGame so shaders load from the app assets.
			GLSLShader.setShaderLocator(new AssetShaderLoader(getAssets()));
			startGame();

		}
	}

	@Override
	protected void onBeforeFinish() {
		Logger.info("on game destroy");
		releaseResources();
	}

	@Override
	protected void pauseGame() {

		Logger.info("on game pause");
		// Pauses only when the controller is not already paused and no loading screen is up, so a
		// repeated call does not stack pause menus.
		if (getEngine().getGameContext().getController().getState() != GameController.GameState.PAUSE) {
			if (!LoadingScreen.isShowing()) {
				pauseRace();
				GameTimer.getInstance().showPauseMenu();
			}
		}
	}

	@Override
	protected void resumeGame() {
		// The controller is told the host resumed only outside the loading screen.
		if (!LoadingScreen.isShowing()) {
			getEngine().getGameContext().getController().onHostResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventLogger.pause();


		resumedFromPause = true;

		Analytics.Session.stop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		EventLogger.bind(this);
		EventLogger.resume();

		Analytics.Session.start(this);
		Analytics.Level.attach(this);

		PayManager.getInstance().attach(this);
	}

	@Override
	protected void onStop() {

		Logger.info("RaceActivity: onStop");
		Log.i("msg", "onStop");

		super.onStop();
	}

	private void destroy2DView() {

		GameTimer.getInstance().destroy();
	}

	private void releaseResources() {
		// Clearing the flag first stops a later focus gain from waking waiters after teardown.
		resumedFromPause = false;
		releaseAll();
		System.gc();
	}

	private void enterRaceTrack() {
		// Bonus tracks set bigGold from goldGuideShown; any other track only shows its number.
		if (DigitImages.isBonusStage(PlayerState.mapIndex)) {
			Toast.makeText(this, "进入黄金赛道", Toast.LENGTH_SHORT).show();
			if (PlayerState.goldGuideShown) {
				DebugLog.log("view2d", "firset entry gold race, gen big gold");
				GameSettings.bigGold = true;
			} else {
				DebugLog.log("view2d", "not firset entry gold race");
				GameSettings.bigGold = false;
			}
		} else {
			Toast.makeText(this, "进入第" + PlayerState.mapIndex + "赛道", Toast.LENGTH_SHORT).show();
		}

		// The timer is recreated and the scene reloaded, so this same activity runs the next
		// track.
		GameTimer.getInstance().destroy();
		GameTimer.init(this);
		getEngine().getSceneManager().reload();
	}

	private void next() {

		int nextStageId = DigitImages.getNextStageId();
		advanceRaceIndex(nextStageId);
		int state = DigitImages.getStageStatus(nextStageId);
		// Status 0 enters the track here; any other status leaves for SelectMap, passing the
		// status as the state extra.
		if (state == 0) {
			enterRaceTrack();
		} else {
			openSelectMapState(state);
		}
	}

	private void pauseRace() {

		getEngine().getGameContext().getController().pause();
		MusicPlayer.getInstance().pause();
	}

	private void exitGameScreen() {
		EventLogger.guideFlag = false;
		instance = null;
		exiting = true;
		// Music switches back to the 2D track before the next screen, which callers start right
		// after this returns.
		MusicPlayer.getInstance().play(R.raw.game_2d, true);
		finish();
	}

	private void releaseAll() {

		Logger.info("release all!");
		// Teardown is handed to the controller as its updater, while the 2D timer view is
		// destroyed at once.
		getEngine().getGameContext().getController().setUpdater(new EntryDestroyListener(this));
		Logger.info("destroy 2d view!");
		destroy2DView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.getInstance().initialize(this);
	}

	// Wakes threads waiting on the StartCountdownView class monitor.
	private void notifyRaceWaiting() {
		synchronized (StartCountdownView.class) {
			Logger.info("notify RaceActivity");
			StartCountdownView.class.notifyAll();
		}
	}

	private void resumeRace() {
		MusicPlayer.getInstance().resume();
		Logger.info("resume game 1");
		getEngine().getGameContext().getController().resume();
		notifyRaceWaiting();
		resumedFromPause = false;
	}

	private void openCarStreng() {
		Logger.info("return to enchance car");
		exitGameScreen();
		Intent intent = new Intent(getApplicationContext(), CarStreng.class);
		intent.putExtra("index", PlayerState.carIndex);
		startActivity(intent);
	}

	private void openSelectCar() {
		Logger.info("return to select car");
		exitGameScreen();
		Intent intent = new Intent(getApplicationContext(), SelectCar.class);
		// SelectCar gets the car index as a string extra named from, while CarStreng gets it as an
		// int extra named index.
		intent.putExtra("from", PlayerState.carIndex + "");
		Logger.info("from 1 " + PlayerState.carIndex);
		startActivity(intent);
	}

	private void openSelectMap() {

		Logger.info("return to seclect map");

		exitGameScreen();
		startActivity(new Intent(getApplicationContext(), SelectMap.class));
	}

	private void openSelectMapState(int state) {

		exitGameScreen();

		Intent intent = new Intent(getApplicationContext(), SelectMap.class);
		intent.putExtra("state", state);
		startActivity(intent);
	}

	final void show2DView() {
		Log.i("msg", "show2DView");
		GameTimer.getInstance().show();
	}

	final void restart2DView() {
		GameTimer.getInstance().restart();
	}

	private void advanceRaceIndex(int nextStageId) {
		PlayerState.mapIndex = nextStageId;
		// galleryIndex wraps around: with 4 maps, 3 becomes 0 and 2 becomes 3. mapIndex takes the
		// stage id directly.
		if (PlayerState.galleryIndex == SaveManager.maps.size() - 1) {
			PlayerState.galleryIndex = 0;
		} else {
			PlayerState.galleryIndex++;
		}
	}

	protected void setupWindow() {
		// Same window setup as BaseActivity.hideSystemUi, since this class does not extend it;
		// exceptions are swallowed here too.
		try {
			if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
				View v = this.getWindow().getDecorView();
				v.setSystemUiVisibility(8);
			} else if (android.os.Build.VERSION.SDK_INT >= 19) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		} catch (Exception e) {
		}

	}
}
