/*
 * Handles the Vivo exit dialog: confirming finishes the stored Activity and ends the process.
 */
package com.fenlatra.car.vivo;

import com.vivo.unionsdk.open.VivoExitCallback;

final class ExitCallback implements VivoExitCallback {
	@Override
	public void onExitConfirm() {
		VivoSdk.activity.finish();
		System.exit(0);
	}

	@Override
	public void onExitCancel() {
	}
}
