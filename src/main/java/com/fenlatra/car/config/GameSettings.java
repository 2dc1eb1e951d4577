package com.fenlatra.car.config;

import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.ItemStats;

/**
 * Global switches. The two final defaults fix the starting control mode and game mode.
 */
public class GameSettings {

	public static boolean effectsEnabled = true;
	public static boolean musicEnabled = true;
	public static final ItemStats.Mode defaultControlMode = ItemStats.Mode.NONE;
	public static final PayManager.PayType defaultGameMode = PayManager.PayType.GAME_BASE;
	public static boolean debugEnabled=false;
	// gold race mode, set by SelectMap before a gold race
	public static boolean goldRaceMode = false;
	// the first gold race of a player gets the big gold
	public static boolean bigGold = false;
	// gold race reward multiplier
	public static int multiplier = 1;

}
