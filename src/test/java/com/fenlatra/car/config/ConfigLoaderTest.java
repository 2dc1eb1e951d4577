/*
 * Loads the packaged config through ConfigLoader.init and checks the static state it fills: the
 * camera and control fields, the car registry and ItemConfig. It also checks that PlatformConfig
 * and AppConfig choose the start scene and read from the packaged assets.
 */
package com.fenlatra.car.config;

import static org.junit.Assert.assertEquals;

import com.fenlatra.car.data.CarAttributes;
import com.fenlatra.car.data.CarRegistry;
import com.fenlatra.car.data.ItemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

	@Test
	public void readsCameraControlCarsAndItemFromConfigXml() {
		// init must run first, because every assertion below reads static state that it fills.
		ConfigLoader.init(RuntimeEnvironment.getApplication());

		assertEquals(50f, ConfigLoader.fov, 0f);
		assertEquals(20f, ConfigLoader.headingOffset, 0f);
		assertEquals(40f, ConfigLoader.maxRotateDegree, 0f);
		assertEquals(0.1f, ConfigLoader.moveDamping, 0f);
		// each car lands in the slot its index attribute names
		CarAttributes car = CarRegistry.getCar(3);
		assertEquals("car4", car.model);
		assertEquals(1275f, car.maxSpeed, 0f);
		assertEquals(1395f, car.enSpeed, 0f);
		assertEquals(3000, ItemConfig.upgradeTime);
		assertEquals(1.5f, ItemConfig.upRate, 0f);
		// the engine starts on the car scene, from the packaged assets
		assertEquals(1, new PlatformConfig().getStartSceneId());
		assertEquals(false, AppConfig.loadFromSd());
	}
}
