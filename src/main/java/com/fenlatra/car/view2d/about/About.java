/*
 * Shows the about screen and keeps background music playing while the player moves between
 * screens, using the shared SaveManager.returning flag. back() sets the flag before finishing, so
 * onPause does not pause the music. When a window regains focus, the music resumes if it had
 * stopped and the flag is cleared. The store button opens the Store activity.
 */
package com.fenlatra.car.view2d.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.R;
import com.fenlatra.car.main.BaseActivity;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.store.Store;

public class About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

	}

	@Override
	public void back(View v) {
		back();
	}

	/**
	 * The flag is set before finish() because onPause runs during finishing and checks it.
	 */
	public void back() {
		SaveManager.returning = true;
		this.finish();
	}

	@Override
	public void next(View view) {

	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onPause() {

		Logger.info("main activity on pause");
		if (!SaveManager.returning) {
			MusicPlayer.getInstance().pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.info("main activity on resume");
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {

			// This runs on whichever screen gains focus after a back navigation, so it restarts
			// music that a real leave of the app paused.
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().resume();

			}
			SaveManager.returning = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void store(View view){
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

}
