/*
 * Runs the car selection screen: a CarPagerLayout with one page per entry in SaveManager.cars, a
 * row of page indicators, and the current car's stat bars, price, name, upgrade button and
 * next/buy button. Indicator taps scroll the pager, and the arrow buttons call onPageChanged,
 * which is also the pager's registered listener. onPageChanged writes the index into both the
 * carIndex field and PlayerState.carIndex before every view refresh reads it. Cars must be loaded
 * before the pages are built. Unowned cars go through handleCarAction, which pays with gold, pays
 * through PayManager.purchase or offers the store, while purchaseCar records ownership and saves.
 * Music pauses on leaving unless SaveManager.returning was set.
 */
package com.fenlatra.car.view2d.selectcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.tracking.EventLogger;
import com.fenlatra.car.main.BaseActivity;
import com.fenlatra.car.main.MainActivity;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.ItemStats;
import com.fenlatra.car.race.CarBonus;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectmap.SelectMap;
import com.fenlatra.car.view2d.store.Store;
import com.fenlatra.car.view2d.streng.CarStreng;

public class SelectCar extends BaseActivity implements OnClickListener,
		PageChangeListener {
	private LayoutInflater inflater;
	/**
	 * Pager holding one inflated page per car, in SaveManager.cars order; nulled in onDestroy.
	 */
	CarPagerLayout carView;
	/**
	 * Indicator images taken from R.id.llayout's children; each tag holds the car index it stands
	 * for, and the disabled one marks the selection.
	 */
	private ImageView[] pageIndicators;
	/**
	 * Position of the indicator currently shown as selected (disabled); updateIndicator and
	 * scrollToCar keep it equal to the chosen car index.
	 */
	private int selectedIndex;
	private int itemCount;
	/**
	 * Working copy of PlayerState.carIndex; setCarIndex writes both, and updateArrows, drawBar,
	 * next and streng read this field.
	 */
	private int carIndex;
	// Set by initStatistics; the purchase starts once the views exist, since it shows the money.
	private boolean purchaseOnStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapIndex returns its input, so this leaves the saved index as it is.
		PlayerState.carIndex = mapIndex(PlayerState.carIndex, 1, 2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Runs before initViews because the pager is created at PlayerState.carIndex, which
		// initStatistics may change.
		initStatistics();
		initViews();
		// Loaded after the layout exists but before setupViews, whose page, price and bar code all
		// index SaveManager.cars.
		SaveManager.loadCars(getApplicationContext());
		setupViews();
		hideExtras();
		if (purchaseOnStart) {
			handleCarAction(PlayerState.carIndex);
		}
	}

	/**
	 * When the "from" extra equals the current index as text, the index is remapped (0→2, 1→3,
	 * 2→1) and the purchase flow starts once the screen is built. Example: index 1 with from "1"
	 * becomes 3.
	 */
	private void initStatistics() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && ("" + PlayerState.carIndex).equals(bundle.getString("from"))) {
			switch (PlayerState.carIndex) {
			case 0:
				PlayerState.carIndex = 2;
				purchaseOnStart = true;
				break;
			case 1:
				PlayerState.carIndex = 3;
				purchaseOnStart = true;
				break;
			case 2:
				PlayerState.carIndex = 1;
				purchaseOnStart = true;
				break;
			default:
				break;
			}
		}
	}

	private void initViews() {
		setContentView(R.layout.select_car);
		carView = new CarPagerLayout(this.getApplicationContext(), null,
				80, PlayerState.carIndex);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.select_car_viewGroup);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		viewGroup.addView(carView, params);
		findViewById(R.id.streng_rl).setVisibility(View.VISIBLE);
		ImageView smallBg = (ImageView)findViewById(R.id.money_bg);
		ImageView bigBg = (ImageView)findViewById(R.id.money_bg_big);
		smallBg.setVisibility(View.VISIBLE);
		bigBg.setVisibility(View.GONE);
		findViewById(R.id.select_car_left).setOnClickListener(new LeftClickListener(this));
		findViewById(R.id.select_car_right).setOnClickListener(new RightClickListener(this));
	}

	private void setupViews() {
		showMoney();
		populateCarItems();
		initIndicators();
		// Runs after initIndicators so the indicator array exists; updateIndicator then finds this
		// index already selected and changes nothing.
		onPageChanged(PlayerState.carIndex);
	}

	private void initIndicators() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.llayout);
		// One indicator per pager page; llayout needs at least that many children, or getChildAt
		// yields null and setEnabled fails.
		itemCount = carView.getChildCount();
		pageIndicators = new ImageView[itemCount];
		for (int i = 0; i < itemCount; i++) {
			pageIndicators[i] = (ImageView) layout.getChildAt(i);
			pageIndicators[i].setEnabled(true);
			pageIndicators[i].setOnClickListener(this);
			pageIndicators[i].setTag(i);
		}
		selectedIndex = PlayerState.carIndex;
		pageIndicators[selectedIndex].setEnabled(false);
		// Attached last, once the indicators that page changes update exist.
		carView.setOnPageChangeListener(this);
	}

	private void updateBars() {
		ViewGroup vg1 = (ViewGroup) findViewById(R.id.select_car_bar1);
		ViewGroup vg2 = (ViewGroup) findViewById(R.id.select_car_bar2);
		ViewGroup vg3 = (ViewGroup) findViewById(R.id.select_car_bar3);
		// Each bar reads one level of the current car; drawBar also rebuilds all three background
		// tracks on every call.
		drawBar(vg1, SaveManager.cars.get(PlayerState.carIndex).getSpeedLevel());
		drawBar(vg2, SaveManager.cars.get(PlayerState.carIndex).getAccelLevel());
		drawBar(vg3, SaveManager.cars.get(PlayerState.carIndex).getHandlingLevel());
	}
	
	/**
	 * Returns index unchanged for any first and last, so every call site keeps its value.
	 */
	final int mapIndex(int index, int first, int last) {
		return index;
	}


	private void populateCarItems() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Page i shows car i, so page positions, indicator tags and car indices coincide.
		for (int i = 0; i < SaveManager.cars.size(); i++) {
			View view = inflater.inflate(R.layout.select_car_item,
					null);
			View carImg = view.findViewById(R.id.select_car_car_img);
			int imgRes = SaveManager.cars.get(mapIndex(i, 1, 2)).getImageRes();
			carImg.setBackgroundResource(imgRes);
			int carId = SaveManager.cars.get(mapIndex(i, 1, 2)).getId();
			// The lock icon is hidden when DigitImages.containsLockedId returns true for the car
			// id, and shown otherwise.
			if (DigitImages.containsLockedId(carId)) {
				view.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.select_car_car_lock).setVisibility(View.VISIBLE);
			}
			int index = mapIndex(i, 1, 2);
			view.findViewById(R.id.select_car_car_img).setOnClickListener(new ItemClickListener(this, carId, index));
			carView.addView(view);
		}
	}
	
	/**
	 * Hides the lock on each page whose car id appears in PlayerState.ownedCars, comparing every
	 * car with every owned id.
	 */
	final void unlockOwnedCars() {
		for (int i = 0; i < SaveManager.cars.size(); i++) {
			for (int j = 0; j < PlayerState.ownedCars.size(); j++) {
				int carId = PlayerState.ownedCars.get(j);
				if (SaveManager.cars.get(i).getId() == carId) {
					carView.getChildAt(mapIndex(i, 1, 2)).findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
				}
			}
		}
	}

	final void showMoney() {
		ViewGroup first = (LinearLayout) findViewById(R.id.money);
		ViewGroup second = (LinearLayout) findViewById(R.id.money2);
		first.setVisibility(View.GONE);
		second.setVisibility(View.VISIBLE);
		// Shows the player's money in the money2 group while the money group stays hidden.
		DigitImages.showNumber(second, getApplicationContext(), PlayerState.getMoney(), 1);
	}

	final void purchaseCar(final int carId) {
		// Ownership is recorded and saved before the lock is hidden.
		PlayerState.ownedCars.add(carId);
		SaveManager.saveGame(SelectCar.this);
		Runnable lockHideRunnable = new LockHideRunnable(this, carId);
		// View.post queues the lock update on the UI thread's message queue instead of running it
		// inline.
		getWindow().getDecorView().post(lockHideRunnable);
		ItemStats.tracker.record(EventLogger.current());
	}

	private void buyCar(int carIndex) {
		// Indices 1, 2 and 3 go to PayManager.purchase with the keys Car_2, Car_3 and Car_4; any
		// other index throws.
		BuySuccessCallback purchaseCallback = new BuySuccessCallback(
				this, carIndex);
		String serverCode = "";
		switch (carIndex) {
		case 1:
			serverCode = "Car_2";
			PayManager.getInstance().purchase(serverCode, purchaseCallback);
			break;
		case 2:
			serverCode = "Car_3";
			PayManager.getInstance().purchase(serverCode, purchaseCallback);
			break;
		case 3:
			serverCode = getDefaultCarKey(0);
			PayManager.getInstance().purchase(serverCode, purchaseCallback);
			break;
		default:
			throw new RuntimeException("获取车的索引错误!");
		}
	}


	private String getDefaultCarKey(int i) {
		return "Car_4";
	}

	private void hideExtras() {
		findViewById(R.id.select_car_zhekou).setVisibility(View.GONE);
		findViewById(R.id.select_car_ts).setVisibility(View.GONE);
	}

	private void drawBar(ViewGroup vg, int barLvel) {
		vg.removeAllViews();
		int blockCount = 0;
		boolean specialStatus = false;
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The negative margin makes neighbouring cells overlap; the last cell of each row is added
		// without it. Example at density 2: dpToPx gives -8 px.
		params.rightMargin = dpToPx(getApplicationContext(), -4);
		LinearLayout bgContainer = (LinearLayout) findViewById(R.id.select_car_bar_bg1);
		LinearLayout bgContainer2 = (LinearLayout) findViewById(R.id.select_car_bar_bg2);
		LinearLayout bgContainer3 = (LinearLayout) findViewById(R.id.select_car_bar_bg3);
		bgContainer.removeAllViews();
		bgContainer2.removeAllViews();
		bgContainer3.removeAllViews();
		// Bonus status is read from the carIndex field and adds two cells beyond the level.
		if (DigitImages.containsBonusId(carIndex)) {
			blockCount = 2;
			specialStatus = true;
		}
		// Ten background cells per track; all three tracks are cleared and refilled on each of
		// updateBars' three calls, ending with ten each.
		for (int i = 0; i < 10; i++) {
			ImageView background = new ImageView(this.getApplicationContext());
			background.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView background2 = new ImageView(this.getApplicationContext());
			background2.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView background3 = new ImageView(this.getApplicationContext());
			background3.setBackgroundResource(R.drawable.custom_progress_bottom);
			if (i == 9) {
				bgContainer.addView(background);
				bgContainer2.addView(background2);
				bgContainer3.addView(background3);
			} else {
				bgContainer.addView(background, params);
				bgContainer2.addView(background2, params);
				bgContainer3.addView(background3, params);
			}
		}
		// Example with level 5: without bonus, five top1 cells, the fifth added without margin;
		// with bonus, cells 0 to 4 are top1 and cells 5 and 6 are top2, the seventh without
		// margin. Level 0 without bonus draws nothing.
		for (int i = 0; i < barLvel + blockCount; i++) {
			ImageView image = new ImageView(this.getApplicationContext());
			image.setBackgroundResource(R.drawable.custom_progress_top1);
			if (specialStatus) {
				if (i == barLvel + 1) {
					ImageView image2 = new ImageView(this.getApplicationContext());
					image2.setBackgroundResource(R.drawable.custom_progress_top2);
					vg.addView(image2);
				} else if (i == barLvel) {
					ImageView image2 = new ImageView(this.getApplicationContext());
					image2.setBackgroundResource(R.drawable.custom_progress_top2);
					vg.addView(image2, params);
				} else {
					vg.addView(image, params);
				}
			} else {
				if (i == barLvel + blockCount - 1) {
					vg.addView(image);
				} else {
					vg.addView(image, params);
				}
			}
		}
	}

	public static int dpToPx(final Context context, final int dp) {
		// Adds 0.5 with the sign of dp before the int cast truncates toward zero, so it rounds
		// half away from zero. Example: dp -4 at density 1.33 gives -5.32 - 0.5 = -5.82, cast to
		// -5.
		return (int) ((dp < 0 ? -1 : 1)
				* .5f + dp * context.getResources().getDisplayMetrics().density);
	}

	private void updateIndicator(int idx) {
		// Out-of-range or already selected positions change nothing; otherwise the old indicator
		// is re-enabled and the new one disabled.
		if (idx < 0 || idx > itemCount - 1) {
			return;
		}
		if (selectedIndex == idx) {
			return;
		}
		pageIndicators[selectedIndex].setEnabled(true);
		pageIndicators[idx].setEnabled(false);
		selectedIndex = idx;
	}

	@Override
	public void onPageChanged(int index) {
		SoundPlayer.getInstance().play(R.raw.scroller_2d);
		// Runs first because every following update reads carIndex or PlayerState.carIndex;
		// updateIndicator takes the raw index.
		setCarIndex(index);
		updateStrengButton();
		updatePrice(PlayerState.carIndex);
		updateArrows();
		updateIndicator(index);
		updateBars();
		updateCarName();
		updateNextButton();
	}

	private void updateNextButton() {
		View view = findViewById(R.id.next);
		// Shows the next drawable when containsLockedId returns true for the index, the buy
		// drawable otherwise.
		if (DigitImages.containsLockedId(PlayerState.carIndex)) {
			view.setBackgroundResource(R.drawable.selecter_page_next);
		} else {
			view.setBackgroundResource(R.drawable.selecter_buy);
		}
	}

	private void updateCarName() {
		// Only indices 0 to 3 have name images; any other index throws.
		switch (PlayerState.carIndex) {
		case 0:
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car1_name);
			break;
		case 1:
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car2_name);
			break;
		case 2:
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car3_name);
			break;
		case 3:
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car4_name);
			break;
		default:
			throw new RuntimeException("车的索引错误！");
		}
	}

	private void setCarIndex(int index) {
		carIndex = index;
		carIndex = mapIndex(carIndex, 1, 2);
		PlayerState.carIndex = carIndex;
	}

	private void updateStrengButton() {
		ImageView view = (ImageView) findViewById(R.id.select_car_streng);
		ImageView light = (ImageView) findViewById(R.id.select_streng_light);
		// Hidden when containsLockedId is false; when containsBonusId is also true, a
		// non-clickable upgraded image with the light stopped; otherwise a clickable button with
		// the light fading in over one second and restarting.
		if (!DigitImages.containsLockedId(PlayerState.carIndex)) {
			view.setVisibility(View.GONE);
			light.setVisibility(View.GONE);
		} else {
			if (DigitImages.containsBonusId(PlayerState.carIndex)) {
				view.setBackgroundResource(R.drawable.select_car_strenged);
				view.setClickable(false);
				view.setVisibility(View.VISIBLE);
				light.clearAnimation();
				light.setVisibility(View.GONE);
			} else {
				view.setClickable(true);
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(1000);
				animation.setRepeatCount(AlphaAnimation.INFINITE); //设置重复次数 , -1 表示无限次  
				animation.setRepeatMode(AlphaAnimation.RESTART);
				view.setBackgroundResource(R.drawable.selecter_car_streng);
				view.setEnabled(true);
				view.setVisibility(View.VISIBLE);
				light.setVisibility(View.VISIBLE);
				light.startAnimation(animation);
			}
		}
	}

	private void updateArrows() {
		// With a single car, index 0 matches first, so the left arrow hides and the right one
		// stays visible.
		if (carIndex == 0) {
			findViewById(R.id.select_car_left).setVisibility(View.INVISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.VISIBLE);
		} else if (carIndex == SaveManager.cars.size() - 1) {
			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.VISIBLE);
		}
	}

	private void updatePrice(int selectedIndex) {
		LinearLayout priceViewGroup = (LinearLayout) findViewById(R.id.select_car_price);
		// The parameter shadows the selectedIndex field and receives PlayerState.carIndex; the
		// unscaled price is shown, while chargeCar and buyCarOnline use price * 10000.
		int price = SaveManager.cars.get(selectedIndex).getPrice();

		DigitImages.showNumber(priceViewGroup, getApplicationContext(), price, 2);
	}

	@Override
	public void onClick(View v) {
		// Tags hold car indices, set in initIndicators and rewritten by scrollToCar.
		int pos = (Integer) v.getTag();
		updateIndicator(pos);
		carView.scrollToPage(pos);
	}


	private String getCarKey(int index) {
		// Same key mapping as buyCar; index 0 and anything above 3 throw.
		String serverCode;
		switch (index) {
		case 1:
			serverCode = "Car_2";
			break;
		case 2:
			serverCode = "Car_3";
			break;
		case 3:
			serverCode = "Car_4";
			break;
		default:
			throw new RuntimeException("错误的车辆索引：" + index);
		}
		return serverCode;
	}

	private void buyCarOnline(final int index) {
		// Example: price 3 becomes 30000, the same scaling chargeCar subtracts from money.
		int price = SaveManager.cars.get(index).getPrice()*10000;
		String serverCode = getCarKey(index);
		PayManager.getInstance().deliverProduct(serverCode, 1, price,
				new PurchaseCallback(this, index));
	}

	final void handleCarAction(int carIndex) {

		// Gold is checked first; without enough, a false musicEnabled goes straight to buyCar,
		// while indices 1 to 3 with music on get a dialog asking whether to get gold from the
		// store.
		if (DigitImages.hasEnoughGold(carIndex)) {
			buyCarOnline(carIndex);
		} else if (!GameSettings.musicEnabled) {
			buyCar(carIndex);
		} else if (carIndex == 1 || carIndex == 2 || carIndex == 3) {
			showBuyDialog("金币不够, 是否到商城获取?");
		} else {
			buyCar(carIndex);
		}
	}

	private void showBuyDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SelectCar.this);
		builder.setMessage(message);
		// The positive slot carries the cancel label with the dismiss listener; the confirm label
		// and DialogConfirmListener sit in the negative slot.
		builder.setPositiveButton("取消", new DialogDismissListener(this));
		builder.setNegativeButton("确定", new DialogConfirmListener(this));
		builder.create().show();
	}

	final void openStore() {
		// Set first so onPause leaves the music playing while the store is on top.
		SaveManager.returning = true;
		startActivity(new Intent(getApplicationContext(),
				Store.class));
	}

	final void chargeCar() {
		// Example: money 50000 and price 3 leave 20000.
		int price = SaveManager.cars.get(PlayerState.carIndex).getPrice()*10000;
		PlayerState.setMoney(PlayerState.getMoney() - price);
	}

	@Override
	public void back(View v) {
		back();
	}
	
	private void back() {
		// Opens MainActivity explicitly, then marks returning so onPause keeps the music on.
		this.startActivity(new Intent(this.getApplicationContext(),
				MainActivity.class));
		SaveManager.returning = true;
		finish();
	}
	

	public void clickLeft(View v) {
		// Stops at the first car; onPageChanged updates state and indicators before the pager
		// scrolls.
		if (carIndex > 0) {
			carIndex = mapIndex(carIndex, 1, 2);
			carIndex -= 1;
			carIndex = mapIndex(carIndex, 1, 2);
			onPageChanged(carIndex);
			// onPageChanged has already moved selectedIndex to carIndex unless it lay outside the
			// indicator range, so scrollToCar normally returns at its equality check.
			scrollToCar(carIndex);
			carView.scrollToPage(carIndex);
		}
	}

	public void clickRight(View v) {
		// Stops at the last car in SaveManager.cars.
		if (carIndex < SaveManager.cars.size() - 1) {
			carIndex = mapIndex(carIndex, 1, 2);
			carIndex += 1;
			carIndex = mapIndex(carIndex, 1, 2);
			onPageChanged(carIndex);
			scrollToCar(carIndex);
			carView.scrollToPage(carIndex);
		}
	}

	@Override
	public void next(View v) {
		// Disabled while the ownership check runs and re-enabled at the end on every path.
		v.setEnabled(false);
		// The bonus is applied for any car matching containsBonusId, before ownership is checked.
		if (DigitImages.containsBonusId(carIndex)) {
			CarBonus.apply(carIndex);
		}
		boolean isOwned = false;
		for (int i = 0; i < PlayerState.ownedCars.size(); i++) {
			// Compares each PlayerState.ownedCars entry with carIndex; a match opens map selection
			// and finishes this screen.
			if (PlayerState.ownedCars.get(i) == carIndex) {
				isOwned = true;
				this.startActivity(new Intent(this.getApplicationContext(),
						SelectMap.class));
				SaveManager.returning = true;
				finish();
			} 
		}
		if (!isOwned) {
			// Unowned cars enter the payment flow and the screen stays open.
			handleCarAction(PlayerState.carIndex);
			v.setEnabled(true);
		}
		v.setEnabled(true);
	}

	public void streng(View v) {
		Intent intent=new Intent(getApplicationContext(), CarStreng.class);
		// Passes the car index as the index extra; returning stays unset, so onPause pauses the
		// music.
		intent.putExtra("index", carIndex);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	@Override
	protected void onPause() {
		// The flag is cleared after use, so every pause decides afresh.
		if (!SaveManager.returning) {
			MusicPlayer.getInstance().pause();
		}
		SaveManager.returning = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (carView != null) {
			// Drops the pages and indicator references once the activity is destroyed.
			carView.removeAllViews();
			carView = null;
		}
		pageIndicators = null;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Regaining focus restarts stopped music and clears returning for the next departure.
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().resume();
			}
			SaveManager.returning = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void zheKou (View v) {
		// Starts the same payment flow as next for the current car, without the ownership check.
		handleCarAction(PlayerState.carIndex);
	}
	
	@Override
	public void store(View v) {
		// Unlike openStore, leaves returning unset, so onPause pauses the music.
		startActivity(new Intent(getApplicationContext(),
				Store.class));
	}

	private void scrollToCar(int selected) {
		int carCount = SaveManager.cars.size();
		// Ignores indices outside the car list and the already selected one.
		if (selected < 0 || selected > carCount - 1) {
			return;
		}

		if (selectedIndex == selected) {
			return;
		}
		boolean updated = false;
		// If an indicator already carries the target tag, only enabled states change.
		for (int i = 0; i < pageIndicators.length; i++) {
			if ((Integer) pageIndicators[i].getTag() == selected) {
				pageIndicators[i].setEnabled(false);
				updated = true;
			} else {
				pageIndicators[i].setEnabled(true);
			}
		}
		if (updated) {
			selectedIndex = selected;
			return;
		}

		int startCarIndex = 0;
		// Otherwise the window is shifted so the target is its last slot when moving forward,
		// clamped to 0..carCount-length, or its first slot when moving back. Example: 4 cars, 3
		// indicators, tags 0..2, target 3: the start is max(0, min(1, 1)) = 1, so the tags become
		// 1..3.
		if (selected > (Integer) pageIndicators[0].getTag()) {
			startCarIndex = Math.max(0,
					Math.min(carCount - pageIndicators.length, selected
							- pageIndicators.length + 1));
		} else {
			startCarIndex = selected;
		}
		// Relabels each indicator with its car image and index; getCarImage knows four images, so
		// startCarIndex + i must stay below 4.
		for (int i = 0; i < pageIndicators.length; i++) {
			pageIndicators[i].setBackgroundResource(getCarImage(startCarIndex
					+ i));
			pageIndicators[i].setTag(startCarIndex + i);
			if (selected == startCarIndex + i) {
				pageIndicators[i].setEnabled(false);
			} else {
				pageIndicators[i].setEnabled(true);
			}
		}
		selectedIndex = selected;
		return;
	}

	private int getCarImage(int i) {
		// Indices 0 to 3 map to car1 through car4; any other index throws
		// ArrayIndexOutOfBoundsException.
		return new int[] { R.drawable.car1, R.drawable.car2, R.drawable.car3,
				R.drawable.car4 }[i];
	}
}
