/*
 * Runnable that, when run, shows the change_info_success text in the owning
 * BusinessInfoChangeAct's dialog with the LOAD_SUCCESS toast state.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class BusinessInfoSuccessTask implements Runnable {
    final BusinessInfoChangeAct activity;

    BusinessInfoSuccessTask(BusinessInfoChangeAct activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.showDialog(activity.getString(R.string.change_info_success), LoadingToast.ToastState.LOAD_SUCCESS);
    }
}
