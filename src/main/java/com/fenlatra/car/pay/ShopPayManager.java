/*
 * Shop-side payment manager holding a fixed in-memory catalog and running one charge at a time.
 * The constructor fills products and productIcons by key, and findProduct reads from them. doPay
 * sets the paying flag, optionally pauses the game and queues a PayTask on the UI thread. The
 * charge's callback reaches onPayResult, which clears the flag, resumes the game, settles or
 * reports the order, notifies the handler and records the payment.
 */
package com.fenlatra.car.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenlatra.car.R;
import com.fenlatra.car.action.GameActions;
import com.fenlatra.car.pay.PayResultHandler.PayResult;
import com.fenlatra.car.pay.PayResultHandler.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class ShopPayManager extends PayManager {
	/**
	 * Set in doPay and cleared only in onPayResult, so purchase requests are ignored until the
	 * previous charge reports back.
	 */
	private boolean paying = false;
	private Map<String, Product> products = new HashMap<String, Product>();
	/**
	 * Uses the same keys as products and holds drawables picked by position from iconIds, so
	 * iconIds order must follow loadProducts: index 0 is Missile and index 17 is Gold4Yuan.
	 */
	private Map<String, Integer> productIcons = new HashMap<String, Integer>();
	//与道具对应,增加道具后加增加ID
	private Integer[] iconIds = new Integer[] { R.drawable.buy_pop_lxfd,
			R.drawable.buy_pop_pllb, R.drawable.buy_pop_fcdc,
			R.drawable.buy_pop_money, R.drawable.buy_pop_lbjn,
			R.drawable.buy_pop_bmw, R.drawable.buy_pop_bjdwl,
			R.drawable.streng_pop_dhf, R.drawable.streng_pop_lbjn,
			R.drawable.streng_pop_bmw, R.drawable.streng_pop_bjdwl,
			R.drawable.buy_pop_map, R.drawable.buy_pop_ykqyd,R.drawable.buy_pop_xgy,
			R.drawable.buy_pop_qsq,R.drawable.buy_pop_sjsd,R.drawable.buy_pop_hjsd
			,R.drawable.buy_pop_money4};

	/**
	 * activity is assigned after super returns and before loadProducts; PayTask and onPayResult
	 * both read it.
	 */
	public ShopPayManager(Activity activity) {
		super(activity);
		this.activity = activity;
		loadProducts();
	}

	/**
	 * Nothing to initialise, because PayTask calls Cstart directly.
	 */
	@Override
	protected void initSdk(Context context) {
	}

	@Override
	protected void onAttach(Activity activity) {
	}

	/**
	 * onPayResult reports GAME_BASE's ordinal to match this type.
	 */
	@Override
	public PayType getPayType() {
		return PayType.GAME_BASE;
	}

	/**
	 * Each key is used for both maps. Fields not set on an entry, such as count, durationMs or
	 * goldAmount, keep Product's defaults.
	 */
	private void loadProducts() {
		Product p1 = new Product();
		p1.productKey="Missile";
		// 10 * 60 * 1000 gives 600,000 ms, which is ten minutes.
		p1.durationMs = 10 * 60 * 1000;
		p1.priceRmb = 200;
		p1.count = 1;
		p1.payCode = "001";
		p1.description = "流星飞弹，追踪索敌！";
		this.products.put("Missile", p1);
		this.productIcons.put("Missile", iconIds[0]);

		Product p2 = new Product();
		p2.productKey="Mine";
		p2.durationMs = 10 * 60 * 1000;
		p2.priceRmb = 200;
		p2.count = 1;
		p2.payCode = "002";
		p2.description = "霹雳暴雷，阻敌利器！";
		this.products.put("Mine", p2);
		this.productIcons.put("Mine", iconIds[1]);

		Product p3 = new Product();
		p3.productKey="SpeedUp";
		p3.durationMs = 10 * 60 * 1000;
		p3.priceRmb = 200;
		p3.count = 1;
		p3.payCode = "003";
		p3.description = "风驰电掣，雷霆极速！";
		this.products.put("SpeedUp", p3);
		this.productIcons.put("SpeedUp", iconIds[2]);

		Product p4 = new Product();
		p4.productKey="Gold";
		p4.priceRmb = 600;
		// 600 * 10000 gives 6,000,000 gold.
		p4.goldAmount = 600 * 10000;
		p4.payCode = "004";
		p4.description = "600万金币";
		this.products.put("Gold", p4);
		this.productIcons.put("Gold", iconIds[3]);

		Product p5 = new Product();
		p5.productKey="Car_2";
		p5.priceRmb = 1000;
		p5.durationMs = 10880000;
		p5.payCode = "005";
		p5.description = "兰博基尼";
		this.products.put("Car_2", p5);
		this.productIcons.put("Car_2", iconIds[4]);

		Product p6 = new Product();
		p6.productKey="Car_3";
		p6.priceRmb = 600;
		p6.durationMs = 6880000;
		p6.payCode = "006";
		p6.description = "奥迪";
		this.products.put("Car_3", p6);
		this.productIcons.put("Car_3", iconIds[5]);

		Product p7 = new Product();
		p7.productKey="Car_4";
		p7.priceRmb = 1600;
		p7.durationMs = 38880000;
		p7.payCode = "007";
		p7.description = "布加迪威龙";
		this.products.put("Car_4", p7);
		this.productIcons.put("Car_4", iconIds[6]);

		Product p8 = new Product();
		p8.productKey="EnchanceCar_1";
		p8.priceRmb = 400;
		p8.payCode = "008";
		p8.description = "强化保时捷";
		this.products.put("EnchanceCar_1", p8);
		this.productIcons.put("EnchanceCar_1", iconIds[7]);

		Product p9 = new Product();
		p9.productKey="EnchanceCar_2";
		p9.priceRmb = 600;
		p9.payCode = "009";
		p9.description = "强化兰博基尼";
		this.products.put("EnchanceCar_2", p9);
		this.productIcons.put("EnchanceCar_2", iconIds[8]);

		Product p10 = new Product();
		p10.productKey="EnchanceCar_3";
		p10.priceRmb = 400;
		p10.payCode = "010";
		p10.description = "强化奥迪";
		this.products.put("EnchanceCar_3", p10);
		this.productIcons.put("EnchanceCar_3", iconIds[9]);

		Product p11 = new Product();
		p11.productKey="EnchanceCar_4";
		p11.priceRmb = 800;
		p11.payCode = "011";
		p11.description = "强化布加迪威龙";
		this.products.put("EnchanceCar_4", p11);
		this.productIcons.put("EnchanceCar_4", iconIds[10]);

		Product p12 = new Product();
		p12.productKey="Map";
		p12.priceRmb = 600;
		p12.payCode = "012";
		p12.description = "开启全部赛道";
		this.products.put("Map", p12);
		this.productIcons.put("Map", iconIds[11]);

		Product p13 = new Product();
		p13.productKey="AddSpeed";
		p13.priceRmb = 200;
		p13.payCode = "013";
		p13.description = "氮气加速道具";
		this.products.put("AddSpeed", p13);
		this.productIcons.put("AddSpeed", iconIds[12]);
		
		Product p14 = new Product();
		p14.productKey="AddTime";
		p14.payCode = "014";
		p14.count=1;
		p14.priceRmb = 200;
		p14.description = "加时道具";
		this.products.put("AddTime", p14);
		this.productIcons.put("AddTime", iconIds[13]);
		
		Product p15 = new Product();
		p15.productKey="DoublePrize";
		p15.payCode = "015";
		p15.count=1;
		p15.priceRmb = 200;
		p15.description = "金币翻倍道";
		this.products.put("DoublePrize", p15);
		this.productIcons.put("DoublePrize", iconIds[14]);
		
		Product p16 = new Product();
		p16.productKey="AutoEatGold";
		p16.payCode = "016";
		p16.count=1;
		p16.priceRmb = 200;
		p16.description = "吸金道具";
		this.products.put("AutoEatGold", p16);
		this.productIcons.put("AutoEatGold", iconIds[15]);
		
		Product p17 = new Product();
		p17.productKey="GoldRaceTicket";
		p17.payCode = "017";
		p17.count=1;
		p17.priceRmb = 200;
		p17.description = "黄金赛道门票";
		this.products.put("GoldRaceTicket", p17);
		this.productIcons.put("GoldRaceTicket", iconIds[16]);
		
		Product p18 = new Product();
		p18.productKey="Gold4Yuan";
		p18.priceRmb = 400;
		p18.goldAmount = 400 * 10000;
		p18.payCode = "018";
		p18.description = "300万金币";
		this.products.put("Gold4Yuan", p18);
		this.productIcons.put("Gold4Yuan", iconIds[17]);
		
	}

	/**
	 * Lookup is by exact, case-sensitive key such as "Car_2", and an unknown key returns null.
	 */
	@Override
	public Product findProduct(String productKey) {
		return products.get(productKey);
	}

	/**
	 * Maps 1 to SUCCESS, 2 to FAILED and 3 to CANCEL, and any other value, such as 0, falls back
	 * to FAILED. These codes differ from ResultToast's, where cancel is 4.
	 */
	private ResultCode toResultCode(int payResultCode) {
		ResultCode resultCode;
		switch (payResultCode) {
		case 1:
			resultCode = ResultCode.SUCCESS;
			break;
		case 2:
			resultCode = ResultCode.FAILED;
			break;
		case 3:
			resultCode = ResultCode.CANCEL;
			break;
		default:
			resultCode = ResultCode.FAILED;
			break;
		}
		return resultCode;
	}

	/**
	 * payType, payCode and description are only logged, and the charge itself uses PayTask's fixed
	 * arguments. A call made while paying is set returns without ever invoking the handler.
	 */
	@Override
	protected void doPay(final String orderId, final String productName,
			int payType, final int price, String payCode, String description,
			final boolean needPause, final PayResultHandler handler) {
		Log.i("PayInfo", "orderId=" + orderId +" name="+productName+ " payType="+payType+" price=" + price + " payId=" + payCode +" desc=" +description +" desc="+needPause);
		if (paying == false) {
			paying = true;
			System.out.println("doPay -------- needPause = " + needPause);
			// onPayResult always resumes the game, even when no pause was requested here.
			if(needPause)
			{
				GameActions.pauseGame();
			}
			// runOnUiThread runs the task inline when called on the UI thread and queues it
			// otherwise.
			activity.runOnUiThread(new PayTask(this, orderId, productName, price, handler));
		}
	}

	/**
	 * Clears paying first, so a handler reacting to this result can start another purchase.
	 */
	protected void onPayResult(int status, String orderId,
			String productName, int price, PayResultHandler handler) {
		paying = false;
		GameActions.resumeGame();
		PayResult result = new PayResult();
		result.status = toResultCode(status);
		result.code = status + "";
		// Success cancels the pending order and calls onResult with no toast. Failure and cancel
		// report the order and show ResultToast codes 2 and 4.
		if (result.status == ResultCode.SUCCESS) {
			cancelOrder(orderId, productName, price);
			handler.onResult();
		} else if (result.status == ResultCode.FAILED) {
			reportFailure(2, orderId, productName, price);
			handler.showResult(activity, 2);
		} else if (result.status == ResultCode.CANCEL) {
			reportFailure(4, orderId, productName, price);
			handler.showResult(activity, 4);
		} else {
			reportFailure(2, orderId, productName, price);
			handler.showResult(activity, 2);
		}
		// The status name, such as "SUCCESS", is reported with the raw code as text. The price is
		// divided by 100 with integer division, so 250 becomes 2.
		reportPayment(result.status.toString(), orderId, productName, result.code, PayType.GAME_BASE.ordinal(), price / 100);
	}

}
