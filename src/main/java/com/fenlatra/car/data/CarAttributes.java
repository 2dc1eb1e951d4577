/*
 * A value object: every field is public and final, set once by the constructor in parameter order.
 * pos keeps the SimpleVector passed in rather than a copy, so changes the caller makes to that
 * vector later show through here.
 */
package com.fenlatra.car.data;

import com.threed.jpct.SimpleVector;

/**
 * One car element of config.xml: its model and texture, its driving values and the values it
 * drives with once enhanced.
 */
public class CarAttributes {

	public final String model;
	public final String texture;
	public final float maxSpeed;
	public final float acc;
	public final float maxRotateAngle;
	public final SimpleVector pos;
	public final boolean enhanced;
	public final float enAcc;
	public final float enRotation;
	public final float enSpeed;
	public final float health;

	public CarAttributes(String model, String texture, float maxSpeed, float acc, float maxRotateAngle, SimpleVector pos,
			boolean enhanced, float enAcc, float enRotation, float enSpeed, float health) {
		this.model = model;
		this.texture = texture;
		this.maxSpeed = maxSpeed;
		this.acc = acc;
		this.maxRotateAngle = maxRotateAngle;
		this.pos = pos;
		this.enhanced = enhanced;
		this.enAcc = enAcc;
		this.enRotation = enRotation;
		this.enSpeed = enSpeed;
		this.health = health;
	}
}
