/*
 * Shows one car's image, its upgrade product's description and price, and a buy button. next
 * starts the purchase with a StrengCallback; on payment onStrengPaid records the car's index,
 * saves and redraws the button. back reopens SelectCar, and pausing clears SaveManager.returning.
 */
package com.fenlatra.car.view2d.streng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlatra.car.R;
import com.fenlatra.car.main.SubScreen;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectcar.SelectCar;
import com.fenlatra.car.view2d.store.Store;

/**
 * 汽车强化界面. Opened with the car's "index" (from SelectCar and from the race's result); the
 * upgrade of car index i is sold as EnchanceCar_(i+1). A bought upgrade goes into
 * PlayerState.upgrades, which SelectCar and CarBonus read.
 */
public class CarStreng extends SubScreen {

	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an index extra, the car last chosen in PlayerState is shown.
		index = getIntent().getIntExtra("index", PlayerState.carIndex);
		setContentView(R.layout.car_streng);
		// The car list is loaded before cars.get(index) reads it.
		SaveManager.loadCars(getApplicationContext());
		findViewById(R.id.streng_car_img).setBackgroundResource(
				SaveManager.cars.get(index).getImageRes());
		// The product key depends on index, so index must already be read.
		PayManager.Product product = PayManager.getInstance().findProduct(getProductKey());
		((TextView) findViewById(R.id.streng_desc)).setText(product.description + "  "
				+ product.priceRmb / 100 + "元");
		updateStrengButton();
	}

	private String getProductKey() {
		// Example: index 0 gives EnchanceCar_1.
		return "EnchanceCar_" + (index + 1);
	}

	/** Upgraded: the grey "done" image, not clickable; otherwise the upgrade button. */
	private void updateStrengButton() {
		View view = findViewById(R.id.streng_buy);
		// containsBonusId(index) decides whether this car counts as upgraded, both here and in
		// onStrengPaid.
		if (DigitImages.containsBonusId(index)) {
			view.setBackgroundResource(R.drawable.select_car_strenged);
			view.setClickable(false);
		} else {
			view.setBackgroundResource(R.drawable.selecter_car_streng);
			view.setClickable(true);
		}
	}

	/** 强化成功: recorded once, saved, shown. */
	final void onStrengPaid() {
		// The check keeps a repeat payment from adding the same index twice.
		if (!DigitImages.containsBonusId(index)) {
			PlayerState.upgrades.add(index);
		}
		SaveManager.saveGame(this);
		updateStrengButton();
	}

	/** 强化按钮 */
	@Override
	public void next(View v) {
		PayManager.getInstance().purchase(getProductKey(), new StrengCallback(this));
	}

	@Override
	protected void back() {
		// SelectCar is started before the base back runs.
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		super.back();
	}

	@Override
	public void store(View v) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on every pause, including when Store opens over this screen.
		SaveManager.returning = false;
	}
}
