/*
 * Builds a fixed in-memory catalogue of sellable items and completes every purchase at once,
 * without contacting any payment service. The base class's purchase methods look items up through
 * findProduct and then hand them to doPay. doPay records the order as paid, resumes the game,
 * calls the result handler and reports the sale under the code "free". Each catalogue key goes
 * into both the products map and the productIcons map, so the two stay in step only if entries are
 * added to both together.
 */
package com.fenlatra.car.pay;

import android.app.Activity;
import android.content.Context;

import com.fenlatra.car.R;
import com.fenlatra.car.action.GameActions;

import java.util.HashMap;
import java.util.Map;

/**
 * 免费包付费管理器
 *
 */
class FreePayManager extends PayManager {

	/**
	 * The superclass constructor already stores the Activity; the catalogue must be filled here so
	 * that findProduct works as soon as the singleton exists.
	 */
	FreePayManager(Activity activity) {
		super(activity);
		this.activity = activity;
		loadProducts();
	}
	
	/**
	 * Selects the NO_PAY labels used by the base class's success and failure reports.
	 */
	@Override
	public PayType getPayType() {
		return PayType.NO_PAY;
	}

	/**
	 * Nothing to set up, since no external billing service is called.
	 */
	@Override
	protected void initSdk(Context application) {
	}
	
	// 当前正在支付
	private boolean paying = false;
	
	/**
	 * Catalogue keyed by productKey; each key is put once in loadProducts, and a repeated put
	 * would replace the earlier entry.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Map<String, Product> products = new HashMap();
	// 商品图标字典
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Map<String, Integer> productIcons = new HashMap();
	
	/**
	 * Icon resources in catalogue order: loadProducts uses index 0 for Missile through index 16
	 * for GoldRaceTicket, so inserting an entry here shifts the icon of every later item.
	 */
	private Integer[] iconIds = new Integer[]{
			R.drawable.buy_pop_lxfd,
			R.drawable.buy_pop_pllb,
			R.drawable.buy_pop_fcdc,
			R.drawable.buy_pop_money,
			R.drawable.buy_pop_lbjn,
			R.drawable.buy_pop_bmw,
			R.drawable.buy_pop_bjdwl,
			R.drawable.streng_pop_dhf,
			R.drawable.streng_pop_lbjn,
			R.drawable.streng_pop_bmw,
			R.drawable.streng_pop_bjdwl,
			R.drawable.buy_pop_map,
			R.drawable.buy_pop_ykqyd,
			R.drawable.buy_pop_xgy,
			R.drawable.buy_pop_qsq,
			R.drawable.buy_pop_sjsd,
			R.drawable.buy_pop_hjsd,
	};
	
	/**
	 * 填充商品数据
	 */
	private void loadProducts(){
		// Every entry starts from a fresh Product, so any field not set keeps the class default:
		// count 1, durationMs 0, goldAmount 0, category 0.
		Product product = null;

		product = new Product();
		product.productKey = "Missile";
		product.durationMs = 600000;
		product.priceRmb = 200;
		product.count = 1;
		product.payCode = "130827009559";
		product.description = "流星飞弹，追踪索敌！";
		products.put("Missile", product);
		productIcons.put("Missile", iconIds[0]);

		product = new Product();
		product.productKey = "Mine";
		product.durationMs = 600000;
		product.priceRmb = 200;
		product.count = 1;
		product.payCode = "130827009560";
		product.description = "霹雳暴雷，阻敌利器！";
		products.put("Mine", product);
		productIcons.put("Mine", iconIds[1]);

		product = new Product();
		product.productKey = "SpeedUp";
		product.durationMs = 600000;
		product.priceRmb = 200;
		product.count = 1;
		product.payCode = "130827009558";
		product.description = "风驰电掣，雷霆极速！";
		products.put("SpeedUp", product);
		productIcons.put("SpeedUp", iconIds[2]);

		// Gold is the only entry that sets goldAmount; it sets no durationMs, so that field stays
		// 0.
		product = new Product();
		product.productKey = "Gold";
		product.priceRmb = 600;
		product.goldAmount = 6000000;
		product.payCode = "130628006426";
		product.description = "600万金币";
		products.put("Gold", product);
		productIcons.put("Gold", iconIds[3]);

		product = new Product();
		product.productKey = "Car_2";
		product.priceRmb = 1000;
		product.durationMs = 10880000;
		product.payCode = "130628006429";
		product.description = "兰博基尼";
		products.put("Car_2", product);
		productIcons.put("Car_2", iconIds[4]);

		product = new Product();
		product.productKey = "Car_3";
		product.priceRmb = 600;
		product.durationMs = 6880000;
		product.payCode = "130628006428";
		product.description = "奥迪";
		products.put("Car_3", product);
		productIcons.put("Car_3", iconIds[5]);

		product = new Product();
		product.productKey = "Car_4";
		product.priceRmb = 1600;
		product.durationMs = 38880000;
		product.payCode = "130628006430";
		product.description = "布加迪威龙";
		products.put("Car_4", product);
		productIcons.put("Car_4", iconIds[6]);

		// The enhancement entries set neither count nor durationMs, leaving count at its default
		// of 1.
		product = new Product();
		product.productKey = "EnchanceCar_1";
		product.priceRmb = 400;
		product.payCode = "130628006436";
		product.description = "强化保时捷";
		products.put("EnchanceCar_1", product);
		productIcons.put("EnchanceCar_1", iconIds[7]);

		product = new Product();
		product.productKey = "EnchanceCar_2";
		product.priceRmb = 600;
		product.payCode = "130827009551";
		product.description = "强化兰博基尼";
		products.put("EnchanceCar_2", product);
		productIcons.put("EnchanceCar_2", iconIds[8]);

		product = new Product();
		product.productKey = "EnchanceCar_3";
		product.priceRmb = 400;
		product.payCode = "130827009550";
		product.description = "强化奥迪";
		products.put("EnchanceCar_3", product);
		productIcons.put("EnchanceCar_3", iconIds[9]);

		product = new Product();
		product.productKey = "EnchanceCar_4";
		product.priceRmb = 800;
		product.payCode = "130827009552";
		product.description = "强化布加迪威龙";
		products.put("EnchanceCar_4", product);
		productIcons.put("EnchanceCar_4", iconIds[10]);

		product = new Product();
		product.productKey = "Map";
		product.priceRmb = 600;
		product.payCode = "130827009566";
		product.description = "开启全部赛道";
		products.put("Map", product);
		productIcons.put("Map", iconIds[11]);

		product = new Product();
		product.productKey = "AddSpeed";
		product.priceRmb = 200;
		product.payCode = "130827009557";
		product.description = "氮气加速道具";
		products.put("AddSpeed", product);
		productIcons.put("AddSpeed", iconIds[12]);

		product = new Product();
		product.productKey = "AddTime";
		product.payCode = "130827009556";
		product.count = 1;
		product.priceRmb = 200;
		product.description = "加时道具";
		products.put("AddTime", product);
		productIcons.put("AddTime", iconIds[13]);

		product = new Product();
		product.productKey = "DoublePrize";
		product.payCode = "130827009555";
		product.count = 1;
		product.priceRmb = 200;
		product.description = "金币翻倍道";
		products.put("DoublePrize", product);
		productIcons.put("DoublePrize", iconIds[14]);

		product = new Product();
		product.productKey = "AutoEatGold";
		product.payCode = "130827009554";
		product.count = 1;
		product.priceRmb = 200;
		product.description = "吸金道具";
		products.put("AutoEatGold", product);
		productIcons.put("AutoEatGold", iconIds[15]);

		product = new Product();
		product.productKey = "GoldRaceTicket";
		product.payCode = "130827009553";
		product.count = 1;
		product.priceRmb = 200;
		product.description = "黄金赛道门票";
		products.put("GoldRaceTicket", product);
		productIcons.put("GoldRaceTicket", iconIds[16]);
	}

	/**
	 * Returns the catalogue entry for the key, or null for an unknown or null key, which HashMap
	 * accepts; purchase then calls the handler without charging.
	 */
	@Override
	public Product findProduct(String name) {
		Product product = (Product) products.get(name);
		if(product != null) {
			return product;
		}
		return null;
	}
	
	/**
	 * Completes synchronously with no external call, so the paying flag is set and cleared within
	 * this one call.
	 */
	@Override
	protected void doPay(String orderId, String key, int category, final int priceRMB, final String payCode, String productDescription, boolean pause, final PayResultHandler resultHandler) {
		
		if (paying) {
			return;
		}
		
		// 更新付费状态
		paying = true;
		
		System.out.println("doPay -------- needPause = " + pause);
		
		// Pauses only when asked, yet the game is resumed below in either case;
		// purchaseWithoutPause pauses the game itself and passes false, so it still gets the
		// resume.
		if (pause) {
			GameActions.pauseGame();
		}
		
		// The same key goes to cancelOrder, which records the sale, and to reportPayment, whose
		// price is priceRMB / 100 in integer division, so 200 becomes 2.
		final String productNodeClone = key;
		
		System.out.println("onSuccess -------- ");
		
		// Cleared before the callbacks run, so a handler that starts another purchase is not
		// turned away by the check above.
		paying = false;
		
		// 恢复游戏
		GameActions.resumeGame();
		
		// 通知订单已完成
		cancelOrder(orderId, productNodeClone, priceRMB);
		
		// 回调结果
		resultHandler.onResult();
		
		// 上报计费结果
		reportPayment("free", payCode,//
				productNodeClone, "RaceCar", 1, priceRMB / 100);
	}
	
}
