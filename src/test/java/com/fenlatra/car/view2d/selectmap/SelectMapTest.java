/*
 * Robolectric tests of the stage-selection screen SelectMap. Each test writes PlayerState's static
 * stage records, then start sets the gallery and stage index, builds and resumes the activity and
 * drains the main looper before the test reads view backgrounds and visibility, toasts, dialogs
 * and started activities. Payments go through Cstart, which refuses until pay sets its static
 * flag; setUp and tearDown both clear that flag so no test inherits it. Every controller is kept
 * so tearDown can stop the gold timer of each screen opened, including the several screens one
 * test may open.
 */
package com.fenlatra.car.view2d.selectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.TestGame;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.main.RaceActivity;
import com.fenlatra.car.view2d.dialog.DisentryDialog;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectcar.SelectCar;
import com.sc.c.Cstart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SelectMapTest {

	/**
	 * One hour in milliseconds; gold-stage race times are backdated from System.currentTimeMillis
	 * by multiples of it.
	 */
	private static final long HOUR = 3600 * 1000L;

	private Application app;
	/**
	 * Filled by start and read by tearDown; a test that opens several screens leaves one entry per
	 * screen.
	 */
	private final List<ActivityController<SelectMap>> controllers = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestGame.menuReady(app);
		// The paid flag is static, so it is cleared before each test as well as after it.
		Cstart.setPaidForTest(false);
	}

	/** Stops the gold timer threads of the screens a test opened. */
	@After
	public void tearDown() {
		Cstart.setPaidForTest(false);
		for (ActivityController<SelectMap> c : controllers) {
			c.get().goldTimer.destroy();
		}
	}

	private SelectMap start(int galleryIndex, Intent intent) {
		// Both indexes are static and written before the build; the stage id is derived from the
		// gallery position, e.g. position 8 gives stage 9, as the test after select(a, 8) checks.
		PlayerState.galleryIndex = galleryIndex;
		PlayerState.mapIndex = DigitImages.getStageId(galleryIndex);
		ActivityController<SelectMap> c = Robolectric.buildActivity(SelectMap.class, intent).setup();
		controllers.add(c);
		// setup runs the activity through resume; idling the main looper then runs the work it
		// posted, so the views are filled when the caller asserts.
		idle();
		return c.get();
	}

	private SelectMap start(int galleryIndex) {
		return start(galleryIndex, new Intent(app, SelectMap.class));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(SelectMap a, int position) {
		((CoverFlow) a.findViewById(R.id.coverflow)).setSelection(position);
		// Lets the work queued by the selection run before the caller asserts.
		idle();
	}

	private static int bg(SelectMap a, int id) {
		// The drawable resource a background was created from, so images such as digits are
		// compared by resource id.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int shown(SelectMap a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static HashMap<String, Object> record(int id) {
		for (HashMap<String, Object> r : PlayerState.mapRecords) {
			// Ids are compared after toString and parseInt, so the record matches whatever numeric
			// or string type its id was stored as; a missing id fails the test with its number.
			if (Integer.parseInt(r.get("id").toString()) == id) {
				return r;
			}
		}
		throw new AssertionError("no record " + id);
	}

	private static String started(SelectMap a) {
		// Takes the next started intent off the activity's queue, so two calls return two
		// different starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Called between a refused payment and the next; every later payment pays until tearDown
	 * clears the flag.
	 */
	private static void pay() throws InterruptedException {
		Thread.sleep(20); // PayManager drops a second request within 10 ms
		Cstart.setPaidForTest(true);
	}

	@Test
	public void showsTheStagesWithTimeRewardsRankingAndLock() {
		// 83000 ms is 01:23, so digit 1 and digit 3 appear at the second and fourth time positions
		// asserted below.
		record(1).put("time", 83000L);
		record(1).put("ranking", 2);
		SelectMap a = start(0);
		CoverFlow gallery = (CoverFlow) a.findViewById(R.id.coverflow);
		assertEquals(17, gallery.getAdapter().getCount());
		// stage 1: best time 01:23, rewards 3000 / 2000 / 1000, second place, unlocked
		assertEquals(R.drawable.num_yellow_1, bg(a, R.id.select_map_map_time_2));
		assertEquals(R.drawable.num_yellow_3, bg(a, R.id.select_map_map_time_4));
		ViewGroup one = (ViewGroup) a.findViewById(R.id.select_map_one_money);
		// The 3000 reward shows one image per digit, four in all, the first being the 3.
		assertEquals(4, one.getChildCount());
		assertEquals(R.drawable.finish_num_3,
				shadowOf(one.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.select_map_three_money)).getChildCount());
		assertEquals(R.drawable.select_map_ranking_second, bg(a, R.id.select_map_ranking));
		assertEquals(View.GONE, shown(a, R.id.select_map_map_lock));
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.money)).getChildCount());

		// The player's pool is private, so it is read by reflection; clearing it leaves only the
		// sounds played by the selection below.
		SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool");
		shadowOf(pool).clearPlayed();
		select(a, 8);
		// Gallery position 8 is stage 9, which has no record, so it shows the lock and hides the
		// ranking.
		assertEquals(9, PlayerState.mapIndex);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.scroller_2d));
		assertEquals(View.VISIBLE, shown(a, R.id.select_map_map_lock));
		assertEquals(View.GONE, shown(a, R.id.select_map_ranking));
	}

	@Test
	public void lockedStageIsBoughtWithTheMapPurchase() throws Exception {
		SelectMap a = start(8); // stage 9 has no record yet
		// Next on a locked stage starts the map purchase; the refused payment shows the failure
		// toast and keeps the lock.
		a.findViewById(R.id.select_map_next).performClick();
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shown(a, R.id.select_map_map_lock));

		// tapping the selected stage starts the same purchase
		pay();
		CoverFlow gallery = (CoverFlow) a.findViewById(R.id.coverflow);
		gallery.performItemClick(gallery.getSelectedView(), 8, 8);
		idle();
		assertEquals(View.GONE, shown(a, R.id.select_map_map_lock));
		// The in-memory records are dropped and reloaded, so the asserts below prove the purchase
		// was written to the save.
		PlayerState.mapRecords = null;
		SaveManager.loadOrCreateSave(app);
		// After the purchase, stage 17 has a record whose time is 0.
		assertEquals(0L, Long.parseLong(record(17).get("time").toString()));
		assertEquals(20000 + 1500000, PlayerState.getMoney());
	}

	@Test
	public void goldStagesFollowTheirState() throws Exception {
		// stage 50 is activated by a top-three place on the first stage
		SelectMap a = start(1);
		// Stage 1 has no top-three ranking yet, so the question mark shows and next only opens the
		// notice dialog.
		assertEquals(View.VISIBLE, shown(a, R.id.select_map_gold_wenhao));
		assertEquals(R.drawable.gold_center_text_2, bg(a, R.id.gold_center));
		a.findViewById(R.id.select_map_next).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof DisentryDialog && notice.isShowing());
		notice.dismiss();

		// activated, raced an hour ago: five hours to wait, next offers the ticket
		record(1).put("ranking", 1);
		// With the six-hour wait that the last test relies on, one hour ago leaves 5 h less the
		// elapsed milliseconds, i.e. 04:59..., whose first three digits 0, 4, 5 are checked.
		record(50).put("time", System.currentTimeMillis() - HOUR);
		a = start(1);
		assertEquals(View.VISIBLE, shown(a, R.id.show_gold_time));
		assertEquals(R.drawable.select_map_gold_counddown_text, bg(a, R.id.select_map_gold_text));
		assertEquals(R.drawable.num_35_px_0, bg(a, R.id.map_gold_one));
		assertEquals(R.drawable.num_35_px_4, bg(a, R.id.map_gold_two));
		assertEquals(R.drawable.num_35_px_5, bg(a, R.id.map_gold_three));
		// Next during the countdown asks for the ticket; the first try is refused, and the one
		// after pay starts the gold race.
		a.findViewById(R.id.select_map_next).performClick();
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		pay();
		a.findViewById(R.id.select_map_next).performClick();
		assertEquals(RaceActivity.class.getName(), started(a));
		assertTrue(GameSettings.goldRaceMode);

		// open (record 0): the gold race at once; back goes to SelectCar
		GameSettings.goldRaceMode = false;
		record(50).put("time", 0L);
		a = start(1);
		a.findViewById(R.id.select_map_next).performClick();
		assertEquals(RaceActivity.class.getName(), started(a));
		assertTrue(GameSettings.goldRaceMode);
		// Back is checked from a plain stage, gallery position 0.
		a = start(0);
		a.onBackPressed();
		assertEquals(SelectCar.class.getName(), started(a));
	}

	@Test
	public void stateFromTheRaceAsksForActivationOrPurchase() {
		// An extra state of -1 asks for activation with the notice dialog; a state of 1 on locked
		// stage 9 starts the purchase, which is refused here.
		start(1, new Intent(app, SelectMap.class).putExtra("state", -1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DisentryDialog);
		start(8, new Intent(app, SelectMap.class).putExtra("state", 1));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goldUnlockChainAndCountdownEnd() {
		// stage 51 needs stage 50 and a top-three place on stages 3 to 7
		for (int id : new int[] { 1, 3, 4, 5, 6 }) {
			record(id).put("ranking", 1);
		}
		record(51).put("time", System.currentTimeMillis() - 7 * HOUR);
		SelectMap a = start(7);
		assertEquals(View.VISIBLE, shown(a, R.id.select_map_gold_wenhao));
		// Moving the selection away and back makes the screen read stage 7's new ranking.
		record(7).put("ranking", 3);
		select(a, 6);
		select(a, 7);
		assertEquals(View.GONE, shown(a, R.id.select_map_gold_wenhao));
		assertEquals(View.VISIBLE, shown(a, R.id.show_gold_time));
		// raced seven hours ago: the six hours are over, the stage is open again
		assertEquals(0L, Long.parseLong(record(51).get("time").toString()));
		assertEquals(R.drawable.num_35_px_0, bg(a, R.id.map_gold_two));
		a.findViewById(R.id.select_map_next).performClick();
		assertEquals(RaceActivity.class.getName(), started(a));
	}
}
