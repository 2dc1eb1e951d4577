/*
 * Builds one button per product on create, tagging each with its product key and labelling it from
 * PayManager's description and price, then shows the money. buy reads the tag back and starts a
 * purchase; the handler's onResult grants the goods, saves, refreshes the money line and shows the
 * result.
 */
package com.fenlatra.car.view2d.store;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlatra.car.R;
import com.fenlatra.car.main.SubScreen;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.PayResultHandler;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * Sells what no other screen sells: the gold packs and the four race items. Each purchase goes
 * through PayManager; only a paid one grants its goods, which are then saved.
 */
public class Store extends SubScreen {

	/**
	 * Parallel arrays: the key at i labels and tags the button at i, so both need the same order
	 * and length.
	 */
	private static final String[] KEYS = { "Gold", "Gold4Yuan", "AddSpeed", "AddTime", "DoublePrize", "AutoEatGold" };
	private static final int[] BUTTONS = { R.id.store_gold, R.id.store_gold4, R.id.store_nitrogen,
			R.id.store_overtime, R.id.store_double, R.id.store_attract };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_activity);
		for (int i = 0; i < KEYS.length; i++) {
			// Every key must be known to PayManager; product is used without a null check.
			PayManager.Product product = PayManager.getInstance().findProduct(KEYS[i]);
			Button button = (Button) findViewById(BUTTONS[i]);
			// The tag set here is the key buy reads back to know which product was clicked.
			button.setTag(KEYS[i]);
			button.setText(getString(R.string.menu_store_item, product.description, product.priceRmb / 100));
		}
		showMoney();
	}

	public void buy(View v) {
		final String key = (String) v.getTag();
		PayManager.getInstance().purchase(key, new PayResultHandler() {
			@Override
			public void onResult() {
				grant(key);
				showResult(Store.this, 1);
			}
		});
	}

	final void grant(String key) {
		PayManager.Product product = PayManager.getInstance().findProduct(key);
		if (key.equals("AddSpeed")) {
			PlayerState.setNitrogen(PlayerState.getNitrogen() + product.count);
		} else if (key.equals("AddTime")) {
			PlayerState.setOvertime(PlayerState.getOvertime() + product.count);
		} else if (key.equals("DoublePrize")) {
			PlayerState.setDoubleBonus(PlayerState.getDoubleBonus() + product.count);
		} else if (key.equals("AutoEatGold")) {
			PlayerState.setAttrace(PlayerState.getAttrace() + product.count);
		} else {
			// Every other key, Gold and Gold4Yuan here, adds the product's goldAmount instead of a
			// count.
			PlayerState.setMoney(PlayerState.getMoney() + product.goldAmount);
		}
		SaveManager.saveGame(this);
		showMoney();
	}

	private void showMoney() {
		((TextView) findViewById(R.id.store_money)).setText(getString(R.string.menu_store_money, PlayerState.getMoney()));
	}
}
