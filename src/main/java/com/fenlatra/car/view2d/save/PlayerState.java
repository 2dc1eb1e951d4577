/*
 * Holds the player's progress and settings in process-wide static fields. SaveManager fills them
 * from a save file or the default XML, and copies them into SaveData when saving. Eight counters
 * are stored XOR-masked with a fixed key; their getters apply the same XOR, because XOR with one
 * key twice restores the value. The lists and flags are plain public statics, shared by reference.
 */
package com.fenlatra.car.view2d.save;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerState {

	// values are kept XOR-masked in memory
	private static final int KEY = 0x93E0CD1F;

	private static int money;
	private static int one;
	private static int two;
	private static int three;
	private static int doubleBonus;
	private static int attrace;
	private static int nitrogen;
	private static int overtime;

	/**
	 * SaveManager replaces these lists wholesale, with new lists when parsing the default XML and
	 * with the deserialized lists when loading. Code still holding an earlier reference stops
	 * seeing updates.
	 */
	public static ArrayList<Integer> ownedCars;
	public static ArrayList<HashMap<String, Object>> mapRecords;
	public static ArrayList<Integer> upgrades;

	/**
	 * For example, setMoney(500) stores KEY ^ 500, and getMoney then returns (KEY ^ 500) ^ KEY =
	 * 500.
	 */
	public static void setMoney(int money) {
		PlayerState.money = KEY ^ money;
	}

	public static int getMoney() {
		return PlayerState.money ^ KEY;
	}

	public static void setOne(int one) {
		PlayerState.one = KEY ^ one;
	}

	public static int getOne() {
		return PlayerState.one ^ KEY;
	}

	public static void setTwo(int two) {
		PlayerState.two = KEY ^ two;
	}

	public static int getTwo() {
		return PlayerState.two ^ KEY;
	}

	public static void setThree(int three) {
		PlayerState.three = KEY ^ three;
	}

	public static int getThree() {
		return PlayerState.three ^ KEY;
	}

	public static void setDoubleBonus(int doubleBonus) {
		PlayerState.doubleBonus = KEY ^ doubleBonus;
	}

	public static int getDoubleBonus() {
		return PlayerState.doubleBonus ^ KEY;
	}

	public static void setAttrace(int attrace) {
		PlayerState.attrace = KEY ^ attrace;
	}

	public static int getAttrace() {
		return PlayerState.attrace ^ KEY;
	}

	public static void setNitrogen(int nitrogen) {
		PlayerState.nitrogen = KEY ^ nitrogen;
	}

	public static int getNitrogen() {
		return PlayerState.nitrogen ^ KEY;
	}

	public static void setOvertime(int overtime) {
		PlayerState.overtime = KEY ^ overtime;
	}

	public static int getOvertime() {
		return PlayerState.overtime ^ KEY;
	}

	public static int carIndex = 0;
	public static int mapIndex = 1;

	public static int operationMode;
	public static boolean voiceOn, vibrateOn;

	public static int galleryIndex;

	public static boolean guideShown;

	public static boolean goldGuideShown;

	public static boolean newPlayerGift;

	public static long lastGoldRack50, lastGoldRack51, lastGoldRack52;

	public static long lastLoginDate;
	
	public static boolean tryCar2;
	public static boolean tryCar4;

}
