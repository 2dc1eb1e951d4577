/*
 * Title screen and entry point of the game. On creation it marks the main screen as running,
 * performs one-time process setup (screen info, config, SDK, save loading), starts background
 * music, lays out the start page and may grant an hourly reward. Its buttons set
 * SaveManager.returning before opening other screens, and onPause reads that flag to keep music
 * playing across those jumps. Exit passes through the SDK exit prompt, then a reminder dialog,
 * then ExitDialogListener, which saves and calls exitApp.
 */
package com.fenlatra.car.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.R;
import com.fenlatra.car.app.AppTracker;
import com.fenlatra.car.config.ConfigLoader;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.debug.MemProfilingWindow;
import com.fenlatra.car.exchange.ExchangeHelper;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.stats.Analytics;
import com.fenlatra.car.pay.stats.ReportBuilder;
import com.fenlatra.car.screen.ScreenInfo;
import com.fenlatra.car.tracking.EventLogger;
import com.fenlatra.car.view2d.about.About;
import com.fenlatra.car.view2d.dialog.GiftDialog;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.help.Help;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.selectcar.SelectCar;
import com.fenlatra.car.view2d.set.SetActivity;
import com.fenlatra.car.view2d.store.Store;
import com.fenlatra.car.vivo.SdkBridge;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MainActivity extends BaseActivity {

	/**
	 * Read by BaseActivity and RaceActivity: false in another screen means the process started
	 * without this one.
	 */
	public static boolean mainRunning = false;

	/**
	 * Guards initOnce so it runs once per process even when this screen is recreated.
	 */
	private static boolean initialized = false;
	/**
	 * Filled by grantRandomItems with counts under item1, item2 and item3, then handed to the gift
	 * dialog.
	 */
	HashMap<String, Integer> itemCounts = new HashMap<String, Integer>();

	/**
	 * Created on the first exchange tap and reused afterwards.
	 */
	private ExchangeHelper exchangeHelper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		GameConfig.debugEnabled = false;

		DebugChecks.startTimer("MainActivity onCreate");
		// Set before super.onCreate so any screen created later in this process sees the main
		// screen as started.
		mainRunning = true;
		super.onCreate(savedInstanceState);
		if (!initialized) {
			initOnce();
			initialized = true;
		}
		// Audio setup runs on every create, unlike initOnce.
		initAudio();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main_activity);

		// The layout must be set before these calls because they look up views by id.
		updateBeginPage();
		checkHourlyReward();
		reserved();
		startBeginAnimations();
		syncGameFlags();

		DebugChecks.endTimer("MainActivity onCreate");

		SdkBridge.initWithActivity(this);

		AppTracker.getInstance().track(this);

	}

	public void about(View v) {
		SaveManager.returning = true;
		startActivity(new Intent(getApplicationContext(), About.class));
	}

	public void begin(View v) {
		// The button is disabled around the launch and re-enabled after finish(). SelectCar
		// replaces this screen instead of stacking on it.
		v.setEnabled(false);
		SaveManager.returning = true;
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
		v.setEnabled(true);
	}

	@Override
	public void back(View view) {

	}

	@Override
	public void next(View view) {

	}

	public void exchange(View noused) {

		if(exchangeHelper ==null){
			exchangeHelper = new ExchangeHelper(this);
		}

		exchangeHelper.open();
	}

	public void exit(View v) {
		exit();
	}

	public void help(View v) {
		SaveManager.returning = true;
		startActivity(new Intent(getApplicationContext(), Help.class));
	}

	public void newPlayer(View v) {
		// Acts only while the gift is pending. It clears the flag, swaps the gift layout for the
		// start page, writes the save and records the claim through both record and recordOnce.
		if (PlayerState.newPlayerGift) {
			PlayerState.newPlayerGift = false;
			Toast.makeText(this, "领取成功！", Toast.LENGTH_SHORT).show();
			findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
			findViewById(R.id.new_player_layout).setVisibility(View.GONE);
			SaveManager.saveGame(this);

			Analytics.Statistics.record("领取新手礼包");
			Analytics.Statistics.recordOnce("领取新手礼包");

		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same SDK exit prompt as the exit button.
		exit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Regaining focus resumes music that onPause stopped and clears the returning flag, but
		// only when sound is on.
		if (hasFocus) {
			if (PlayerState.voiceOn) {
				if (!MusicPlayer.getInstance().isPlaying()) {
					MusicPlayer.getInstance().resume();
				}
				SaveManager.returning = false;
			}

		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void set(View v) {
		SaveManager.returning = true;
		startActivity(new Intent(getApplicationContext(), SetActivity.class));
	}

	@Override
	public void store(View v) {
		SaveManager.returning = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	protected boolean wasKilledBySystem() {
		// The main screen is never treated as restarted, so BaseActivity.onCreate always takes the
		// setup branch here.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 ends the app; other results are ignored.
		if (requestCode == 1) {
			exitApp();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Music keeps playing when leaving for one of this game's screens, since those buttons set
		// returning before starting them.
		if (!SaveManager.returning) {
			MusicPlayer.getInstance().pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Memory class is reported only while the new-player gift is still unclaimed.
		if (PlayerState.newPlayerGift) {
			reportMemoryClass();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * System.exit ends the process, so callers must save first, as ExitDialogListener does.
	 */
	final void exitApp() {
		finish();
		System.exit(0);
	}

	private void exit() {

		// Exit is confirmed through the SDK; MainExitCallback shows the reminder dialog on
		// confirm.
		VivoUnionSDK.exit(this, new MainExitCallback(this));
	}

	final void showRemainingTimeDialog() {
		long latestTime = PlayerState.lastLoginDate;
		long curTime = new Date().getTime();
		// Integer division truncates to whole minutes: a login 20.5 minutes ago gives 20, so the
		// message shows 60 - 20 = 40.
		long timeMunites = (curTime - latestTime) / 1000 / 60;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((60 - timeMunites) + "分钟后再次登录即可获得一份神秘礼物哦！");
		builder.setPositiveButton("确定", new ExitDialogListener(this));
		Dialog dialog = builder.create();
		// The dialog cannot be cancelled, so its button, which exits through ExitDialogListener,
		// is the only way out.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void grantRandomItems() {

		Random random = new Random();
		// i is 1 to 3, one per reward shape, so the default branch is unreachable.
		int i = random.nextInt(3) + 1;
		switch (i) {
		case 1:
			// The first shape grants only item1, 1 to 5 of it.
			int cnt = random.nextInt(5) + 1;
			PlayerState.setOne(PlayerState.getOne() + cnt);
			itemCounts.put("item1", cnt);
			itemCounts.put("item2", 0);
			itemCounts.put("item3", 0);
			break;
		case 2:
			int num = random.nextInt(5) + 1;
			// item2 is bounded by what item1 left of 5, with a floor of 1: num 2 gives nume 1 to
			// 3, num 5 gives nume 1.
			int nume = random.nextInt(Math.max(1, (5 - num))) + 1;
			PlayerState.setOne(PlayerState.getOne() + num);
			PlayerState.setTwo(PlayerState.getTwo() + nume);
			itemCounts.put("item1", num);
			itemCounts.put("item2", nume);
			itemCounts.put("item3", 0);
			Log.i("msg", "get item1, nume==" + num);
			Log.i("msg", "get item2, nume==" + nume);
			break;
		case 3:
			// Each draw is bounded by what earlier draws left of 5, so the three counts total at
			// most 5. For example, index1 2 gives index2 1 to 2, and index2 1 then gives index3 1
			// to 2.
			int index1 = random.nextInt(3) + 1;
			int index2 = random.nextInt(5 - index1 - 1) + 1;
			int index3 = random.nextInt(5 - index2 - index1) + 1;
			PlayerState.setOne(PlayerState.getOne() + index1);
			PlayerState.setTwo(PlayerState.getTwo() + index2);
			PlayerState.setThree(PlayerState.getThree() + index3);
			itemCounts.put("item1", index1);
			itemCounts.put("item2", index2);
			itemCounts.put("item3", index3);
			break;
		default:
			throw new RuntimeException("随机数错误！");
		}
	}

	private void initAudio() {
		MusicPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());
		// Loading is skipped when the shared player already has this sound.
		if (!SoundPlayer.getInstance().isLoaded(R.raw.scroller_2d)) {
			SoundPlayer.getInstance().load(R.raw.scroller_2d);
		}
		// In GAME_BASE mode sound is forced on and saved before the voiceOn check below.
		if (GameSettings.defaultGameMode == PayManager.PayType.GAME_BASE) {
			PlayerState.voiceOn = true;
			SaveManager.saveGame(getApplicationContext());
		}
		if (PlayerState.voiceOn) {
			// Music starts only when not already playing, so recreating this screen does not
			// restart the track.
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().play(R.raw.game_2d, true);
			}
		} else {
			MusicPlayer.getInstance().disable();
			SoundPlayer.getInstance().disable();

		}
	}

	private void initOnce() {
		Logger.info("init only once");
		ScreenInfo.init(getApplicationContext());
		ConfigLoader.init(getApplicationContext());
		SdkBridge.initSdk(getApplicationContext());
		// This check runs before the save is loaded and only logs.
		if (isNewPlayer()) {
			Logger.info("new player");
		}
		SaveManager.loadOrCreateSave(this);
		if (GameSettings.debugEnabled) {
			MemProfilingWindow.start(this, MemProfilingWindow.class);
		}
	}

	private void syncGameFlags() {
		// These flags are only set here, never cleared, so a value already true in EventLogger
		// stays true.
		if (PlayerState.newPlayerGift) {
			EventLogger.newPlayerFlag = true;
		}
		if (PlayerState.guideShown) {
			EventLogger.guideFlag = true;
		}
	}

	private boolean isNewPlayer() {
		// A player counts as new when no file named playerData exists.
		return !DigitImages.fileExists("playerData", this);
	}

	private void startBeginAnimations() {
		ImageView iv1 = (ImageView) findViewById(R.id.main_begin_left_out);
		ImageView iv1_1 = (ImageView) findViewById(R.id.main_begin_left_inter);
		ImageView iv2 = (ImageView) findViewById(R.id.main_begin_right_out);
		ImageView iv2_1 = (ImageView) findViewById(R.id.main_begin_right_inter);
		// Each Animation object is shared by two views. The inner views start at once via
		// startAnimation, while setAnimation makes the outer views run the same instance when next
		// drawn.
		Animation interToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_main_begin_inter);
		Animation interToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_main_begin_out);
		iv1_1.startAnimation(interToRight);
		iv1.setAnimation(interToLeft);

		iv2_1.startAnimation(interToLeft);
		iv2.setAnimation(interToRight);
	}

	private void reserved() {
	}

	private void recordStartTime() {
		// Stamps the current time and saves immediately, so the hour counts from this moment even
		// if the process ends.
		PlayerState.lastLoginDate = new Date().getTime();
		SaveManager.saveGame(this);
	}

	private void reportMemoryClass() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass gives the per-app heap limit in megabytes, which is sent as a string
		// value.
		int memoryClass = manager.getMemoryClass();
		Map<String, Object> map = ReportBuilder.build("分布", "" + memoryClass);
		Analytics.Events.report(getApplicationContext(), "APP内存上限", map);
	}

	private void updateBeginPage() {
		View beginPage = findViewById(R.id.begin_page);
		View newPlayerLayout = findViewById(R.id.new_player_layout);
		// Exactly one of the two layouts is visible: the gift layout while the gift is pending,
		// the start page otherwise.
		if (PlayerState.newPlayerGift) {
			newPlayerLayout.setVisibility(View.VISIBLE);
			beginPage.setVisibility(View.GONE);
		} else {
			newPlayerLayout.setVisibility(View.GONE);
			beginPage.setVisibility(View.VISIBLE);
		}
	}

	// Grants random items once at least an hour has passed since the last recorded login.
	private void checkHourlyReward() {
		long latestTime = PlayerState.lastLoginDate;
		long curTime = new Date().getTime();
		// A zero timestamp means no login was recorded. It is set to now and saved, so the
		// difference below is 0 and no reward is given on that run.
		if (latestTime == 0) {
			PlayerState.lastLoginDate = curTime;
			recordStartTime();
			latestTime = curTime;
		}
		long timeMillis = curTime - latestTime;
		// One hour is 3,600,000 ms. For example, 61 minutes is 3,660,000 ms and triggers a reward,
		// while 59 minutes does not.
		if (timeMillis >= 60 * 60 * 1000) {
			grantRandomItems();
			// Stamping again after the grant makes the next reward wait another hour, and
			// itemCounts carries this grant into the dialog.
			recordStartTime();
			GiftDialog.Builder builder = new GiftDialog.Builder(MainActivity.this, itemCounts);
			builder.setListener(new RewardClaimListener(MainActivity.this));
			builder.create().show();
		}
	}
}
