/*
 * Holds one map entry parsed by SaveManager.loadMaps from the map XML: an id and three ints named
 * one, two and three, each stored exactly as parsed.
 */
package com.fenlatra.car.view2d.save;

public class MapInfo {

	private int id;
	private int one;
	private int two;
	private int three;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOne() {
		return one;
	}
	public void setOne(int one) {
		this.one = one;
	}
	public int getTwo() {
		return two;
	}
	public void setTwo(int two) {
		this.two = two;
	}
	public int getThree() {
		return three;
	}
	public void setThree(int three) {
		this.three = three;
	}

	
}
