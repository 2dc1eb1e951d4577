/*
 * Coordinates the music through SaveManager.returning. back sets the flag before finishing,
 * onPause then leaves the music playing, and the screen that gains focus next resumes the music if
 * needed and clears the flag. Leaving any other way keeps the flag false, so onPause pauses the
 * music.
 */
package com.fenlatra.car.main;

import android.view.View;

import com.belletra.f3d.audio.MusicPlayer;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * A screen that goes back (SetActivity, Store, CarStreng): the music keeps playing on the way back
 * and pauses when the game is left.
 */
public abstract class SubScreen extends BaseActivity {

	@Override
	public void back(View v) {
		back();
	}

	protected void back() {
		// Set before finishing so that onPause leaves the music playing on the way back.
		SaveManager.returning = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onPause() {
		if (!SaveManager.returning) {
			MusicPlayer.getInstance().pause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().resume();
			}
			SaveManager.returning = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void next(View v) {
	}

	@Override
	public void store(View v) {
	}
}
