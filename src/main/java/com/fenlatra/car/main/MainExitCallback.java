/*
 * Exit callback for VivoUnionSDK.exit: cancelling does nothing, while confirming shows the
 * remaining-time dialog, whose button closes the app.
 */
package com.fenlatra.car.main;

import com.vivo.unionsdk.open.VivoExitCallback;

class MainExitCallback implements VivoExitCallback {
	final MainActivity mainActivity;

	MainExitCallback(MainActivity a){
		mainActivity=a;
	}

	@Override
	public void onExitCancel() {
	}

	@Override
	public void onExitConfirm() {
		mainActivity.showRemainingTimeDialog();
	}
}
