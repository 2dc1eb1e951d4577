/*
 * Covers the player save file "playerData", which is deleted before every test. The first
 * loadOrCreateSave writes the defaults, saveGame persists the in-memory PlayerState and records,
 * and a file that cannot be read is replaced by the defaults. The car and stage lists are checked
 * against the record files they are read from.
 */
package com.fenlatra.car.view2d.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenlatra.car.R;
import com.fenlatra.car.view2d.digits.DigitImages;

import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void noSave() {
		ctx.deleteFile("playerData");
	}

	@Test
	public void firstStartWritesTheSaveFromPlayerXml() {
		SaveManager.loadOrCreateSave(ctx);

		assertTrue(DigitImages.fileExists("playerData", ctx));
		// Defaults on a first start: 20000 money, 3 from getOne, only car 0 owned, voice on and
		// the new-player gift pending. Stage 1 starts with time 0, stage 9 with -1 (no record).
		assertEquals(20000, PlayerState.getMoney());
		assertEquals(3, PlayerState.getOne());
		assertEquals(Arrays.asList(0), PlayerState.ownedCars);
		assertTrue(PlayerState.voiceOn);
		assertTrue(PlayerState.newPlayerGift);
		assertEquals(0, DigitImages.getRecordTime(1));
		assertEquals(-1, DigitImages.getRecordTime(9));
	}

	@Test
	public void savedChangesComeBackOnTheNextStart() {
		SaveManager.loadOrCreateSave(ctx);
		PlayerState.setMoney(12345);
		PlayerState.ownedCars.add(2);
		PlayerState.newPlayerGift = false;
		DigitImages.setRecordTime(1, 61000);
		assertTrue(SaveManager.saveGame(ctx));

		// The in-memory values are overwritten, and ownedCars is even set to null, so everything
		// asserted next must come from the file.
		PlayerState.setMoney(0);
		PlayerState.ownedCars = null;
		PlayerState.newPlayerGift = true;
		SaveManager.loadOrCreateSave(ctx);

		assertEquals(12345, PlayerState.getMoney());
		assertEquals(Arrays.asList(0, 2), PlayerState.ownedCars);
		assertFalse(PlayerState.newPlayerGift);
		assertEquals(61000, DigitImages.getRecordTime(1));
	}

	@Test
	public void corruptSaveIsReplacedByTheDefaults() throws Exception {
		DataOutputStream out = new DataOutputStream(ctx.openFileOutput("playerData", Context.MODE_PRIVATE));
		// An int followed by text that is not a save; money 7 marks the in-memory value so the
		// reset to 20000 is visible.
		out.writeInt(1);
		out.writeBytes("no saved player here");
		out.close();
		PlayerState.setMoney(7);

		SaveManager.loadOrCreateSave(ctx);
		assertEquals(20000, PlayerState.getMoney());

		// the defaults were written back, so the next start loads them
		PlayerState.setMoney(7);
		SaveManager.loadOrCreateSave(ctx);
		assertEquals(20000, PlayerState.getMoney());
	}

	@Test
	public void carsAndStagesComeFromTheRecordFiles() {
		SaveManager.loadCars(ctx);
		SaveManager.loadMaps(ctx);

		assertEquals(4, SaveManager.cars.size());
		CarInfo car = SaveManager.cars.get(1);
		assertEquals(R.drawable.select_car_car2, car.getImageRes());
		assertEquals(R.drawable.select_car_car2_name, car.getName());
		assertEquals(10, car.getPrice());
		// the stages stand in gallery order
		assertEquals(17, SaveManager.maps.size());
		for (int i = 0; i < 17; i++) {
			// Position i holds the stage whose id is DigitImages.getStageId(i), which is gallery
			// order.
			assertEquals(DigitImages.getStageId(i), SaveManager.maps.get(i).getId());
		}
	}
}
