/*
 * Click listener that forwards the click to SipCallStatus.onBackPressed, so the view acts as a
 * back button.
 */
package com.mellalix.didi.business.sip;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SipCallStatus activity;

    BackClickListener(SipCallStatus activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
