/*
 * setCars must come first: setCar and getCar index into the static array and throw while it is
 * null or for an index outside it.
 */
package com.fenlatra.car.data;

/**
 * The cars read from config.xml, by their index attribute.
 */
public class CarRegistry {

	private static CarAttributes[] cars;

	public static void setCars(CarAttributes[] cs) {
		cars = cs;
	}

	public static void setCar(int index, CarAttributes c) {
		cars[index] = c;
	}

	public static CarAttributes getCar(int index) {
		return cars[index];
	}
}
