/*
 * Click handler for the exit reminder dialog. It stops music, dismisses the dialog, ends the
 * analytics session, saves the game and then terminates the app through the owning MainActivity.
 */
package com.fenlatra.car.main;

import android.content.DialogInterface;

import com.belletra.f3d.audio.MusicPlayer;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.pay.PayManager;
import com.fenlatra.car.pay.stats.Analytics;
import com.fenlatra.car.view2d.save.SaveManager;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final  MainActivity mainActivity;

	ExitDialogListener(MainActivity a){
		mainActivity=a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MusicPlayer.getInstance().release();

		dialog.dismiss();

		Analytics.Session.stop(mainActivity);

		// Saving comes before exitApp because that call ends the process.
		SaveManager.saveGame(mainActivity.getApplicationContext());

		if (GameSettings.defaultGameMode==PayManager.PayType.GAME_BASE) {

			mainActivity.exitApp();

		}else{

			mainActivity.exitApp();

		}

	}
}
