/*
 * Plain static fields; each reads 0 until it is assigned.
 */
package com.fenlatra.car.data;

/**
 * The item element of config.xml, set by ConfigLoader.
 */
public class ItemConfig {

	/** How long the item lasts, in ms */
	public static int upgradeTime;
	public static float upRate;
	public static float upValue;
}
