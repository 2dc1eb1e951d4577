/*
 * Reads one stage's road from road/road.xml: forStage returns the first road element whose id
 * equals the stage. All eight attributes are read, with the numbers parsed as int or float, into a
 * new RoadConfig. The file is parsed again on every call, and any parse failure or a missing stage
 * throws.
 */
package com.fenlatra.car.race;

import android.content.Context;

import com.belletra.f3d.loader.XmlReader;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * One stage's road, from road/road.xml: the ids that name its model, texture and sky files, its
 * name, the laps raced, the other cars' speed factor, and what a coin is worth in the gold race.
 */
public class RoadConfig
{
	public String modelId;
	public String textureId;
	public String skyId;
	public String name;
	public int laps;
	/**
	 * The other cars drive at their config.xml acc and speed times this.
	 */
	public float rival;
	/**
	 * A coin's worth in the gold race, and a big coin's (GameSettings.bigGold).
	 */
	public int gold;
	public int bigGold;

	/**
	 * A stage missing from road.xml throws.
	 */
	public static RoadConfig forStage(Context context, int stageId)
	{
		XmlReader r = new XmlReader(context, "road/road.xml");
		NodeList nl = r.getElements("road");
		for (int i = 0; i < nl.getLength(); i++)
		{
			NamedNodeMap at = nl.item(i).getAttributes();
			// A non-numeric id throws NumberFormatException, before any later road is checked.
			if (Integer.parseInt(r.getAttribute(at, "id", true)) == stageId)
			{
				RoadConfig road = new RoadConfig();
				road.modelId = r.getAttribute(at, "model", true);
				road.textureId = r.getAttribute(at, "texture", true);
				road.skyId = r.getAttribute(at, "sky", true);
				road.name = r.getAttribute(at, "name", true);
				road.laps = Integer.parseInt(r.getAttribute(at, "laps", true));
				// Used by RaceTrack.createCar; for example, 0.9 gives the other cars 90% of their
				// acceleration and top speed.
				road.rival = Float.parseFloat(r.getAttribute(at, "rival", true));
				road.gold = Integer.parseInt(r.getAttribute(at, "gold", true));
				// GameScene.eatCoins adds gold or bigGold, depending on GameSettings.bigGold.
				road.bigGold = Integer.parseInt(r.getAttribute(at, "bigGold", true));
				return road;
			}
		}
		// Reached only when no road element has this id.
		throw new RuntimeException("no road for stage: " + stageId);
	}
}
