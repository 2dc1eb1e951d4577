/*
 * Shows the normal race finish on the race screen's 2D layer with no 3D scene behind it. setUp
 * loads the layer's resources synchronously, loads the save, car and map data, and installs a
 * GameGlobals handler that records each message's what in messages. race() fakes a race of a given
 * length through GameTimer, opens the finish and plays its animation chain until the menu button
 * gets its listener. The tests then check the finish backgrounds, what was saved (money, ranking,
 * best time, lent car) and the exact message codes the buttons send.
 */
package com.fenlatra.car.view2d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.loader.Loaders;
import com.fenlatra.car.R;
import com.fenlatra.car.loader.LoadingScreen;
import com.fenlatra.car.main.RaceActivity;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The normal race's finish as ResultControl opens it on the race screen's 2D layer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class FinishViewTest {
	/**
	 * Filled by the handler installed in setUp, in the order the messages arrive; the tests
	 * compare the whole list.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private Activity activity;
	private GameTimer timer;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.match_activity);
		// The race screen's loading: its sounds.
		SoundPlayer.createSingleton(activity);
		MusicPlayer.createSingleton(activity);
		RaceActivity.instance = activity;
		// Runs AsyncTasks inline, so the LoadingScreen finishes within the single idle that
		// follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Loaders.init(activity);
		new LoadingScreen().load(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		LoadingScreen.hide();
		SaveManager.loadOrCreateSave(activity);
		SaveManager.loadCars(activity);
		SaveManager.loadMaps(activity);
		// Overriding handleMessage records the codes instead of acting on them, so a button press
		// shows up only as an entry in messages.
		GameGlobals.initialize(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
		GameTimer.init(activity);
		timer = GameTimer.getInstance();
	}

	/** A race of the given time: the 2D layer shows after loading, the countdown ends, the finish. */
	private View race(int stage, int ranking, long time) {
		PlayerState.mapIndex = stage;
		// The two start calls stand for the two steps named in the doc comment: the layer shown
		// after loading, then the countdown ending.
		timer.reset();
		timer.start();
		timer.start();
		// Under Robolectric this advances the simulated clock, so the timer reads exactly the
		// given time; 65000 comes back as the saved record.
		SystemClock.sleep(time);
		timer.showFinishNormal(ranking);
		View finish = activity.findViewById(R.id.finish_layout).getRootView();
		View menu = activity.findViewById(R.id.finish_menu);
		// Plays the animation chain to its end, as drawing would: the buttons come last.
		long end = System.currentTimeMillis() + 10000;
		while (!menu.hasOnClickListeners() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			endAnimations(finish);
			Thread.yield();
		}
		assertTrue(menu.hasOnClickListeners());
		return finish;
	}

	private static void endAnimations(View view) {
		Animation a = view.getAnimation();
		if (a != null && !a.hasEnded()) {
			// Moving the start to 0 and asking for a time past the duration ends the animation, so
			// whatever waits for its end can run. The recursion reaches every child.
			a.setStartTime(0);
			a.getTransformation(a.computeDurationHint() + 1, new Transformation());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int bg(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void aWinCreditsItsCoinsAndKeepsTheBestTime() {
		int money = PlayerState.getMoney();
		race(1, 1, 65000);
		assertEquals(R.drawable.finish_no1, bg(R.id.ranking));
		assertEquals(R.drawable.finish_one, bg(R.id.finish_top_ranking));
		// 3000 coins for first place on stage 1, counted up on the small digits.
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.finish_big_num)).getChildCount());
		assertEquals(R.drawable.finish_next, bg(R.id.finish_third));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_again).getVisibility());

		// Ranking, best time and coins are saved.
		SaveManager.loadOrCreateSave(activity);
		assertEquals(money + 3000, PlayerState.getMoney());
		assertEquals(1, DigitImages.getRanking(1));
		assertEquals(65000, DigitImages.getRecordTime(1));

		click(R.id.finish_third);
		click(R.id.finish_again);
		click(R.id.finish_menu);
		// The third, again and menu buttons each send one code, in click order.
		assertEquals(List.of(3503, 3402, 3500), messages);
	}

	@Test
	public void aSlowerFourthPlaceEarnsNothingAndOffersTheUpgrade() {
		// The preset 60000 beats the 65000 race, so the record stays, the 4th place earns no coins
		// and the third button sends 3501 instead of 3503.
		DigitImages.setRecordTime(1, 60000);
		int money = PlayerState.getMoney();
		race(1, 4, 65000);
		assertEquals(R.drawable.finish_top_text_lost, bg(R.id.finish_top_text));
		assertEquals(money, PlayerState.getMoney());
		assertEquals(60000, DigitImages.getRecordTime(1));
		assertEquals(4, DigitImages.getRanking(1));
		// The player's car is not upgraded yet.
		click(R.id.finish_third);
		assertEquals(List.of(3501), messages);

		// A better place is kept, a worse one is not.
		race(1, 2, 70000);
		race(1, 5, 70000);
		assertEquals(2, DigitImages.getRanking(1));
	}

	@Test
	public void aGoldRaceBelowTheRecordKeepsTheRecordAndCreditsNothing() {
		PlayerState.mapIndex = 50;
		PlayerState.lastGoldRack50 = 300;
		int money = PlayerState.getMoney();
		// 100 gold against a record of 300 changes neither the record nor the money.
		timer.showFinishGold(100, 300);
		assertEquals(300, PlayerState.lastGoldRack50);
		assertEquals(money, PlayerState.getMoney());
	}

	@Test
	public void stageFiveLendsTheSecondCarUntilATopThreeFinish() {
		// Second place on stage 5 while driving car 0 lends car 1, sets tryCar2 and opens the
		// offer dialog, whose try button sends 3503.
		PlayerState.carIndex = 0;
		race(5, 2, 90000);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals(1, PlayerState.carIndex);
		assertTrue(PlayerState.tryCar2);
		offer.findViewById(R.id.try_car_try_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(3503), messages);

		// The race with the lent car: a top-three finish gives the own car back.
		race(6, 3, 90000);
		assertEquals(0, PlayerState.carIndex);
	}
}
