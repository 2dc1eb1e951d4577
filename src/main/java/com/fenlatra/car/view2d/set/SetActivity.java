/*
 * Shows the saved choices on create; each handler reads the clicked view's state, applies it and
 * writes the whole game through SaveManager.
 */
package com.fenlatra.car.view2d.set;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.main.SubScreen;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * Settings held by PlayerState: sound, vibration and steering mode (0 tilt, 1 touch). Each change
 * is saved at once.
 */
public class SetActivity extends SubScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The widgets below reflect PlayerState; any mode other than 0 checks the touch button.
		setContentView(R.layout.set_activity);
		((CheckBox) findViewById(R.id.set_voice)).setChecked(PlayerState.voiceOn);
		((CheckBox) findViewById(R.id.set_vibrate)).setChecked(PlayerState.vibrateOn);
		((RadioButton) findViewById(PlayerState.operationMode == 0 ? R.id.set_tilt : R.id.set_touch)).setChecked(true);
	}

	/**
	 * Turning sound on enables both players before playing; turning it off pauses the music and
	 * disables both.
	 */
	public void voice(View v) {
		PlayerState.voiceOn = ((CheckBox) v).isChecked();
		if (PlayerState.voiceOn) {
			MusicPlayer.getInstance().enable();
			SoundPlayer.getInstance().enable();
			// Music starts only when nothing plays, so a running track is not restarted.
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().play(R.raw.game_2d, true);
			}
		} else {
			// Music is paused before both players are disabled.
			MusicPlayer.getInstance().pause();
			MusicPlayer.getInstance().disable();
			SoundPlayer.getInstance().disable();
		}
		SaveManager.saveGame(this);
	}

	public void vibrate(View v) {
		PlayerState.vibrateOn = ((CheckBox) v).isChecked();
		SaveManager.saveGame(this);
	}

	public void steering(View v) {
		// Any view other than set_touch counts as tilt, 0.
		PlayerState.operationMode = v.getId() == R.id.set_touch ? 1 : 0;
		SaveManager.saveGame(this);
	}
}
