/*
 * Runs the SelectCar activity under Robolectric with the menu state TestGame.menuReady prepares.
 * Each test pages through the four cars (by swipe, arrow or indicator) or buys one, then checks
 * PlayerState.carIndex, ownedCars and money, lock visibility, the bars and digits shown, and the
 * next activity started. The paid flag and musicEnabled are static, so setUp and tearDown both
 * reset them and no test inherits another's purchase path.
 */
package com.fenlatra.car.view2d.selectcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.TestGame;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.main.MainActivity;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectmap.SelectMap;
import com.fenlatra.car.view2d.store.Store;
import com.sc.c.Cstart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SelectCarTest {

	private ActivityController<SelectCar> controller;

	/** What MainActivity sets up once per process before the menu opens SelectCar. */
	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		TestGame.menuReady(app);
		// The paid flag and musicEnabled are static and steer the purchase path; they are reset
		// here and again in tearDown.
		Cstart.setPaidForTest(false);
		GameSettings.musicEnabled = true;
	}

	@After
	public void tearDown() {
		Cstart.setPaidForTest(false);
		GameSettings.musicEnabled = true;
	}

	private SelectCar start(Intent intent) {
		// setup runs the activity through create, start and resume, and idling lets its posted
		// work finish before the test looks.
		controller = Robolectric.buildActivity(SelectCar.class, intent).setup();
		idle();
		return controller.get();
	}

	private SelectCar start() {
		return start(new Intent(RuntimeEnvironment.getApplication(), SelectCar.class));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static int count(SelectCar a, int id) {
		return ((ViewGroup) a.findViewById(id)).getChildCount();
	}

	private static View lock(SelectCar a, int page) {
		return a.carView.getChildAt(page).findViewById(R.id.select_car_car_lock);
	}

	private static String started(SelectCar a) {
		// Takes the next started intent from the shadow's queue, so each call sees a later start.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Reloads the save file into PlayerState. */
	private static void reload() {
		// Clearing ownedCars and money first means the values checked afterwards can only have
		// come from the save file.
		PlayerState.ownedCars = null;
		PlayerState.setMoney(0);
		SaveManager.loadOrCreateSave(RuntimeEnvironment.getApplication());
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, a move to the halfway point and up, 20 ms apart, with y fixed at 50.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
		idle();
	}

	@Test
	public void showsTheFourCarsAndMovesBetweenThem() {
		SelectCar a = start();
		assertEquals(4, a.carView.getChildCount());
		assertEquals(R.drawable.select_car_car3,
				bg(a.carView.getChildAt(2).findViewById(R.id.select_car_car_img)));
		assertEquals(View.GONE, lock(a, 0).getVisibility());
		assertEquals(View.VISIBLE, lock(a, 1).getVisibility());
		// car 0 of car.xml: speed 5, acceleration 4, handling 6, price 0; 20000 gold
		assertEquals(R.drawable.select_car_car1_name, bg(a.findViewById(R.id.select_car_name2)));
		// Car 0 has speed 5, acceleration 4 and handling 6, shown as that many bar children. Price
		// 0 is one digit and 20000 gold five.
		assertEquals(5, count(a, R.id.select_car_bar1));
		assertEquals(4, count(a, R.id.select_car_bar2));
		assertEquals(6, count(a, R.id.select_car_bar3));
		assertEquals(1, count(a, R.id.select_car_price));
		assertEquals(5, count(a, R.id.money2));

		// a swipe to the left moves on a page, with the scroller sound
		SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool");
		shadowOf(pool).clearPlayed();
		swipe(a.carView, 500, 100);
		assertEquals(1, PlayerState.carIndex);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.scroller_2d));
		assertEquals(R.drawable.select_car_car2_name, bg(a.findViewById(R.id.select_car_name2)));
		assertEquals(7, count(a, R.id.select_car_bar1));
		assertEquals(2, count(a, R.id.select_car_price));
		ViewGroup indicators = (ViewGroup) a.findViewById(R.id.llayout);
		// The indicator of the page now shown is the disabled one; the others stay enabled.
		assertFalse(indicators.getChildAt(1).isEnabled());
		assertTrue(indicators.getChildAt(0).isEnabled());

		// the arrows and the indicators
		a.findViewById(R.id.select_car_right).performClick();
		assertEquals(2, PlayerState.carIndex);
		indicators.getChildAt(3).performClick();
		idle();
		assertEquals(3, PlayerState.carIndex);
		assertFalse(indicators.getChildAt(3).isEnabled());
		assertEquals(R.drawable.select_car_car4_name, bg(a.findViewById(R.id.select_car_name2)));
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.select_car_left).performClick();
		}
		assertEquals(0, PlayerState.carIndex);

		// Next on the owned car 0 opens SelectMap and finishes this screen.
		a.findViewById(R.id.next).performClick();
		assertEquals(SelectMap.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aSlowDragIsNoClickOnTheCar() {
		SelectCar a = start();
		final int[] clicks = new int[1];
		a.carView.getChildAt(0).findViewById(R.id.select_car_car_img).setOnClickListener(v -> clicks[0]++);
		long t = SystemClock.uptimeMillis();
		a.carView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 50, 0));
		// 4 px a step, each below the drag threshold.
		for (int x = 496; x >= 400; x -= 4) {
			a.carView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 - x, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		a.carView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 400, 50, 0));
		idle();
		assertEquals(0, clicks[0]);
	}

	@Test
	public void enoughGoldBuysTheCarWithGold() {
		PlayerState.setMoney(100000);
		// Gold prices are the price times 10000, so price 6 costs 60000 and 100000 leaves 40000.
		PlayerState.carIndex = 2; // price 6: 60000 gold
		SelectCar a = start();
		a.findViewById(R.id.next).performClick();
		idle();
		assertEquals("亲~获取成功哟",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, lock(a, 2).getVisibility());
		reload();
		assertTrue(PlayerState.ownedCars.contains(2));
		assertEquals(40000, PlayerState.getMoney());

		// Back from this screen starts MainActivity.
		a.onBackPressed();
		assertEquals(MainActivity.class.getName(), started(a));
	}

	@Test
	public void purchaseChoiceStoreOfferOrBilling() throws Exception {
		PlayerState.carIndex = 1;
		SelectCar a = start();
		// too little gold, music on: the store offer
		a.findViewById(R.id.next).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金币不够, 是否到商城获取?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Store.class.getName(), started(a));

		// music off: real money, which the billing here refuses
		GameSettings.musicEnabled = false;
		a.findViewById(R.id.next).performClick();
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertFalse(PlayerState.ownedCars.contains(1));

		// paid billing
		Thread.sleep(20);
		Cstart.setPaidForTest(true);
		a.findViewById(R.id.next).performClick();
		idle();
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, lock(a, 1).getVisibility());
		reload();
		assertTrue(PlayerState.ownedCars.contains(1));
	}

	@Test
	public void raceBuyButtonStartsThePurchaseOfTheNextCar() {
		PlayerState.setMoney(200000);
		PlayerState.carIndex = 1;
		// Opened with "from" set to "1" while car 1 is selected, the screen moves to car 3 and
		// buys it: 200000 minus 160000 leaves 40000.
		SelectCar a = start(new Intent(RuntimeEnvironment.getApplication(), SelectCar.class)
				.putExtra("from", "1"));
		// car 1 leads on to car 3 (price 16: 160000 gold)
		assertEquals(3, PlayerState.carIndex);
		assertEquals(R.drawable.select_car_car4_name, bg(a.findViewById(R.id.select_car_name2)));
		assertTrue(PlayerState.ownedCars.contains(3));
		assertEquals(40000, PlayerState.getMoney());
		assertEquals(View.GONE, lock(a, 3).getVisibility());
	}

	@Test
	public void movesStopAtBothEnds() {
		SelectCar a = start();
		View left = a.findViewById(R.id.select_car_left);
		// On page 0 the left arrow is invisible; clicking it, swiping right and scrolling to page
		// -1 all leave carIndex at 0.
		assertEquals(View.INVISIBLE, left.getVisibility());
		left.performClick();
		swipe(a.carView, 450, 600);
		a.carView.scrollToPage(-1);
		idle();
		assertEquals(0, PlayerState.carIndex);
		// The first activity is destroyed before the second one starts on the same static state.
		controller.pause().stop().destroy();

		PlayerState.carIndex = 3;
		SelectCar b = start();
		View right = b.findViewById(R.id.select_car_right);
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.select_car_left).getVisibility());
		right.performClick();
		swipe(b.carView, 500, 100);
		// On the last page, the right arrow, a left swipe and scrolling to page 9 all keep
		// carIndex at 3.
		b.carView.scrollToPage(9);
		idle();
		assertEquals(3, PlayerState.carIndex);
		assertFalse(((ViewGroup) b.findViewById(R.id.llayout)).getChildAt(3).isEnabled());
	}
}
