/*
 * Serializable snapshot of PlayerState that SaveManager writes and reads; the counters are kept
 * unmasked here. No serialVersionUID is declared, so changing these fields changes the stream
 * class identity. Older saves then fail to deserialize and loadOrCreateSave falls back to the
 * default player.
 */
package com.fenlatra.car.view2d.save;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SaveData implements Serializable {

	public final int fixedZero = 0;
	public final int fixedOne = 1;

	public int money;

	public ArrayList<Integer> cars, upgrades;
	public ArrayList<HashMap<String, Object>> mapRecords;

	public int one, two, three;

	public int doubleBonus, attrace, nitrogen, overtime;

	public boolean voiceOn, vibrateOn;

	public int operationMode;

	public int carIndex = 0;
	public int mapIndex = 1;
	public int galleryIndex;

	public boolean guideShown;
	public boolean goldGuideShown;

	public boolean newPlayerGift;

	public long lastGoldRack50, lastGoldRack51, lastGoldRack52;

	public long lastLoginDate;

	public boolean tryCar2, tryCar4;

}
