/*
 * Reads the game's XML configuration once and copies its values into static fields. Camera and
 * control tuning go into this class, per-car attributes go to CarRegistry as one array, and
 * upgrade values go to ItemConfig. init opens one XmlReader and passes it to each load method in
 * turn. The reader comes from a fixed file on external storage or from the app's assets, depending
 * on AppConfig.loadFromSd(). Camera, control and upgrade each read only the first matching element
 * and expect it to exist, and any attribute that is parsed must hold a valid number or init
 * throws.
 */
package com.fenlatra.car.config;

import android.content.Context;

import com.threed.jpct.SimpleVector;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.XmlReader;
import com.fenlatra.car.data.CarAttributes;
import com.fenlatra.car.data.CarRegistry;
import com.fenlatra.car.data.ItemConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigLoader {

	public static float moveDamping;
	public static float startRotateDegree;
	public static float rotateMulit;
	public static float maxRotateDegree;
	public static float upOffset;
	public static float headingOffset;
	public static float fov;
	/**
	 * Set only after all four loaders return. If loading throws, this stays false and a later init
	 * call reads the whole file again.
	 */
	private static boolean initialized = false;

	public static void init(Context context) {
		if (!initialized) {
			Logger.info("init ext config!");

			XmlReader r = openConfig(context);

			loadCamera(r);
			loadControl(r);
			loadCars(r);
			loadUpgrade(r);
			initialized = true;
		}
	}

	private static void loadUpgrade(XmlReader r) {
		NodeList nl = r.getElements("item");
		// With no item element, item(0) returns null and getAttributes throws here.
		NamedNodeMap at = nl.item(0).getAttributes();
		int time = Integer.parseInt(r.getAttribute(at, "time", true));
		float upRate = Float.parseFloat(r.getAttribute(at, "upRate", true));
		float upValue = Float.parseFloat(r.getAttribute(at, "upValue", true));
		ItemConfig.upgradeTime = time;
		ItemConfig.upRate = upRate;
		ItemConfig.upValue = upValue;
	}

	private static void loadCars(XmlReader r) {
		NodeList nl = r.getElements("car");
		int len = nl.getLength();
		// The array is sized by the number of car elements, but each car goes to its own index
		// attribute, so XML order does not matter. For example, cars with indexes 2, 0 and 1 fill
		// slots 0, 1 and 2. An index outside 0..len-1 throws, and if two cars share an index the
		// later one wins and another slot stays null.
		CarAttributes[] cs = new CarAttributes[len];

		// One SimpleVector instance is created here and passed to every CarAttributes built in the
		// loop.
		SimpleVector pos = SimpleVector.create();

		Logger.info("init car attributes");
		for (int i = 0; i < len; i++) {
			Node n = nl.item(i);
			NamedNodeMap at = n.getAttributes();
			int index = Integer.parseInt(r.getAttribute(at, "index", true));
			String model = r.getAttribute(at, "model", true);
			String tex = r.getAttribute(at, "texture", true);
			float acc = Float.parseFloat(r.getAttribute(at, "acc", true));
			float maxSpeed = Float.parseFloat(r.getAttribute(at, "speed", true));
			float maxRoateAngle = Float.parseFloat(r.getAttribute(at, "rotation", true));

			float en_acc = Float.parseFloat(r.getAttribute(at, "enAcc", true));
			float en_rot = Float.parseFloat(r.getAttribute(at, "enRotation", true));
			float en_spd = Float.parseFloat(r.getAttribute(at, "enSpeed", true));
			CarAttributes c = new CarAttributes(model, tex, maxSpeed, acc, maxRoateAngle, pos, false, en_acc, en_rot, en_spd,
					100f);
			cs[index] = c;
		}

		// Handed over only after the loop, so CarRegistry receives the filled array in one step.
		CarRegistry.setCars(cs);
	}

	/**
	 * When loading from external storage, a missing file is rethrown unchecked, so init fails
	 * instead of falling back to the assets.
	 */
	private static XmlReader openConfig(Context context) {
		XmlReader xml;
		// sd
		if (AppConfig.loadFromSd()) {
			Logger.info("loading config xml from sd");
			FileInputStream in;
			try {
				in = new FileInputStream("sdcard/devstudio/jsbc71/assets/config/config.xml");
				xml = new XmlReader(in);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else {
			xml = new XmlReader(context, "config/config.xml");
		}
		return xml;
	}

	private static void loadCamera(XmlReader r) {
		NodeList nl = r.getElements("camera");
		NamedNodeMap at = nl.item(0).getAttributes();
		String hs = r.getAttribute(at, "headingOffset", true);
		String os = r.getAttribute(at, "upOffset", true);
		String fieldOfView = r.getAttribute(at, "fov", true);

		headingOffset = Float.parseFloat(hs);
		upOffset = Float.parseFloat(os);
		fov = Float.parseFloat(fieldOfView);
	}

	private static void loadControl(XmlReader r) {
		// Only the first control element is read, and each of its four values must parse as a
		// float.
		NodeList nl = r.getElements("control");
		NamedNodeMap at = nl.item(0).getAttributes();
		String damp = r.getAttribute(at, "moveDamping", true);
		String degree = r.getAttribute(at, "startRotateDegree", true);
		String mulit = r.getAttribute(at, "rotateMulit", true);
		String maxDegree = r.getAttribute(at, "maxRotateDegree", true);

		moveDamping = Float.parseFloat(damp);
		startRotateDegree = Float.parseFloat(degree);
		rotateMulit = Float.parseFloat(mulit);
		maxRotateDegree = Float.parseFloat(maxDegree);
	}
}
