/*
 * Shows the help screen and keeps background music in step with screen changes through the shared
 * SaveManager.returning flag. Leaving by back or the store button sets the flag so onPause leaves
 * the music playing, and regaining window focus resumes stopped music and clears the flag.
 */
package com.fenlatra.car.view2d.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.debug.Logger;
import com.fenlatra.car.R;
import com.fenlatra.car.main.BaseActivity;
import com.fenlatra.car.view2d.save.SaveManager;
import com.fenlatra.car.view2d.store.Store;

public class Help extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
	}
	
	@Override
	public void back(View v) {
		back();
	}
	
	private void back() {
		// Set before finish so the onPause that follows sees it and skips pausing the music.
		SaveManager.returning = true;
		finish();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	@Override
	protected void onPause() {
		Logger.info("main activity on pause");
		Log.i("msg", "onPause()");
		// Any pause not preceded by back or store, such as another app coming to the front, pauses
		// the music.
		if (!SaveManager.returning) {
			MusicPlayer.getInstance().pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Logger.info("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().resume();
			}
			// Cleared only when focus returns, so the next departure decides afresh.
			SaveManager.returning = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void store(View v) {
		// Marks the switch so onPause keeps the music playing while the store is on top.
		SaveManager.returning = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	public void next(View v) {
		
	}
}
