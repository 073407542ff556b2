/*
 * Handles the save button on the info editing screen. A changed name, company or address needs
 * confirmation first: the dialog's confirm item runs BusinessInfoChangeConfirmClick and its cancel
 * item a NoopClickListener. If no text changed but a photo was picked, the photo is uploaded with
 * ProfileResponseCallback. With nothing to send, it reports success, opens BusinessCenter and
 * finishes.
 */
package com.mellalix.didi.business.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.ConfirmDialog;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.Random;

class BusinessInfoChangeSaveClick implements View.OnClickListener {
	final BusinessInfoChangeAct activity;

	BusinessInfoChangeSaveClick(BusinessInfoChangeAct owner) {
		activity = owner;
	}

	@Override
	public void onClick(View arg0) {
		if (activity.nameChanged || activity.companyChanged || activity.addressChanged) {
			new ConfirmDialog(activity, activity.getStringById(R.string.tishi),
					activity.getStringById(R.string.xinxibiangeng), activity.getStringById(R.string.qurenzheng),
					new BusinessInfoChangeConfirmClick(this), activity.getStringById(R.string.location_cancel_btn),
					new NoopClickListener(this));
		} else {
			// Only the photo changed: upload it under a progress message, with the client attached
			// to this activity.
			if (!activity.photoPath.equals("")) {
				activity.params.put("type", "1");
				String filename = "file" + new Random().nextInt() + ".jpg";
				MerchantApiClient loadHelper = new MerchantApiClient(new ProfileResponseCallback(this));
				loadHelper.attach((Activity) activity);
				loadHelper.showProgress(activity.getString(R.string.send_info1));
				loadHelper.uploadImage(String.valueOf(1), activity.photoPath);
			} else {
				// Nothing to send: show the success state, return to BusinessCenter and close this
				// screen.
				activity.showDialog(activity.getString(R.string.change_info_success),
						LoadingToast.ToastState.LOAD_SUCCESS);
				activity.startActivity(new Intent(activity, BusinessCenter.class));
				activity.finish();
			}
		}
	}
}
