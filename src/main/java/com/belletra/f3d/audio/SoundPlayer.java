/*
 * Plays short sound effects through one SoundPool, keyed by Android resource id. load must run
 * once for each resource before play, and soundIds maps each resource id to the pool's sound id.
 * play sets the volume from the current music-stream level and records the returned stream id for
 * each resource. One instance comes from createSingleton and getInstance, and the enabled flag
 * turns playback off without unloading anything.
 */
package com.belletra.f3d.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * 音效播放控制器
 * 
 */
public class SoundPlayer {
	private static SoundPlayer instance;

	public static void createSingleton(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
	}

	public static SoundPlayer getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"should call SoundPlayer.createSingleton(Context) first!");
		}
		return instance;
	}

	private SoundPool soundPool;
	private Context context;
	private HashMap<Integer, Integer> soundIds;
	private HashMap<Integer, Integer> streamIds;

	private boolean enabled = true;

	@SuppressLint("UseSparseArrays")
	public SoundPlayer(Context context) {
		this.context = context;
		// At most 3 streams play at once, all on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer, Integer>(10);
		streamIds = new HashMap<Integer, Integer>(10);
	}

	public boolean isLoaded(int sound) {
		return soundIds.containsKey(sound);
	}

	public void load(int sound) {
		// Loading the same resource twice throws, so callers can check isLoaded first.
		if (soundIds.containsKey(sound)) {
			throw new RuntimeException("该音频已经添加，resId: " + sound);
		}
		int soundId = soundPool.load(context, sound, 1);
		// The code treats a sound id of 0 as a failed load.
		if (soundId == 0)
			throw new RuntimeException("load sound res error, resId: " + sound);
		soundIds.put(sound, soundId);
	}

	public void disable() {
		enabled = false;
	}

	public void enable() {
		enabled = true;
	}

	public void play(int sound) {
		play(sound, false);
	}

	public void play(int sound, boolean loop) {
		if (!enabled) {
			Log.d("audio", "try to play sound but sound is disable");
			return;
		}
		Log.d("audio", "play sound, resId: " + Integer.toHexString(sound));
		Integer soundId = getSoundId(sound);
		if (soundId != null) {
			AudioManager audioMgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Volume is the music stream's current level over its maximum, e.g. level 6 of 15
			// gives 0.4, used for both the left and the right channel.
			float volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ (float) audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			final int priority = 1;
			final float rate = 1.0f;
			int times = 0;
			// A loop count of -1 repeats the sound until it is stopped; 0 plays it once.
			if (loop)
				times = -1;

			int streamId = soundPool.play(soundId, volume, volume, priority, times, rate);
			// Playing the same resource again replaces its stored stream id.
			streamIds.put(sound, streamId);
		}
	}

	private int getSoundId(int key) {
		// Any resource that has not been through load throws here, so play cannot reach the pool
		// with it.
		if (!soundIds.containsKey(key))
			throw new RuntimeException("未找到resId " + key + "所对应的sound id");
		return soundIds.get(key);
	}

}
