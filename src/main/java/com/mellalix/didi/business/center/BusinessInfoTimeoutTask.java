/*
 * Runnable that, when run, shows the net_time_out text in the owning BusinessInfoChangeAct's
 * dialog, passing the LOAD_SUCCESS toast state.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class BusinessInfoTimeoutTask implements Runnable {
    final BusinessInfoChangeAct activity;

    BusinessInfoTimeoutTask(BusinessInfoChangeAct activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.showDialog(activity.getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_SUCCESS);
    }
}
