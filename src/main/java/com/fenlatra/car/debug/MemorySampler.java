package com.fenlatra.car.debug;

import android.app.ActivityManager;
import android.content.Context;

public class MemorySampler {

	private ActivityManager activityManager;
	/** Application heap limit (in MB). */
	public float heapLimitMb;
	/** System free memory (in MB). */
	public float availableMb;

	/**
	 * Create a memory sampler instance.
	 * 
	 * @param context
	 *            the context used for gathering memory information.
	 */
	public MemorySampler(Context context) {
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Called from the profiling loop's thread before each display update.
	 */
	public void sample() {
		readMemoryClass();
		readAvailableMemory();
	}

	/**
	 * Read the application heap limit from the activity manager.
	 */
	private void readMemoryClass() {
		// Zero means not yet read, so the heap limit, given in MB, is fetched only once.
		if (heapLimitMb == 0f) {
			heapLimitMb = activityManager.getMemoryClass();
		}
	}

	/**
	 * Read the amount of memory available on the device from the activity
	 * manager.
	 */
	private void readAvailableMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// Shifting by 20 divides bytes by 1,048,576 and drops the remainder, so 1,610,612,736
		// bytes gives 1536. availableMb is always a whole number.
		availableMb = info.availMem >> 20;
	}
}
