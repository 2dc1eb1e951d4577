/*
 * Controls the 2D overlay drawn over the race. It inflates the overlay layout, wires the three
 * item buttons and the pause and control-mode buttons, and redraws item counts, time, speed, group
 * numbers and ranking with digit images. Item counts live in PlayerState. Tapping an item with a
 * positive count uses one; otherwise a purchase starts, and its BuyItemTask callback adds the
 * bought count, saves and refreshes. Items are numbered 1 to 3 (SpeedUp, Missile, Mine), and the
 * key, count and refresh methods throw a RuntimeException for other numbers.
 */
package com.fenlatra.car.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlatra.car.R;
import com.fenlatra.car.action.GameActions;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.stats.item.ItemStatsRecorder;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * 比赛界面2D叠加的控制器。负责道具、时间、速度、圈数和名次的刷新显示，以及按钮的点击响应。
 * 
 */
public class GameViewController {

	/**
	 * Supplies the inflater, the resources and the context for saving. BuyItemTask and
	 * GravityToggleListener also read it.
	 */
	Activity activity;
	/**
	 * 2D布局的根view
	 */
	View rootView;

	/**
	 * 3个道具的图标view
	 */
	private View item1View;
	private View item2View;
	private View item3View;

	/**
	 * 暂停按钮
	 */
	private View pauseButton;

	/**
	 * 姿态感应/触屏切换按钮
	 */
	View gravityButton;

	/**
	 * Only tryBuyItem reads this field. While the dialog is non-null and showing, purchase taps
	 * are ignored.
	 */
	private Dialog itemDialog;

	/**
	 * Builds the overlay at once, so rootView and the button fields are set before any other
	 * method runs.
	 */
	public GameViewController(Activity activity) {
		this.activity = activity;
		initView();
	}

	/**
	 * 一次性初始化UI显示。 初始化后，点击响应的代理已安装。
	 */
	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the caller must add getRootView() to its own
		// hierarchy for the overlay to appear.
		rootView = mInflater.inflate(R.layout.game_view_2d_normal, null);

		// 绑定道具图标
		bindItemButtons();

		// 绑定姿态/触屏切换按钮
		initGravityToggle();

		// 绑定暂停按钮
		bindPauseButton();
	}

	/**
	 * 绑定暂停按钮点击代理
	 */
	private void bindPauseButton() {
		pauseButton = rootView.findViewById(R.id.game_pause);
		pauseButton.setOnClickListener(new PausePressListener(this));
	}

	/**
	 * 获取根布局的view
	 * 
	 * @return
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 绑定3个道具按钮和数量更新响应点击点击事件
	 */
	private void bindItemButtons() {
		item1View = rootView.findViewById(R.id.itme_1);
		item2View = rootView.findViewById(R.id.itme_2);
		item3View = rootView.findViewById(R.id.itme_3);

		// Button order maps to item numbers: item1View is SpeedUp (1), item2View is Missile (2)
		// and item3View is Mine (3).
		item1View.setOnClickListener(new SpeedUpClickListener(this));
		item2View.setOnClickListener(new MissileClickListener(this));
		item3View.setOnClickListener(new MineClickListener(this));

		// 刷新一次
		refreshItemView(0);
	}

	/**
	 * 地雷点击
	 */
	protected void onMineClicked() {
		// A positive count uses one mine. A count of zero or less starts a purchase instead.
		if (PlayerState.getThree() > 0) {
			useItem(3);
		} else {
			tryBuyItem(3);
		}
	}

	/**
	 * 导弹点击
	 */
	protected void onMissileClicked() {
		if (PlayerState.getTwo() > 0) {
			useItem(2);
		} else {
			tryBuyItem(2);
		}
	}

	/**
	 * 加速点击
	 */
	protected void onSpeedUpClicked() {
		if (PlayerState.getOne() > 0) {
			useItem(1);
		} else {
			tryBuyItem(1);
		}
	}

	/**
	 * 对话框未显示时，尝试购买道具。
	 * 
	 * @param code
	 */
	private void tryBuyItem(int code) {
		// A tap that arrives while the item dialog is showing starts no second purchase.
		if (itemDialog != null && itemDialog.isShowing()) {
			return;
		}
		buyItem(code);
	}

	/**
	 * 购买道具，在回调中增加道具数量，保存，刷新显示。
	 * 
	 * @param code
	 */
	protected void buyItem(int code) {
		// The item number picks the key, for example 2 gives Missile. PayManager uses that key as
		// the product name, and BuyItemTask uses it to find the product's count.
		String itemName = getItemKey(code);
		PayManager.getInstance().purchaseWithoutPause(itemName,
				new BuyItemTask(this,itemName,code));
	}

	/**
	 * 道具编号对应的购买名称
	 * 
	 */
	private String getItemKey(int code) {
		String keyName;
		switch (code) {
		case 1: {
			keyName = "SpeedUp";
			break;
		}
		case 2: {
			keyName = "Missile";
			break;
		}
		case 3: {
			keyName = "Mine";
			break;
		}
		default:
			throw new RuntimeException("错误的购买道具类型：" + code);
		}
		return keyName;
	}

	/**
	 * 使用道具，刷新显示和保存。
	 * 
	 * @param itemId
	 */
	private void useItem(int itemId) {
		// 数量-1
		addItemCount(itemId, -1);
		// 刷新显示
		refreshItemView(itemId);
		// 上报道具使用
		GameActions.reportItem(getItemStatKey(itemId),null);
		// 数据保存
		SaveManager.saveGame(activity);
		// 增加消耗道具的数量
		ItemStatsRecorder.record(getItemStatKey(itemId),1);
	}

	/**
	 * Maps item numbers to the key used for reporting and usage stats. It returns the same strings
	 * as getItemKey.
	 */
	private String getItemStatKey(int itemId) {
		String itemKey;
		switch (itemId) {
		case 1: {
			itemKey = "SpeedUp";
			break;
		}
		case 2: {
			itemKey = "Missile";
			break;
		}
		case 3: {
			itemKey = "Mine";
			break;
		}
		default:
			throw new RuntimeException("错误的道具类型：" + itemId);
		}
		return itemKey;
	}

	/**
	 * 刷新道具的显示，0为一次性刷新3个道具。从1-3分别为道具序号
	 * 
	 * @param itemId
	 */
	final void refreshItemView(int itemId) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = -5;
		switch (itemId) {
		// Id 0 refreshes all three items by calling this method again with 1, 2 and 3.
		case 0: {
			// 全图片的刷新
			refreshItemView(1);
			refreshItemView(2);
			refreshItemView(3);
			break;
		}
		case 1: {
			// 单个道具数字的刷新
			ViewGroup group = (ViewGroup) rootView
					.findViewById(R.id.game_prop1_layout_num);
			// Removes the previous digit images before the new count is drawn into the group.
			group.removeAllViews();
			int num = PlayerState.getOne();
			DigitImages.showNumber(group, activity, num, 0);
			// Exactly one of the light and light_no backgrounds is visible: light_no when the
			// count is zero, light otherwise. Using INVISIBLE keeps the hidden view's layout
			// space.
			if (num == 0) {
				// 数量为0，使用暗色背景
				rootView.findViewById(R.id.game_prop1_light).setVisibility(
						View.INVISIBLE);
				rootView.findViewById(R.id.game_prop1_light_no).setVisibility(
						View.VISIBLE);
			} else {
				// 数量非0，使用高亮背景
				rootView.findViewById(R.id.game_prop1_light).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.game_prop1_light_no).setVisibility(
						View.INVISIBLE);
			}
			break;
		}
		case 2: {
			// 单个道具数字的刷新
			ViewGroup group = (ViewGroup) rootView
					.findViewById(R.id.game_prop2_layout_num);
			int num = PlayerState.getTwo();
			DigitImages.showNumber(group, activity, num, 0);
			if (num == 0) {
				// 数量为0，使用暗色背景
				rootView.findViewById(R.id.game_prop2_light).setVisibility(
						View.INVISIBLE);
				rootView.findViewById(R.id.game_prop2_light_no).setVisibility(
						View.VISIBLE);
			} else {
				// 数量非0，使用高亮背景
				rootView.findViewById(R.id.game_prop2_light).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.game_prop2_light_no).setVisibility(
						View.INVISIBLE);
			}
			break;
		}
		case 3: {
			// 单个道具数字的刷新
			ViewGroup group = (ViewGroup) rootView
					.findViewById(R.id.game_prop3_layout_num);
			int num = PlayerState.getThree();
			DigitImages.showNumber(group, activity, num, 0);
			if (num == 0) {
				// 数量为0，使用暗色背景
				rootView.findViewById(R.id.game_prop3_light).setVisibility(
						View.INVISIBLE);
				rootView.findViewById(R.id.game_prop3_light_no).setVisibility(
						View.VISIBLE);
			} else {
				// 数量非0，使用高亮背景
				rootView.findViewById(R.id.game_prop3_light).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.game_prop3_light_no).setVisibility(
						View.INVISIBLE);
			}
			break;
		}
		default: {
			// Any id outside 0 to 3 throws.
			throw new RuntimeException("道具id错误");
		}
		}

	}

	/**
	 * No range is enforced here. useItem passes -1 only after the click handler has seen a
	 * positive count, and a purchase adds the product's count.
	 */
	void addItemCount(int code, int count) {
		switch (code) {
		case 1: {
			PlayerState.setOne(PlayerState.getOne() + count);
			break;
		}
		case 2: {
			PlayerState.setTwo(PlayerState.getTwo() + count);
			break;
		}
		case 3: {
			PlayerState.setThree(PlayerState.getThree() + count);
			break;
		}
		default:
			throw new RuntimeException("错误的道具类型：" + code);
		}
	}

	/**
	 * 禁用2D界面的所有控件
	 */
	public void disableControls() {
		// Disables the three item buttons, the pause button and the mode button. enableControls
		// re-enables exactly this set.
		item1View.setEnabled(false);
		item2View.setEnabled(false);
		item3View.setEnabled(false);
		pauseButton.setEnabled(false);
		gravityButton.setEnabled(false);
	}

	/**
	 * 使2D界面的所有控件有效
	 */
	public void enableControls() {
		item1View.setEnabled(true);
		item2View.setEnabled(true);
		item3View.setEnabled(true);
		pauseButton.setEnabled(true);
		gravityButton.setEnabled(true);
	}

	/**
	 * 延时刷新道具显示
	 */
	public void refreshAfterDelay(Activity activity) {
		// 延时0.5秒再刷新
		new Thread(new DelayedRefreshTask(this)).start();
	}

	/**
	 * Set while the random item pop-up is on screen. hideRandomItem clears it, and so does
	 * RandomItemClickListener when the item is taken.
	 */
	boolean randomItemShown = false;

	/**
	 * 显示随机道具
	 * 
	 * @param code
	 */
	public void showRandomItem(String code) {
		// 如果正在显示，则返回
		if (randomItemShown) {
			return;
		}
		// The flag is set before the pop-up is shown, so later calls return early until it is
		// cleared.
		randomItemShown = true;
		View randomItemView = rootView.findViewById(R.id.game_random);
		ImageView randomItemIcon = (ImageView) rootView
				.findViewById(R.id.game_free_porp);
		randomItemView.setVisibility(View.VISIBLE);
		setItemIcon(randomItemIcon, code);
		// The game timer is paused only when guideShown is true. showGuideHand sets that flag to
		// false.
		if (PlayerState.guideShown) {
			// 暂停新手引导定时器
			GameTimer.getInstance().pause();
		}
		// A new listener is created on each call so that the click reports this call's item key.
		randomItemView.setOnClickListener(new RandomItemClickListener(this,
				code, randomItemView));
	}

	private void setItemIcon(ImageView item, String code) {
		// An unrecognised code leaves the icon's current background unchanged. A null code throws.
		if (code.equals("SpeedUp")) {
			item.setBackgroundResource(R.drawable.item_add_speed);
		} else if (code.equals("Missile")) {
			item.setBackgroundResource(R.drawable.item_missile);
		} else if (code.equals("Mine")) {
			item.setBackgroundResource(R.drawable.item_mine);
		}
	}

	public void hideRandomItem() {
		randomItemShown = false;
		rootView.findViewById(R.id.game_random).setVisibility(View.GONE);
	}

	public void clearHitAnimations() {
		rootView.findViewById(R.id.missile_hit).clearAnimation();
		rootView.findViewById(R.id.mine_hit).clearAnimation();
		rootView.findViewById(R.id.missile_hit).setVisibility(View.GONE);
		rootView.findViewById(R.id.mine_hit).setVisibility(View.GONE);
	}

	public void updateTimeDisplay(long raceTime) {
		// The time is drawn into six digit views, two each for minutes, seconds and milliseconds.
		// DigitImages does the formatting.
		DigitImages.showTimerWithMillis(
				rootView.findViewById(R.id.game_time_minTen),
				rootView.findViewById(R.id.game_time_minOne),
				rootView.findViewById(R.id.game_time_secTen),
				rootView.findViewById(R.id.game_time_secOne),
				rootView.findViewById(R.id.game_time_msecTen),
				rootView.findViewById(R.id.game_time_msecOne), raceTime, 0);
	}

	public void updateSpeed(int speed) {
		ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.game_speed);
		// Shows a quarter of the speed, truncated: for example, a speed of 250 gives 62.5 and
		// shows 62.
		DigitImages.showNumber(parent, activity, (int) (speed * 0.25), 3);
	}

	public void updateTotalGroup(int totalGroup) {
		// The total is shown as a single image taken from DigitImages.get25pxNumImage.
		rootView.findViewById(R.id.game_total_group).setBackgroundResource(
				DigitImages.get25pxNumImage(totalGroup));
	}

	public void updateCurrentGroup(int currentGroup) {
		rootView.findViewById(R.id.game_current_group).setBackgroundResource(
				DigitImages.get25pxNumImage(currentGroup));
	}

	public void updateCurrentRanking(int ranking) {
		// The ranking is shown as a single 72 px digit image.
		rootView.findViewById(R.id.game_current_ranking).setBackgroundResource(
				DigitImages.get72pxDigitImage(ranking));
	}

	/**
	 * 初始化姿态感应/触屏切换按钮，按当前操控方式显示图标
	 */
	private void initGravityToggle() {
		gravityButton = rootView.findViewById(R.id.game_gravity);
		// Mode 0 shows the gravity icon, and any other value shows the touch icon.
		// GravityToggleListener switches the icon and the mode together.
		if (PlayerState.operationMode == 0) {
			gravityButton.setBackgroundResource(R.drawable.game_gravity);
		} else {
			gravityButton.setBackgroundResource(R.drawable.game_touch);
		}
		gravityButton.setOnClickListener(new GravityToggleListener(this));
	}
}
