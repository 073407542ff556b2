/*
 * Guide button handler that either closes the guide or opens login first, depending on the
 * adapter's mode.
 */
package com.mellalix.didi.business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.login.Login;

class GuideLoginClickListener implements View.OnClickListener {

	final DidiBusinessGuide.GuidePagerAdapter step;

	GuideLoginClickListener(DidiBusinessGuide.GuidePagerAdapter step) {
		this.step = step;
	}

	public void onClick(View v) {
		// Mode 1 only finishes. step.context must be an Activity for the casts to work.
		if (step.mode == 1) {
			((Activity) step.context).finish();
		} else {
			Intent loginIntent = new Intent(step.context, Login.class);
			step.context.startActivity(loginIntent);
			((Activity) step.context).finish();
		}

	}

}
