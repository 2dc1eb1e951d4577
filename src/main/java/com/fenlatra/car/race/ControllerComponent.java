/*
 * Stores a car's steering mode and last tilt angle as public fields, which the race's steering
 * code reads and writes.
 */
package com.fenlatra.car.race;

import com.belletra.f3d.entity.Component;

/**
 * 控制组件: how the player steers (PlayerState.operationMode: 0 tilt, 1 touch) and the phone's
 * tilt, in radians, as SensorSteering last read it.
 */
public class ControllerComponent extends Component
{
	public int mode;
	public float steerAngle;

	@Override
	public ComponentType getType()
	{
		return ComponentType.CONTROLLER;
	}
}
