/*
 * One Robolectric test of the settings screen. It seeds PlayerState's voice, vibrate and control
 * mode, opens SetActivity and checks that the controls show them. It then toggles each control and
 * checks that the music and sound singletons obey the voice setting, that the new values survive a
 * reload from the save, and that back finishes the screen.
 */
package com.fenlatra.car.view2d.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.fenlatra.car.R;
import com.fenlatra.car.main.MainActivity;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SetActivityTest {

	@Test
	public void settingsSwitchThePlayersAndAreSaved() {
		MainActivity.mainRunning = true;
		MusicPlayer.createSingleton(RuntimeEnvironment.getApplication());
		SoundPlayer.createSingleton(RuntimeEnvironment.getApplication());
		// Robolectric's media player shadow needs media info for a data source; this provider
		// gives it for every source, so the music can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		PlayerState.voiceOn = true;
		PlayerState.vibrateOn = false;
		PlayerState.operationMode = 0;
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		CheckBox voice = (CheckBox) set.findViewById(R.id.set_voice);
		assertTrue(voice.isChecked());
		assertTrue(((RadioButton) set.findViewById(R.id.set_tilt)).isChecked());

		voice.performClick();
		assertFalse(PlayerState.voiceOn);
		MusicPlayer.getInstance().play(R.raw.game_2d, true);
		// With voice off, a play request leaves the music stopped.
		assertFalse(MusicPlayer.getInstance().isPlaying());
		SoundPlayer.getInstance().play(R.raw.scroller_2d);
		// A refused sound logs under the audio tag; index 0 takes it to be the first such log.
		assertEquals("try to play sound but sound is disable", ShadowLog.getLogsForTag("audio").get(0).msg);

		voice.performClick();
		assertTrue(PlayerState.voiceOn);
		// Turning voice back on starts the music that was requested while it was off.
		assertTrue(MusicPlayer.getInstance().isPlaying());

		set.findViewById(R.id.set_vibrate).performClick();
		set.findViewById(R.id.set_touch).performClick();
		assertTrue(PlayerState.vibrateOn);
		assertEquals(1, PlayerState.operationMode);
		// The flags are reset by hand before the reload, so the asserts below pass only with the
		// values from the save.
		PlayerState.voiceOn = false;
		PlayerState.vibrateOn = false;
		PlayerState.operationMode = 0;
		SaveManager.loadOrCreateSave(set);
		assertTrue(PlayerState.voiceOn && PlayerState.vibrateOn);
		assertEquals(1, PlayerState.operationMode);

		set.findViewById(R.id.back).performClick();
		assertTrue(set.isFinishing());
	}
}
