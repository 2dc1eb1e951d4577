/*
 * Checks PayManager purchases made from the menu with no race running. It covers a refused
 * payment, a payment Cstart is set to accept, an unknown product, taps too close together,
 * deliverProduct and the free FreePayManager. Every test goes through a counting
 * PausableResultHandler. The outcome is read from its result count, the latest toast and the
 * messages logged under the Woo3d tag, which setUp turns on and clears. tearDown turns test
 * payment and logging off again, so no state leaks into the next test.
 */
package com.fenlatra.car.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.hud.GameGlobals;
import com.sc.c.Cstart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

	/**
	 * Counts onResult calls; needsPause reports pause, which is true unless a test clears it.
	 */
	static class Handler extends PausableResultHandler {
		int results;
		boolean pause = true;

		@Override
		public void onResult() {
			results++;
		}

		@Override
		public boolean needsPause() {
			return pause;
		}
	}

	private Activity activity;
	private PayManager pay;
	private final Handler handler = new Handler();

	@Before
	public void setUp() {
		// purchases from the menu: no race runs
		GameGlobals.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayManager.init(activity);
		pay = PayManager.getInstance();
		pay.attach(activity);
		DebugLog.enable();
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		Cstart.setPaidForTest(false);
		DebugLog.disable();
	}

	/** Waits past the 10 ms between taps that the throttle drops. */
	private void purchase(String key) throws InterruptedException {
		// Sleeping 20 ms, more than the 10 ms throttle window, makes each call here count as a
		// fresh tap.
		Thread.sleep(20);
		pay.purchase(key, handler);
		// Idling runs results posted to the main looper, so handler.results is current when the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String log() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Woo3d")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void refusedPaymentIsReportedAndShown() throws Exception {
		assertTrue(pay instanceof ShopPayManager);
		purchase("Missile");

		assertEquals(0, handler.results);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		String log = log();
		assertTrue(log, log.contains("revenue order: 001-"));
		assertTrue(log, log.contains("payment failure: 游戏基地计费失败"));
		assertTrue(log, log.contains("原因=2"));
		assertTrue(log, !log.contains("revenue paid"));
	}

	@Test
	public void paymentSetToPayByTheTestDeliversAndRecords() throws Exception {
		Cstart.setPaidForTest(true);
		purchase("Gold");
		assertEquals(1, handler.results);
		assertTrue(log().contains("revenue paid: 004-"));
		assertTrue(log().contains("item purchase: RMB-Gold x1, 6.0"));

		Thread.sleep(20);
		// purchaseWithoutPause delivers without an idle: the count rises at once and no toast is
		// shown.
		pay.purchaseWithoutPause("Map", handler);
		assertEquals(2, handler.results);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownProductOnlyCallsTheHandler() throws Exception {
		// An unknown product skips billing entirely: the handler still runs once and no order is
		// logged.
		purchase("NoSuchProduct");
		assertEquals(1, handler.results);
		assertTrue(!log().contains("revenue order"));
	}

	@Test
	public void tapsTooCloseTogetherAreDropped() throws Exception {
		purchase("NoSuchProduct");
		// Called straight after the previous purchase with no sleep, so it falls inside the 10 ms
		// window and is dropped with a toast instead of reaching the handler.
		pay.purchase("NoSuchProduct", handler);
		assertEquals(1, handler.results);
		assertEquals("计费点击太频繁，请稍候再试。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deliverProductRunsTheHandlerOnlyWhenItPauses() {
		// With needsPause true the handler runs at once; with it false, the second call adds no
		// result even after idling.
		pay.deliverProduct("Car_2", 1, 100000, handler);
		assertEquals(1, handler.results);
		handler.pause = false;
		pay.deliverProduct("Car_2", 1, 100000, handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, handler.results);
	}

	@Test
	public void freePackageDeliversWithoutBilling() {
		FreePayManager free = new FreePayManager(activity);
		// The free manager skips billing and logs the given order id as paid.
		free.doPay("o-1", "Map", 0, 600, "130827009566", "开启全部赛道", true, handler);
		assertEquals(1, handler.results);
		assertTrue(log().contains("revenue paid: o-1"));
		assertTrue(log().contains("payment: 免费计费, Map"));
	}
}
