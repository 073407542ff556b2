/*
 * Toggles the wallet's morePopup using the activity's ready flag. When ready, it shows the popup
 * at the bottom of the wallet view and clears the flag. Otherwise it only sets the flag back, so
 * the next click shows the popup again.
 */
package com.mellalix.didi.business.center;

import android.view.Gravity;
import android.view.View;

import com.mellalix.didi.business.R;

class BusinessCenterWalletPopupClick implements View.OnClickListener {
	final BusinessCenterWallet activity;

	BusinessCenterWalletPopupClick(BusinessCenterWallet parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		if (activity.ready) {
			activity.morePopup.setAnimationStyle(R.style.popu_animation);
			activity.morePopup.showAtLocation(
					(View) activity.findViewById(R.id.business_center_wallet),
					Gravity.BOTTOM, 0, 0);
			activity.ready = false;
		} else {
			activity.ready = true;
		}
	}
}
