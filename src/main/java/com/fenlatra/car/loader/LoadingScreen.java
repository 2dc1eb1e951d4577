/*
 * Loading task with a full-screen progress dialog. onPrepare shows the dialog over
 * RaceActivity.instance. loadResources then runs in the background: it loads a preload scene,
 * registers a small texture and a cube, and loads the race sounds. Along the way it publishes
 * progress as numeric strings, which onProgress parses into the progress bar. The dialog and bar
 * are static, so show, setProgress and hide share one dialog, and isShowing reports whether show
 * has run since the last hide.
 */
package com.fenlatra.car.loader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.game.AsyncLoadTask;
import com.belletra.f3d.loader.Loaders;
import com.fenlatra.car.R;
import com.fenlatra.car.main.RaceActivity;
import com.fenlatra.car.view2d.dialog.LoadingDialog;

public final class LoadingScreen extends AsyncLoadTask {

	/**
	 * Null whenever no loading dialog is open; isShowing depends on hide resetting it.
	 */
	private static Dialog dialog;
	private static ProgressBar progressBar;

	@Override
	protected Boolean doInBackground(Context... params) {
		return loadResources(params);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		onProgress(values);
	}

	public static void hide() {
		// Music is stopped on every hide, even when no dialog is open.
		MusicPlayer.getInstance().stop();
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		progressBar = null;
		DebugLog.log("view2d", "close loading view");
	}

	public static boolean isShowing() {
		return dialog!=null;
	}

	public static void show(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = screenWidth;
		params.height = screenHeight;
		// The dialog window spans the display's full pixel size and keeps the screen on while it
		// is shown.
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
		dialog = builder.create();
		dialog.getWindow().setAttributes(params);
		dialog.show();
		View v = builder.getView();
		// The bar is looked up in the builder's view after show(); setProgress uses this
		// reference.
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		DebugLog.log("view2d", "show loading view");
	}

	public static void setProgress(int i) {
		progressBar.setProgress(i);
	}

	@Override
	protected Boolean loadResources(Context... params) {
		Loaders.sceneLoader.loadScene("preload/preload.xml");
		// An 8x8 texture of a single color with alpha 100, registered under the fire name.
		Texture cloth = new Texture(8, 8, new RGBColor(0, 0, 0, 100));
		TextureManager.getInstance().addTexture("fire", cloth);
		// Progress travels as strings because of the task's progress type; onProgress turns 3, 5
		// and 8 into bar positions.
		publishProgress("3");

		Object3D obj3d = Primitives.getCube(10.0F);
		Loaders.objects.store("baozha", obj3d);
		publishProgress("5");

		// The first sound acts as a marker for the whole group. If it is already loaded, all
		// fifteen loads are skipped, so a second loading pass does not load the sounds again.
		if (!SoundPlayer.getInstance().isLoaded(R.raw.one)) {
			SoundPlayer.getInstance().load(R.raw.one);
			SoundPlayer.getInstance().load(R.raw.two);
			SoundPlayer.getInstance().load(R.raw.three);
			SoundPlayer.getInstance().load(R.raw.go);
			SoundPlayer.getInstance().load(R.raw.win);
			SoundPlayer.getInstance().load(R.raw.lost);
			SoundPlayer.getInstance().load(R.raw.motor);
			SoundPlayer.getInstance().load(R.raw.speed_up);
			SoundPlayer.getInstance().load(R.raw.eat_big_gold);
			SoundPlayer.getInstance().load(R.raw.eat_small_gold);
			SoundPlayer.getInstance().load(R.raw.last_group);
			SoundPlayer.getInstance().load(R.raw.collision);
			SoundPlayer.getInstance().load(R.raw.missible);
			SoundPlayer.getInstance().load(R.raw.mine);
			SoundPlayer.getInstance().load(R.raw.minehitted);
		}
		publishProgress("8");

		return true;
	}

	@Override
	protected void onProgress(String... values) {
		setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected void onPrepare() {
		show(RaceActivity.instance);
	}
}
