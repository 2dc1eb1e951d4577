/*
 * Runs one race's 2D overlay and clock for the activity given to init, which must already hold
 * view_2d; getInstance stays null until init. A race begins with two start calls: after reset the
 * first shows the HUD and builds a fresh countdown, and the next starts the clock. The pause menu
 * stops the clock and notes whether it was running so resumeView can restart it. The finish
 * methods stop it and lay a result view over everything, and menu buttons reach the game only as
 * messages to GameGlobals.handler.
 */
package com.fenlatra.car.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.hud.GameGlobals;
import com.fenlatra.car.R;
import com.fenlatra.car.view2d.dialog.PauseDialog;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 比赛的2D层：HUD、倒计时、提示、暂停菜单和结算界面都加在match_activity的view_2d上，
 * 并持有比赛计时。方法都在主线程调用；类的监视器供ScoreCountTask和CountUpdateTask同步。
 */
public class GameTimer {

	private static GameTimer instance;

	private final Activity activity;
	private final ViewGroup layer;
	private final GameViewController controller;
	private final GameNoticeAnimator noticeAnimator;
	private StartCountdownView countdownView;
	private View finishView;
	private Dialog pauseDialog;

	/**
	 * 计时：停止时累计的毫秒数，运行中从startTime起继续累计
	 */
	private long elapsed;
	/**
	 * Uptime of the last start; it is only read while running is true.
	 */
	private long startTime;
	private boolean running;
	/**
	 * reset后为false，这时start先显示2D层并开始倒计时；倒计时开始后start才启动计时
	 */
	private boolean countdownStarted;
	/**
	 * 暂停时计时是否在走，继续时恢复
	 */
	private boolean resumeClock;

	private GameTimer(Activity activity) {
		this.activity = activity;
		layer = (ViewGroup) activity.findViewById(R.id.view_2d);
		controller = new GameViewController(activity);
		noticeAnimator = new GameNoticeAnimator(activity);
	}

	public static void init(Activity activity) {
		instance = new GameTimer(activity);
	}

	public static GameTimer getInstance() {
		return instance;
	}

	public GameViewController getController() {
		return controller;
	}

	public GameNoticeAnimator getNoticeAnimator() {
		return noticeAnimator;
	}

	/**
	 * 显示HUD
	 */
	public void show() {
		// Attached views have a parent, so the HUD is added only once; destroy's removeAllViews
		// clears the parent and lets show add it again.
		if (controller.getRootView().getParent() == null) {
			layer.addView(controller.getRootView());
		}
	}

	/**
	 * 新的一局：去掉结算界面，刷新HUD，重新倒计时
	 */
	public void restart() {
		if (finishView != null) {
			layer.removeView(finishView);
			finishView = null;
		}
		controller.hideRandomItem();
		controller.clearHitAnimations();
		controller.refreshItemView(0);
		controller.updateTimeDisplay(0);
		controller.enableControls();
		if (countdownView != null) {
			layer.removeView(countdownView);
		}
		// 新的SurfaceView在surface创建后启动倒计时线程
		countdownView = new StartCountdownView(activity);
		layer.addView(countdownView);
		// From here on start runs the clock instead of restarting the countdown.
		countdownStarted = true;
	}

	/**
	 * 倒计时结束后开始计时；reset后（换了赛道）先显示2D层并倒计时
	 */
	public void start() {
		if (!countdownStarted) {
			show();
			restart();
			return;
		}
		// A second start while running keeps the first startTime, so no time is lost.
		if (!running) {
			startTime = SystemClock.uptimeMillis();
			running = true;
		}
	}

	public void stop() {
		if (running) {
			// Example: elapsed 5000, started at uptime 10000 and stopped at 12500, gives elapsed
			// 7500.
			elapsed += SystemClock.uptimeMillis() - startTime;
			running = false;
		}
	}

	public void reset() {
		// Views stay; the next start sees countdownStarted false and rebuilds them through show
		// and restart.
		running = false;
		resumeClock = false;
		elapsed = 0;
		countdownStarted = false;
	}

	/**
	 * 比赛用时（毫秒）
	 */
	public long getTime() {
		return running ? elapsed + SystemClock.uptimeMillis() - startTime : elapsed;
	}

	/**
	 * 新手引导：随机道具出现时，手势图指向它
	 */
	public void pause() {
		noticeAnimator.showGuideHand();
	}

	/**
	 * 游戏已暂停：停止计时，显示暂停菜单（继续、再来一次、退出）
	 */
	public void showPauseMenu() {
		// A second call while the menu shows returns here; going on would record running as false,
		// and the clock would not come back on resume.
		if (pauseDialog != null && pauseDialog.isShowing()) {
			return;
		}
		// Read before stop, which clears running.
		resumeClock = running;
		stop();
		PauseDialog.Builder builder = new PauseDialog.Builder(activity);
		builder.setContinueListener(new PauseMenuListener(3401));
		builder.setAgainListener(new PauseMenuListener(3402));
		builder.setExitListener(new PauseMenuListener(3500));
		// 黄金赛不能再来一次
		pauseDialog = builder.build(!DigitImages.isBonusStage(PlayerState.mapIndex));
		pauseDialog.show();
	}

	/**
	 * 游戏继续：关闭暂停菜单，恢复计时
	 */
	public void resumeView(Activity activity) {
		dismissPauseMenu();
		if (resumeClock) {
			resumeClock = false;
			// start sets a new startTime, so the time spent in the menu is not counted.
			start();
		}
	}

	/**
	 * 比赛结束：停止计时，禁用控件，显示普通赛结算
	 */
	public void showFinishNormal(int ranking) {
		stop();
		// Stopping first freezes the time, so getTime returns just elapsed.
		showFinish(new FinishNormalView(activity, ranking, getTime()).getView());
	}

	/**
	 * 比赛结束：停止计时，禁用控件，显示黄金赛结算
	 */
	public void showFinishGold(long goldNum, long lastRecordNum) {
		stop();
		showFinish(new FinishGoldView(activity, goldNum, lastRecordNum).getView());
	}

	private void showFinish(View view) {
		controller.disableControls();
		controller.hideRandomItem();
		finishView = view;
		layer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 离开比赛：移除2D层，关闭暂停菜单，停止计时
	 */
	public void destroy() {
		stop();
		resumeClock = false;
		dismissPauseMenu();
		// Removes the HUD root as well as the countdown and result views.
		layer.removeAllViews();
		countdownView = null;
		finishView = null;
	}

	private void dismissPauseMenu() {
		if (pauseDialog != null) {
			pauseDialog.dismiss();
			pauseDialog = null;
		}
	}

	/**
	 * 暂停菜单的按钮：关闭菜单并发送消息
	 */
	private class PauseMenuListener implements View.OnClickListener {
		private final int msg;

		PauseMenuListener(int msg) {
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			dismissPauseMenu();
			GameGlobals.handler.sendEmptyMessage(msg);
		}
	}
}
