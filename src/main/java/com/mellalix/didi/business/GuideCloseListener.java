/*
 * Click listener that finishes the guide activity it was created with.
 */
package com.mellalix.didi.business;

import android.view.View;

class GuideCloseListener implements View.OnClickListener {

	final DidiBusinessGuide guide;

	GuideCloseListener(DidiBusinessGuide guide) {
		this.guide = guide;
	}

	public void onClick(View v) {
		guide.finish();
	}

}
