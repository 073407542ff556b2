/*
 * Click handler on the need detail screen that calls requestDemand with code 102 and the
 * activity's demandId as a string.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class NeedDetailClickListener implements View.OnClickListener {
    final NeedDetailActivity activity;

    NeedDetailClickListener(NeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestDemand(102, new StringBuilder(String.valueOf(
                activity.demandId)).toString());
    }

}
