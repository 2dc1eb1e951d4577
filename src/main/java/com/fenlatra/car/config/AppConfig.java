/*
 * Fixed settings: density is a mutable static starting at 1, and loadFromSd always answers false.
 */
package com.fenlatra.car.config;

/**
 * Where the game reads its files from, and the density handed to the engine.
 */
public class AppConfig {

	/**
	 * The engine's density (GameOptions.getDensity); the camera controls divide by it.
	 */
	public static int density = 1;

	/**
	 * False: config and resources come from the packaged assets, not from the sd card.
	 */
	public static boolean loadFromSd() {
		return false;
	}
}
