/*
 * Links the title-bar checkbox to the shared CameraManager flashlight: checking it turns the light
 * on and unchecking turns it off. This includes the reset to unchecked in
 * MipcaActivityCapture.onResume.
 */
package com.mellalix.didi.business.zxing;

import android.widget.CompoundButton;

import com.mellalix.didi.business.zxing.camera.CameraManager;

class TorchToggleListener implements CompoundButton.OnCheckedChangeListener {

	final MipcaActivityCapture activity;

	TorchToggleListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			CameraManager.get().turnOnFlashLight();
		} else {
			CameraManager.get().turnOffFlashLight();
		}
	}
}
