/*
 * Static entry points for race messages: pause and resume become messages on GameGlobals.handler,
 * while other reports go to the scene that GameRegistry holds under CAR.
 */
package com.fenlatra.car.action;

import android.os.Message;

import com.belletra.f3d.framework.GameRegistry;
import com.belletra.f3d.hud.GameGlobals;

/**
 * Sends the race's messages: pause and resume go to the race screen's handler, the others to the
 * running scene. Without a race (GameGlobals.handler is null) nothing is sent, since the menu
 * screens' purchases call pauseGame and resumeGame too.
 */
public class GameActions {

	/** The race scene's message for an item used: data is {item key, extra} */
	public static final int MSG_USE_ITEM = 3505;

	private static final String GAME_NAME = "CAR";

	/**
	 * Pauses the race and shows the pause menu.
	 */
	public static void pauseGame() {
		sendPause(1);
	}

	public static void resumeGame() {
		if (GameGlobals.handler != null) {
			GameGlobals.handler.sendEmptyMessage(3401);
		}
	}

	/**
	 * A held tap pauses the race without the pause menu; the next one resumes it.
	 */
	public static void onTapHold() {
		sendPause(0);
	}

	public static void onCountdownFinished() {
		sendToScene(3300, null);
	}

	public static void reportOperationMode(int mode) {
		sendToScene(3504, Integer.valueOf(mode));
	}

	public static void reportItem(String itemKey, Object data) {
		if (GameGlobals.handler != null) {
			// A two-value array with the key first, matching MSG_USE_ITEM's layout.
			GameRegistry.getScene(GAME_NAME).sendMessageArray(MSG_USE_ITEM, new Object[] { itemKey, data });
		}
	}

	private static void sendPause(int showMenu) {
		if (GameGlobals.handler != null) {
			// arg1 carries the menu choice: pauseGame passes 1 and onTapHold passes 0.
			Message msg = GameGlobals.handler.obtainMessage(3400);
			msg.arg1 = showMenu;
			GameGlobals.handler.sendMessage(msg);
		}
	}

	private static void sendToScene(int msg, Object data) {
		if (GameGlobals.handler != null) {
			// The handler only gates the send; the message itself goes to the scene through
			// GameRegistry.
			GameRegistry.getScene(GAME_NAME).sendMessage(msg, data);
		}
	}
}
