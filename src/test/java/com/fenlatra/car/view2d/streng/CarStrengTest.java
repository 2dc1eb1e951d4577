/*
 * One Robolectric test of the car upgrade flow. SelectCar's upgrade button opens CarStreng for car
 * 0. A refused payment leaves no upgrade, a paid one marks the button and is saved, and back
 * returns to SelectCar, which shows the longer bars and puts in the enhanced car once a stage is
 * chosen. setUp and tearDown clear the static paid flag, and car 0's original entry is kept so
 * tearDown can restore it after the test changes it.
 */
package com.fenlatra.car.view2d.streng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenlatra.car.R;
import com.fenlatra.car.TestGame;
import com.fenlatra.car.data.CarAttributes;
import com.fenlatra.car.data.CarRegistry;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectcar.SelectCar;
import com.fenlatra.car.view2d.selectmap.SelectMap;
import com.sc.c.Cstart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class CarStrengTest {

	private Application app;
	private CarAttributes car0;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestGame.menuReady(app);
		Cstart.setPaidForTest(false);
		car0 = CarRegistry.getCar(0);
	}

	@After
	public void tearDown() {
		Cstart.setPaidForTest(false);
		CarRegistry.setCar(0, car0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void upgradeIsBoughtThroughBillingAndRacesWithTheCar() throws Exception {
		SelectCar select = Robolectric.buildActivity(SelectCar.class).setup().get();
		idle();
		select.findViewById(R.id.select_car_streng).performClick();
		Intent opened = shadowOf(select).getNextStartedActivity();
		assertEquals(CarStreng.class.getName(), opened.getComponent().getClassName());
		// index carries the car shown; the default of -1 would appear if the extra were missing.
		assertEquals(0, opened.getIntExtra("index", -1));

		CarStreng streng = Robolectric.buildActivity(CarStreng.class, opened).setup().get();
		View buy = streng.findViewById(R.id.streng_buy);
		buy.performClick();
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		// A refused payment adds nothing to the upgrade set.
		assertTrue(PlayerState.upgrades.isEmpty());

		// Pause before the second payment so it is not taken as a repeat of the first.
		Thread.sleep(20);
		Cstart.setPaidForTest(true);
		buy.performClick();
		idle();
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.select_car_strenged, bg(buy));
		// Dropping the in-memory set before reloading proves that the upgrade reached the save.
		PlayerState.upgrades = null;
		SaveManager.loadOrCreateSave(app);
		assertTrue(PlayerState.upgrades.contains(0));

		streng.onBackPressed();
		// The intent back to SelectCar is reused below to open that screen.
		Intent back = shadowOf(streng).getNextStartedActivity();
		assertEquals(SelectCar.class.getName(), back.getComponent().getClassName());

		// SelectCar shows the upgrade (two more blocks per bar) and races the upgraded car
		select = Robolectric.buildActivity(SelectCar.class, back).setup().get();
		idle();
		assertEquals(R.drawable.select_car_strenged, bg(select.findViewById(R.id.select_car_streng)));
		assertEquals(5 + 2, ((ViewGroup) select.findViewById(R.id.select_car_bar1)).getChildCount());
		// The registry still holds the plain car until next is pressed; the enhanced values are
		// put in on the way to SelectMap.
		assertFalse(CarRegistry.getCar(0).enhanced);
		select.findViewById(R.id.next).performClick();
		assertEquals(SelectMap.class.getName(),
				shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		// config.xml car 0: enSpeed 990, enAcc 360, enRotation 1.1
		assertTrue(CarRegistry.getCar(0).enhanced);
		// A delta of 0 demands the exact values.
		assertEquals(990f, CarRegistry.getCar(0).maxSpeed, 0f);
		assertEquals(360f, CarRegistry.getCar(0).acc, 0f);
		assertEquals(1.1f, CarRegistry.getCar(0).maxRotateAngle, 0f);
	}
}
