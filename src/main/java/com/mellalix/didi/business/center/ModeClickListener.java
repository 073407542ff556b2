/*
 * Toggles the business mode from the current isOpened flag: "1" sends request 12, "0" sends
 * request 11, and any other value sends nothing.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    final DidiActivity activity;

    ModeClickListener(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("1".equals(activity.userConfig.getIsOpened())) {
            activity.requestData(12, "");
        } else if ("0".equals(activity.userConfig.getIsOpened())) {
            activity.requestData(11, "");
        }
    }
}
