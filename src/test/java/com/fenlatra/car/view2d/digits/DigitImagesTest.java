/*
 * Tests DigitImages' stage rules against PlayerState.mapRecords, which are recreated from the
 * defaults before every test. It also tests the number-drawing helpers, identifying each digit by
 * the drawable resource its view background was created from. rank() edits the in-memory records
 * directly, so each unlock or status check reflects only the changes made earlier in the same
 * test.
 */
package com.fenlatra.car.view2d.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlatra.car.R;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DigitImagesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void defaultPlayer() {
		// Deleting the save makes loadOrCreateSave write fresh defaults, so rankings set by one
		// test never carry into the next.
		ctx.deleteFile("playerData");
		SaveManager.loadOrCreateSave(ctx);
		SaveManager.loadMaps(ctx);
	}

	private void rank(int id, int ranking) {
		// Record ids are stored as objects and compared through their text. An id with no record
		// leaves everything unchanged.
		for (HashMap<String, Object> r : PlayerState.mapRecords) {
			if (Integer.parseInt(r.get("id").toString()) == id) {
				r.put("ranking", ranking);
			}
		}
	}

	@Test
	public void goldStagesUnlockByTheRankingsBeforeThem() {
		// Gold stage 50 stays locked until stage 1 has ranking 2.
		assertFalse(DigitImages.isStageUnlocked(50));
		rank(1, 2);
		assertTrue(DigitImages.isStageUnlocked(50));

		// With galleryIndex 7, stage 51 opens once stages 3 to 7 all have ranking 3. Changing one
		// of them to 4 locks it again.
		PlayerState.galleryIndex = 7;
		assertFalse(DigitImages.isStageUnlocked(51));
		for (int id = 3; id <= 7; id++) {
			rank(id, 3);
		}
		assertTrue(DigitImages.isStageUnlocked(51));
		rank(5, 4);
		assertFalse(DigitImages.isStageUnlocked(51));

		// stages 9 to 12 have no record yet
		PlayerState.galleryIndex = 12;
		assertFalse(DigitImages.isStageUnlocked(52));
	}

	@Test
	public void stageStatusRankingAndRecords() {
		// Statuses trace like this: stage 9 without a record gives 1, stage 1 gives 0, locked
		// stage 50 gives -1, and stage 50 gives 0 once unlocked and -2 once it holds a record
		// time.
		assertEquals(1, DigitImages.getStageStatus(9));
		assertEquals(0, DigitImages.getStageStatus(1));
		assertEquals(-1, DigitImages.getStageStatus(50));
		rank(1, 1);
		assertEquals(0, DigitImages.getStageStatus(50));
		DigitImages.setRecordTime(50, 1000);
		assertEquals(-2, DigitImages.getStageStatus(50));

		assertEquals(3000, DigitImages.getMaxScore());
		rank(50, 1);
		// Stage 50 reads ranking 0 even after a 1 is stored for it, while normal stage 1 reads its
		// stored 1.
		assertEquals(0, DigitImages.getRanking(50));
		assertEquals(1, DigitImages.getRanking(1));

		// buying the stages adds a record to every normal stage without one
		assertTrue(DigitImages.initRecords());
		assertEquals(0, DigitImages.getStageStatus(9));
		assertEquals(17, PlayerState.mapRecords.size());
		assertEquals(2 * 17000, DigitImages.getStageValue(17, 2));
		assertEquals(-1, DigitImages.getStageValue(2, 1));
	}

	private static int res(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showNumberDrawsTheMostSignificantDigitFirst() {
		LinearLayout parent = new LinearLayout(ctx);
		// 305 in style 0 gives three views in the order 3, 0, 5. A 0 in style 2 clears them down
		// to a single zero digit.
		DigitImages.showNumber(parent, ctx, 305, 0);

		assertEquals(3, parent.getChildCount());
		assertEquals(R.drawable.num_25_px_3, res(parent.getChildAt(0)));
		assertEquals(R.drawable.num_25_px_0, res(parent.getChildAt(1)));
		assertEquals(R.drawable.num_25_px_5, res(parent.getChildAt(2)));

		DigitImages.showNumber(parent, ctx, 0, 2);
		assertEquals(1, parent.getChildCount());
		assertEquals(R.drawable.num_yellow_0, res(parent.getChildAt(0)));

		// The gold finish's digits have a zero of their own.
		DigitImages.showNumber(parent, ctx, 10, 51);
		// In style 51, the tens-first order puts the gold zero at index 1 for 10.
		assertEquals(R.drawable.gold_finish_0, res(parent.getChildAt(1)));
	}

	@Test
	public void timerShowsMinutesSecondsAndHundredths() {
		View[] v = new View[6];
		for (int i = 0; i < 6; i++) {
			v[i] = new View(ctx);
		}
		// 125300 ms is 2 minutes and 5.3 seconds, so the four views show 0, 2, 0, 5.
		DigitImages.showTimer(v[0], v[1], v[2], v[3], 125300, 3);
		assertEquals(R.drawable.num_35_px_0, res(v[0]));
		assertEquals(R.drawable.num_35_px_2, res(v[1]));
		assertEquals(R.drawable.num_35_px_0, res(v[2]));
		assertEquals(R.drawable.num_35_px_5, res(v[3]));

		// 125347 ms gives 5 seconds in v[3], and the 347 ms fills v[4] and v[5] with 3 and 4,
		// dropping the last digit.
		DigitImages.showTimerWithMillis(v[0], v[1], v[2], v[3], v[4], v[5], 125347, 1);
		assertEquals(R.drawable.finish_num_5, res(v[3]));
		assertEquals(R.drawable.finish_num_3, res(v[4]));
		assertEquals(R.drawable.finish_num_4, res(v[5]));
	}
}
