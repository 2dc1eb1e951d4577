/*
 * Holds one process-wide payment manager, chosen from GameSettings.defaultGameMode, and runs the
 * shared purchase flow before handing off to the subclass. A caller runs init once with an
 * Activity, then uses getInstance. purchase or purchaseWithoutPause throttles rapid taps, looks
 * the key up through findProduct and skips unknown or free items. It then generates an order ID
 * and records the order. Next it either grants the item at once when GameSettings.effectsEnabled
 * is false, or calls the subclass's doPay, which records the outcome through cancelOrder and
 * reportPayment or reportFailure.
 */
package com.fenlatra.car.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.tracking.EventLogger;
import com.fenlatra.car.action.GameActions;
import com.fenlatra.car.pay.util.OrderIds;
import com.fenlatra.car.pay.stats.ReportBuilder;
import com.fenlatra.car.pay.util.stats.FailureReporter;
import com.fenlatra.car.pay.stats.item.ItemStatsRecorder;
import com.fenlatra.car.pay.util.stats.PaymentReporter;
import com.fenlatra.car.pay.analytics.tracking.RevenueTracker;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 抽象支付管理器
 */
public abstract class PayManager {
	
	/**
	 * Set only by createInstance through init; getInstance throws until then.
	 */
	private static PayManager instance;
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	// 上次支付时间
	private long lastPayTime = 0;
	
	/** 当前Activity */
	protected Activity activity;
	
	PayManager(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Creates the singleton only on the first call; later calls keep the existing instance and its
	 * Activity, so use attach to point it at a new Activity.
	 */
	public static void init(Activity activity) {
		if (instance == null) {
			createInstance(activity);
		}
	}
	
	/**
	 * 得到单例
	 */
	public static PayManager getInstance() {
		// Fails fast instead of returning null when init has not run yet.
		if(instance == null) {
			throw new RuntimeException("should call Fee.createSingleton()first!");
		}
		return instance;
	}
	
	/**
	 * 根据计费包类型创建单例
	 */
	private static void createInstance(Activity activity) {
		// NO_PAY builds FreePayManager and GAME_BASE builds ShopPayManager; any other mode throws
		// and leaves instance null, so getInstance throws as well.
		switch (GameSettings.defaultGameMode) {
		case NO_PAY:
			instance = new FreePayManager(activity);
			break;
		case GAME_BASE:
			instance = new ShopPayManager(activity);
			break;
		default:
			throw new RuntimeException("错误的计费包类型：" + GameSettings.defaultGameMode);
		}
		
		DebugChecks.checkNotNull(instance);
	}
	
	public static enum PayType {
		NO_PAY, GAME_BASE
	}
	
	/**
	 * 初始化计费SDK
	 */
	public void initialize(Context application) {
		// Delegates to the subclass hook; FreePayManager leaves it empty.
		initSdk(application);
	}
	
	protected abstract void initSdk(Context application);
	
	/**
	 * 查找指定Key的计费商品
	 */
	public Product findProduct(String productKey){
		// The default finds nothing, so a subclass that does not override this makes purchase call
		// the handler for every key without charging.
		return null;
	}
	
	/**
	 * 通知订单已完成
	 */
	protected final void cancelOrder(String orderId, String productKey, int priceRMB) {
		// Marks the order as paid and logs one purchase under "RMB-" plus the key; for example,
		// key Gold at 600 gives RMB-Gold with price 6.
		RevenueTracker.recordPaid(orderId);
		ItemStatsRecorder.recordPurchase("RMB-" + productKey, 1, (priceRMB / 100));
	}
	
	/**
	 * 计费商品
	 *
	 */
	public static class Product {
		/** 商品Key */
		public String productKey = null;
		/** 计费编码 */
		public String payCode = null;

		/** 商品类型 */
		public int category = 0;
		/**
		 * Defaults to 0; FreePayManager sets it only for the item and car entries.
		 */
		public int durationMs = 0;
		/** 人民币价格 */
		public int priceRmb = 0;
		/** 数量 */
		public int count = 1;
		/** 赠送金币数量 */
		public int goldAmount = 0;
		/** 商品描述 */
		public String description = null;
	}
	
	/**
	 * 发起购买请求
	 */
	public final void purchase(String key, PayResultHandler resultHandler) {
		
		// 处理点击过频繁问题
		if(lastPayTime == 0){
			// The first call only stores the time and proceeds, so the first tap is never
			// throttled.
			lastPayTime = System.nanoTime();
		}
		else{
			long currentTime = System.nanoTime();
			Logger.info("pay inter: " + (currentTime - lastPayTime));
			// 10,000,000 ns is 10 ms: a request within 10 ms of the last accepted one shows a
			// toast and is dropped without calling the handler. The timestamp is updated only when
			// a request passes, and purchaseWithoutPause shares the same field.
			if((currentTime - lastPayTime) < 10000000){
				Toast.makeText(activity, "计费点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
				return;
			}
			lastPayTime = currentTime;
		}
		
		// Unknown keys, and items priced at zero or less below, complete through the handler at
		// once with no order recorded.
		Product product = findProduct(key);
		if (product == null) {
			resultHandler.onResult();
			return;
		}
		
		if (product.priceRmb <= 0){
			resultHandler.onResult();
			return;
		}
		
		// 获取赠送金币数
		int giveGold = 0;
		// giveGold stays 0 unless the product's payCode is exactly the string Gold; the value is
		// only logged and sent with the order record.
		if(product.payCode.equals("Gold")){
			giveGold = product.goldAmount;
		}
		
		// 生成订单ID
		String orderId = OrderIds.generate(product.payCode);
		// 得到计费包类型
		PayType sdkType = getPayType();
		
		Logger.info("---------------------------------------");
		Logger.info("pay request, orderId: " + orderId);
		Logger.info("pay request, price rmb: " + product.priceRmb);
		Logger.info("pay request, currency type: " + "CNY");
		Logger.info("pay request, give gold: " + giveGold);
		Logger.info("pay request, sdk type: " + sdkType);
		Logger.info("---------------------------------------");
		
		// 记录订单到后台
		RevenueTracker.recordOrder(orderId, product.productKey, product.priceRmb, "CNY", giveGold, "" + sdkType);
		
		// 未启用计费时直接发放
		if(!GameSettings.effectsEnabled){
			// With billing off, the handler runs first and the order is then marked paid and
			// counted, the same records cancelOrder makes, without calling doPay.
			resultHandler.onResult();
			// 模拟付费成功
			RevenueTracker.recordPaid(orderId);
			ItemStatsRecorder.recordPurchase("RMB-" + product.productKey, 1, (product.priceRmb / 100));
			return;
		}
		
		EventLogger.log("计费");
		
		// Dispatches through the static singleton and passes pause=true, leaving the subclass to
		// pause the game.
		instance.doPay(orderId, product.productKey, product.category, product.priceRmb, product.payCode, product.description, true, resultHandler);
	}
	
	/**
	 * 发起购买请求
	 */
	public final void purchaseWithoutPause(String key, PayResultHandler resultHandler) {
		
		// 处理点击过频繁问题
		if(lastPayTime == 0){
			lastPayTime = System.nanoTime();
		}
		else{
			long currentTime = System.nanoTime();
			Logger.info("pay inter: " + (currentTime - lastPayTime));
			if((currentTime - lastPayTime) < 10000000){
				Toast.makeText(activity, "计费点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
				return;
			}
			lastPayTime = currentTime;
		}
		
		Product product = findProduct(key);
		if (product == null) {
			resultHandler.onResult();
			return;
		}
		
		if (product.priceRmb <= 0){
			resultHandler.onResult();
			return;
		}
		
		// 获取赠送金币数
		int giveGold = 0;
		if(product.payCode.equals("Gold")){
			giveGold = product.goldAmount;
		}
		
		// 生成订单ID
		String orderId = OrderIds.generate(product.payCode);
		// 得到计费包类型
		PayType sdkType = getPayType();
		
		Logger.info("---------------------------------------");
		Logger.info("pay request, orderId: " + orderId);
		Logger.info("pay request, price rmb: " + product.priceRmb);
		Logger.info("pay request, currency type: " + "CNY");
		Logger.info("pay request, give gold: " + giveGold);
		Logger.info("pay request, sdk type: " + sdkType);
		Logger.info("---------------------------------------");
		
		// 记录订单到后台
		RevenueTracker.recordOrder(orderId, product.productKey, product.priceRmb, "CNY", giveGold, "" + sdkType);
		
		// 未启用计费时直接发放
		if(!GameSettings.effectsEnabled){
			resultHandler.onResult();
			// 模拟付费成功
			RevenueTracker.recordPaid(orderId);
			ItemStatsRecorder.recordPurchase("RMB-" + product.productKey, 1, (product.priceRmb / 100));
			return;
		}
		
		EventLogger.log("计费");
		// Unlike purchase, this pauses the game itself before doPay and passes pause=false, so
		// FreePayManager does not pause again but still resumes.
		GameActions.pauseGame();
		instance.doPay(orderId, product.productKey, product.category, product.priceRmb, product.payCode, product.description, false, resultHandler);
	}
	
	protected abstract void doPay(String orderId, String productKey, int category, int price, String payCode, String productDescription, boolean pause, PayResultHandler payResultHandler);
	
	/**
	 * 获取计费包类型
	 */
	public abstract PayType getPayType();
	
	/**
	 * 上报计费成功
	 */
	protected final void reportPayment(String code, String payCode, String productName, String description, int count, double price) {
		// Turns the manager's PayType into the report label; the price argument is passed through
		// as given, for example the 2 that FreePayManager computes from 200.
		PayType sdkType = getPayType();
		String type;
		
		switch (sdkType) {
		case NO_PAY:
			type = "免费计费";
			break;
		case GAME_BASE:
			type = "游戏基地计费";
			break;
		default:
			type = "未知计费类型：" + getPayType();
			break;
		}
		
		PaymentReporter.report(productName, payCode, code, description, type, count, price);
	}

	/**
	 * 上报计费失败
	 */
	protected final void reportFailure(int errorCode, String orderId, String productKey, int price) {
		PayType sdkType = getPayType();
		String title;
		
		switch (sdkType) {
		case NO_PAY:
			title = "免费计费失败";
			break;
		case GAME_BASE:
			title = "游戏基地计费失败";
			break;
		default:
			title = "未知计费类型：" + getPayType();
			break;
		}
		
		// The report carries the product key under 计费点 and the error code under 原因, and is sent
		// with the current Activity and the title chosen above.
		Map<String, String> buildParams = ReportBuilder.build("计费点", productKey);
		buildParams.put("原因", "" + errorCode);
		FailureReporter.send(activity, title, buildParams);
	}
	
	/**
	 * 发送计费
	 */
	public final void deliverProduct(String payCode, int count, double rmbPrice, PausableResultHandler resultHandler) {
		// When the handler needs a pause, the purchase is counted and the handler completes;
		// otherwise the handler is asked to show its result on the current Activity with the value
		// 7, and nothing is counted here.
		if (resultHandler.needsPause()) {
			ItemStatsRecorder.recordPurchase(payCode, count, rmbPrice);
			resultHandler.onResult();
		} else {
			resultHandler.showResult(activity, 7);
		}
	}

	/**
	 * 关联Activity
	 */
	public void attach(Activity activity) {
		// Stored before onAttach, so subclasses see the new Activity both in the field and in the
		// argument.
		this.activity = activity;
		onAttach(activity);
	}

	/**
	 * Empty by default; subclasses override it to react to a new Activity.
	 */
	protected void onAttach(Activity activity) {
	}
}
