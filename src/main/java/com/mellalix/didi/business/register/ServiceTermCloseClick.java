/*
 * Click listener that finishes the ServiceTermAct activity when its view is tapped.
 */
package com.mellalix.didi.business.register;

import android.view.View;

class ServiceTermCloseClick implements View.OnClickListener {
    final ServiceTermAct termAct;

    ServiceTermCloseClick(ServiceTermAct termAct) {
        this.termAct = termAct;
    }

    @Override
    public void onClick(View v) {
        termAct.finish();
    }
}
