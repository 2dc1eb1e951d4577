/*
 * Both switches are constants: the step is always on and the held-touch pause always off, so
 * changing either means changing its return value.
 */
package com.fenlatra.car.config;

/**
 * The race's switches (BaseRace): the per-frame step that hands the race to the HUD, and a held
 * touch pausing the race (GameActions.onTapHold). The held touch stays off: touch steering holds
 * the screen, and every held touch would pause or resume the race.
 */
public class FeatureFlags {

	public static boolean isStepEnabled() {
		return true;
	}

	public static boolean isTapEnabled() {
		return false;
	}
}
