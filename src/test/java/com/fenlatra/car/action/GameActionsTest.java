/*
 * Checks that the static GameActions calls reach the race screen as messages through the handler
 * that GameGlobals holds. It also checks that with no handler installed they send nothing and
 * throw nothing. GameGlobals is reset before and after each test, so neither test sees the other's
 * handler.
 */
package com.fenlatra.car.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belletra.f3d.hud.GameGlobals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActionsTest {

	@Before
	@After
	public void noRace() {
		GameGlobals.reset();
	}

	@Test
	public void pauseAndResumeReachTheRaceScreen() {
		final List<String> got = new ArrayList<String>();
		GameGlobals.initialize(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records each message as what/arg1, so the order and the arguments can be
				// compared as one string.
				got.add(msg.what + "/" + msg.arg1);
			}
		});

		GameActions.pauseGame();
		GameActions.resumeGame();
		GameActions.onTapHold();
		// The handler runs only when the main looper is idled, so all three messages are collected
		// here in the order they were sent.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[3400/1, 3401/0, 3400/0]", got.toString());
	}

	@Test
	public void withoutARaceNothingIsSent() {
		GameActions.pauseGame();
		GameActions.resumeGame();
		GameActions.onTapHold();
		GameActions.onCountdownFinished();
		GameActions.reportOperationMode(1);
		GameActions.reportItem("Mine", null);
		// There is no assertion: the test passes as long as none of these calls throws once the
		// reset has cleared the handler.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
