/*
 * Draws the race start countdown on a translucent SurfaceView placed on top of other views. It
 * uses four bitmaps (3, 2, 1 and go), each held for one second and played with its own sound. When
 * the surface is created and no run is active, the view starts itself as a worker thread. That
 * thread steps a clock by 100 ms, draws a frame each time the whole second changes, and retries
 * any frame whose canvas was unavailable. After the last frame it posts CountdownFinishRunnable. A
 * surface recreated during a run only redraws the current frame.
 */
package com.fenlatra.car.view2d.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.hud.ThreadUtil;
import com.fenlatra.car.R;
import com.fenlatra.car.main.RaceActivity;

/**
 * 倒计时专用View
 * 
 */
public class StartCountdownView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private SurfaceHolder holder;
	private Paint paint;
	/**
	 * 当前帧索引
	 */
	private int currentFrame = -1;
	/**
	 * 倒计时线程是否在运行
	 */
	private boolean running = false;

	/**
	 * 按时间累积的毫秒数，步长100毫秒
	 */
	private int accumulatedTime = 0;

	public StartCountdownView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 4张图片，0表示3，3表示go
	 */
	private Bitmap[] frames;
	/**
	 * Stored in landscape order. initView swaps the two values if the display reports portrait, so
	 * screenWidth holds the larger side.
	 */
	private float screenWidth;
	private float screenHeight;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.info("startView surface changed!");
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		Logger.info("startView surface created!");
		Logger.info("start startViewDrawingThread");
		// View准备完毕后，重绘当前帧或启动绘制线程
		if (running) {
			// 重绘不播放声音
			drawFrame(frames[Math.min(accumulatedTime / 1000, frames.length - 1)]);
		} else {
			// running is set before the thread starts. A later surfaceCreated therefore redraws
			// the frame for accumulatedTime / 1000, capped at the last index, without sound and
			// without starting a second thread; for example, 2300 ms redraws frame 2.
			running = true;
			new Thread(this).start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Logger.info("startView surface destroyed!");
	}

	@Override
	public void run() {
		// The clock starts at zero. The loop ends once accumulatedTime reaches frames.length *
		// 1000, which is 4000 ms for four frames.
		accumulatedTime = 0;
		while (accumulatedTime < (frames.length * 1000)) {
			// Whole seconds pick the frame: 0 to 900 ms is frame 0, 1000 to 1900 ms is frame 1,
			// and so on.
			int i = accumulatedTime / 1000;
			// Blocks while RaceActivity.resumedFromPause is set, before anything is drawn.
			waitIfPaused();
			// currentFrame makes each frame draw and play its sound only once. It starts at -1 so
			// that frame 0 draws on the first pass.
			if (currentFrame != i) {
				currentFrame = i;
				if (drawFrame(frames[i])) {
					switch (i) {
					case 0: {
						// Frame 0 plays the motor sound together with the three count.
						SoundPlayer.getInstance().play(R.raw.motor, false);
						SoundPlayer.getInstance().play(R.raw.three, false);
						break;
					}
					case 1: {
						SoundPlayer.getInstance().play(R.raw.two, false);
						break;
					}
					case 2: {
						SoundPlayer.getInstance().play(R.raw.one, false);
						break;
					}
					case 3: {
						SoundPlayer.getInstance().play(R.raw.go, false);
						// The go frame also starts the looping race music.
						MusicPlayer.getInstance().play(R.raw.game_3d, true);
						break;
					}
					default: {
						break;
					}
					}
				} else {
					// 绘制失败，稍后重试当前帧
					accumulatedTime -= 100;
					// When the canvas lock fails, the clock steps back 100 ms, which the +100
					// below cancels, and currentFrame is reset, so the same frame is tried again
					// 100 ms later. The floor at 0 keeps the clock from going negative.
					currentFrame = -1;
					if(accumulatedTime < 0){
						accumulatedTime = 0;
					}
				}
			}
			ThreadUtil.sleep(100);
			accumulatedTime += 100;
		}
		// State is reset before the finish is posted, so a later surfaceCreated starts a fresh
		// run.
		running = false;
		accumulatedTime = 0;
		// 回到主线程通知完毕
		post(new CountdownFinishRunnable(this));
	}

	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Registers this view for surface callbacks; surfaceCreated is what starts the countdown
		// thread.
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		this.paint = new Paint();
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		if (this.screenWidth < this.screenHeight) {
			DebugLog.print("view2d", "start view width < height");
			float temp = this.screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}
		// Frame index order follows the countdown: 0 is the 3 image and 3 is the go image.
		frames = new Bitmap[4];
		frames[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_3);
		frames[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_2);
		frames[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_1);
		frames[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_go);
		// 视图定义为半透明的
		this.holder.setFormat(PixelFormat.TRANSLUCENT);
		// The TRANSLUCENT format and on-top Z-order let the areas cleared in drawFrame show what
		// lies beneath.
		setZOrderOnTop(true);
	}

	private void waitIfPaused() {
		if (RaceActivity.resumedFromPause) {
			// Waits on the StartCountdownView class object, so the thread stays blocked until
			// notify or notifyAll is called on that same object. An interrupt only prints its
			// stack trace.
			synchronized (StartCountdownView.class) {
				DebugLog.print("view2d", "wait RaceActivity");
				try {
					StartCountdownView.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 尝试绘制一帧，即更新一个Bitmap。 返回是否绘制成功。
	 * 
	 * @param frame
	 */
	private boolean drawFrame(Bitmap frame) {
		// lockCanvas returns null when the surface is not ready, and the run loop treats false as
		// a retry.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return false;
		} else {
			// CLEAR erases the previous frame to transparent, and SRC then makes the bitmap
			// replace the pixels beneath it.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			// 需根据实际宽度和高度计算合适的位置
			float left = screenWidth / 2.0f - frame.getWidth() / 2;
			float top = screenHeight / 2.0f - frame.getHeight() / 2;
			canvas.drawBitmap(frame, left, top, paint);
			holder.unlockCanvasAndPost(canvas);
			return true;
		}
	}
}
