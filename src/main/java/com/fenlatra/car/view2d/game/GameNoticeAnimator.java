/*
 * Shows in-race notice images found in the activity's layout, positions them, starts their
 * animations and hides them later. The success, last lap and guide hand methods each start their
 * own thread. That thread sleeps and then posts a hider runnable to the image, so the hide runs on
 * the UI thread after a fixed delay: 4 s for success, 2 s for the last lap notice and 5 s for the
 * guide hand. The missile and mine hit methods pass the image to DelayedViewHider and
 * DelayedViewHiderAlt on new threads.
 */
package com.fenlatra.car.view2d.game;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.screen.ScreenInfo;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 比赛界面的提示动画和自动消失
 * 
 */
public class GameNoticeAnimator {

	/**
	 * Every notice view, drawable and animation in this class is looked up through this activity
	 * rather than through a root view.
	 */
	private Activity activity;

	/**
	 * Holds the params from the latest showLastLapNotice call. Nothing else in this class reads
	 * it.
	 */
	private LayoutParams lastNoticeParams;

	public GameNoticeAnimator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示成功提示，4秒后自动隐藏
	 */
	public void showSuccessNotice() {
		// The image is centred using the width of the game_tishi drawable, not the view's own
		// width. For example, with a 1280 px screen and a 200 px drawable, leftMargin is 640 - 100
		// = 540.
		int width = activity.getResources()
				.getDrawable(R.drawable.game_tishi).getIntrinsicWidth();
		ImageView imageView = (ImageView) activity
				.findViewById(R.id.success_notice);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenInfo.screenWidth / 2 - width / 2;
		// The top edge sits a quarter of the screen height down, for example 180 px on a 720 px
		// tall screen.
		params.topMargin = ScreenInfo.screenHeight / 4;
		imageView.setLayoutParams(params);
		imageView.setVisibility(View.VISIBLE);
		// The timer thread sleeps 4 s and then posts the hide back to this image view.
		new Thread(new SuccessNoticeTimer(this, imageView)).start();
	}

	/**
	 * 最后一圈提示
	 */
	public void showLastLapNotice() {
		SoundPlayer.getInstance().play(R.raw.last_group);
		int width = activity.getResources()
				.getDrawable(R.drawable.game_last).getIntrinsicWidth();
		ImageView imageView = (ImageView) activity.findViewById(R.id.last_notice);
		lastNoticeParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lastNoticeParams.leftMargin = ScreenInfo.screenWidth / 2 - width / 2;
		lastNoticeParams.topMargin = ScreenInfo.screenHeight / 4;
		imageView.setLayoutParams(lastNoticeParams);
		imageView.setVisibility(View.VISIBLE);
		// 动画效果
		AnimationSet animation = new AnimationSet(true);
		// 从屏幕左侧移入的起始偏移
		float middle = -ScreenInfo.screenWidth
				+ width / 2;
		// The image slides in from the left, starting at an offset of -screenWidth + width/2 and
		// reaching its laid-out position in 500 ms. For a 1280 px screen and a 200 px image, the
		// start offset is -1280 + 100 = -1180.
		TranslateAnimation slideIn = new TranslateAnimation(
				middle, 0, 0, 0);
		slideIn.setDuration(500);
		// middle is reused as the exit distance, screenWidth + width/2. Added to a centred left
		// edge, this gives 1.5 times the screen width, so the image ends past the right edge.
		middle = ScreenInfo.screenWidth
				+ width / 2;
		TranslateAnimation slideOut = new TranslateAnimation(0, middle,
				0, 0);
		// The slide-out starts 1500 ms after the set begins, so the image holds centred for 1 s
		// after the slide-in. It is off screen by 2000 ms, which matches the 2 s hide in
		// LastNoticeTimer.
		slideOut.setStartOffset(1500);
		slideOut.setDuration(500);
		animation.addAnimation(slideIn);
		animation.addAnimation(slideOut);
		imageView.startAnimation(animation);
		LastNoticeTimer timer = new LastNoticeTimer(this, imageView);
		new Thread(timer).start();
	}

	/**
	 * 新引导。手势图闪烁5秒。
	 */
	public void showGuideHand() {
		// Clears the guideShown flag when the hand appears. showRandomItem reads this flag to
		// decide whether to pause the game timer.
		PlayerState.guideShown = false;
		ImageView imageView = (ImageView) activity.findViewById(R.id.guide_hand);
		// 动画效果
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(1000);
		// The hand fades in from transparent over 1 s and restarts without end. GuideHandHider
		// clears this animation after 5 s.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		imageView.setVisibility(View.VISIBLE);
		imageView.setAnimation(animation);
		new Thread(new GuideHandTimer(this, imageView)).start();
	}

	/**
	 * 导弹击中
	 */
	public void showMissileHit() {
		ImageView image = (ImageView) activity.findViewById(R.id.missile_hit);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The image is anchored to the parent's right edge, a quarter of the screen height down,
		// and no left margin is set.
		lp.topMargin = ScreenInfo.screenHeight / 4;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		image.setLayoutParams(lp);
		image.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.game_missile);
		image.startAnimation(animation);
		new Thread(new DelayedViewHider(this, image)).start();
	}

	/**
	 * 地雷击中
	 */
	public void showMineHit() {
		ImageView imageView = (ImageView) activity.findViewById(R.id.mine_hit);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The mine hit uses the same right-edge placement as the missile hit, but with the
		// game_shake animation.
		lp.topMargin = ScreenInfo.screenHeight / 4;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageView.setLayoutParams(lp);
		imageView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.game_shake);
		imageView.startAnimation(animation);
		new Thread(new DelayedViewHiderAlt(this, imageView)).start();
	}
}
