/*
 * Holds one car's stats, filled field by field by SaveManager.loadCars from the car XML. img and
 * name hold drawable resource IDs resolved from names, and are 0 when no drawable of that name
 * exists.
 */
package com.fenlatra.car.view2d.save;

public class CarInfo {
	
	private int id;
	private int img;
	private int name;
	private int maxSpeed;
	private int acceleration;
	private int control;
	private int price;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getImageRes() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	public int getName() {
		return name;
	}
	public void setName(int name) {
		this.name = name;
	}
	/**
	 * Getter and setter names differ: getSpeedLevel reads what setMaxSpeed stores, and the same
	 * holds for acceleration and control.
	 */
	public int getSpeedLevel() {
		return maxSpeed;
	}
	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public int getAccelLevel() {
		return acceleration;
	}
	public void setAcceleration(int acceleration) {
		this.acceleration = acceleration;
	}
	public int getHandlingLevel() {
		return control;
	}
	public void setControl(int control) {
		this.control = control;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}

	
	

}
