/*
 * Robolectric tests of the Store screen, opened with 1000 coins and no nitrogen. A purchase
 * refused by the Cstart billing shows the failure and changes no coins. A paid purchase adds its
 * goods, updates the coin label and is saved.
 */
package com.fenlatra.car.view2d.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fenlatra.car.R;
import com.fenlatra.car.main.MainActivity;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.sc.c.Cstart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StoreTest {

	private Store store;

	@Before
	public void open() {
		MainActivity.mainRunning = true;
		PlayerState.setMoney(1000);
		PlayerState.setNitrogen(0);
		store = Robolectric.buildActivity(Store.class).setup().get();
	}

	private void buy(int button) throws InterruptedException {
		// The 20 ms pause spaces each purchase from the one before it, as SelectMapTest's pay
		// does.
		Thread.sleep(20);
		store.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void billingRefusesAndTheFailureShows() throws Exception {
		assertEquals("金币：1000", ((TextView) store.findViewById(R.id.store_money)).getText().toString());
		buy(R.id.store_gold);
		assertEquals(store.getString(R.string.buy_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(1000, PlayerState.getMoney());
		store.onBackPressed();
		assertEquals(true, store.isFinishing());
	}

	@Test
	public void aPaidPurchaseGrantsItsGoodsAndIsSaved() throws Exception {
		Cstart.setPaidForTest(true);
		// finally clears the static paid flag even if a purchase throws, so later tests stay
		// refused.
		try {
			buy(R.id.store_nitrogen);
			buy(R.id.store_gold);
		} finally {
			Cstart.setPaidForTest(false);
		}
		// The expected sum takes the gold amount from the product itself, not from a fixed number.
		int money = 1000 + PayManager.getInstance().findProduct("Gold").goldAmount;
		assertEquals(1, PlayerState.getNitrogen());
		assertEquals(money, PlayerState.getMoney());
		assertEquals("金币：" + money, ((TextView) store.findViewById(R.id.store_money)).getText().toString());
		// Zeroing the coins before the reload makes the assert prove the value came from the save.
		PlayerState.setMoney(0);
		SaveManager.loadOrCreateSave(store);
		assertEquals(money, PlayerState.getMoney());
	}
}
