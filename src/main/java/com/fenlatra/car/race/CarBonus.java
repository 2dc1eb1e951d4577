/*
 * Swaps a car's CarRegistry entry for one built from its enhanced values and flagged as enhanced,
 * so later reads of that index give the upgraded figures.
 */
package com.fenlatra.car.race;

import com.fenlatra.car.data.CarAttributes;
import com.fenlatra.car.data.CarRegistry;

/**
 * 强化加成. An upgraded car (PlayerState.upgrades, bought on CarStreng) races with config.xml's
 * enhanced values: SelectCar calls apply before it goes on to the stage, and the car's entry in
 * CarRegistry then drives with enSpeed, enAcc and enRotation and is marked enhanced.
 */
public class CarBonus {

	public static void apply(int carIndex) {
		CarAttributes c = CarRegistry.getCar(carIndex);
		// The flag makes a second call on the same car change nothing.
		if (!c.enhanced) {
			// The entry is replaced in the registry, not changed in place, and it keeps the same
			// model, texture, place and health.
			CarRegistry.setCar(carIndex, new CarAttributes(c.model, c.texture, c.enSpeed, c.enAcc,
					c.enRotation, c.pos, true, c.enAcc, c.enRotation, c.enSpeed, c.health));
		}
	}
}
