/*
 * Holds one car's collision state as plain public fields: the ellipsoid radii in bounds, the
 * contact flags, and the normal of the wall last hit. The physics step writes these fields, and
 * resolve clears the flags before each new check.
 */
package com.fenlatra.car.race;

import com.threed.jpct.SimpleVector;
import com.belletra.f3d.entity.Component;

/**
 * 碰撞器: a car's collision state for CarPhysics. bounds holds the car's ellipsoid radii for the
 * engine's check; the contact flags and the wall's normal describe the last hit.
 */
public class CollisionComponent extends Component
{
	/**
	 * Set by RaceTrack.createCar to half the model's width, height and length.
	 */
	public SimpleVector bounds = new SimpleVector();
	public SimpleVector normal = new SimpleVector();
	public boolean colliding;
	public boolean wallContact;
	public boolean sideScrape;
	public boolean headOn;
	public boolean freeMove;
	/**
	 * Which way the last wall hit turned the car; kept until CarPhysics resets.
	 */
	public boolean turnLeft;

	/**
	 * Clears the last step's contact before the next check.
	 */
	public void resolve()
	{
		// Neither normal nor turnLeft is cleared here, so the direction of the last hit can still
		// be read after contact ends.
		colliding = false;
		wallContact = false;
		sideScrape = false;
		headOn = false;
		freeMove = false;
	}

	@Override
	public ComponentType getType()
	{
		return ComponentType.COLLISION;
	}
}
