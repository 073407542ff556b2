/*
 * Click listener with an empty body, used where a listener is required but a click should do
 * nothing.
 */
package com.mellalix.didi.business.sip;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final SipCallStatus status;

    NoopClickListener(SipCallStatus status) {
        this.status = status;
    }

    @Override
    public void onClick(View v) {
    }
}
