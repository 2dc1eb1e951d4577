/*
 * Base service for floating debug overlays. On its first start command it inflates a
 * subclass-chosen layout, adds it to the WindowManager as a translucent, non-focusable window,
 * loads label strings and starts a ProfilingLoop thread. That thread calls update() every
 * getIntervalMs() while running is true. Subclasses sample data in update() and post the display
 * work to the handler, so views change on the thread that added them. A start intent with the
 * close action clears running, which ends the loop and removes the view through
 * RemoveViewRunnable.
 */
package com.fenlatra.car.debug;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.belletra.f3d.debug.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public abstract class DebugWindow extends Service {

	private static final String CLOSE = "close";
	protected DecimalFormat format;
	protected View view;
	/**
	 * Package-private because ProfilingLoop polls it. It is set when the overlay opens and cleared
	 * by the close action.
	 */
	boolean running;
	private LayoutParams layoutParams;
	protected Handler handler;

	/**
	 * Starts cls with an intent that has no action, which onStartCommand treats as a request to
	 * open the overlay.
	 */
	public static void start(Context context, Class<?> cls) {

		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), cls);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("debug window on create");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		Logger.info("debug window onStartCommand");
		
		 // A null intent or one without an action opens the overlay. The running check makes
		 // repeated starts do nothing while an overlay is up.
		 if (intent == null || intent.getAction()==null) {
			if (!running) {
				running = true;
				// Order matters here. The view and layout params must exist before
				// addViewToWindow, loadStrings may create helpers that update() needs, and the
				// handler must exist before the thread starts because update() posts to it.
				inflateView();
				addViewToWindow();
				loadStrings();
				handler = new Handler();
				startThread();
			}
		
		} else if (intent.getAction().equals(CLOSE)) {
			running = false;
			Logger.info("stop service");
			// The service stops at once. The profiling thread sees running as false only after its
			// current sleep, and then removes the view.
			stopSelf();
		}
		// Not sticky, so the system does not recreate the service by itself after killing it.
		return START_NOT_STICKY;
	}

	private void inflateView() {
		view = LayoutInflater.from(getApplicationContext()).inflate(
				getLayoutId(), null);
		// The view is disabled and the window is not focusable, so the overlay does not take input
		// focus from the app.
		view.setEnabled(false);
		layoutParams = new LayoutParams();
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.gravity = getGravity();
		layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

		layoutParams.x = getX();
		layoutParams.y = getY();
		layoutParams.width = getWidth();
		layoutParams.height = getHeight();
	}

	private void startThread() {
		new Thread(new ProfilingLoop(this)).start();
	}

	protected abstract void loadStrings();

	protected abstract void update();

	/**
	 * Milliseconds the profiling thread sleeps between two update() calls.
	 */
	abstract long getIntervalMs();

	/**
	 * Posts the removal to the handler so it runs on the thread that added the view.
	 */
	void removeView() {
		handler.post(new RemoveViewRunnable(this));
	}

	private void addViewToWindow() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(view, layoutParams);
		// The formatter is created here and shows two decimals rounded half up, e.g. 7.126 becomes
		// 7.13 and 0.5 becomes 0.50. Subclasses use it when displaying values.
		format = new DecimalFormat("####0.00");
		format.setRoundingMode(RoundingMode.HALF_UP);
	}

	abstract int getGravity();

	protected abstract int getX();

	protected abstract int getY();

	protected abstract int getWidth();

	protected abstract int getHeight();

	protected abstract int getLayoutId();
	
	
}
