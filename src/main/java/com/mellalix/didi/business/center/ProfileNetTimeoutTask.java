/*
 * Runnable that shows the net_time_out text with LOAD_FAILURE state in the activity reached
 * through the callback's saveClick.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class ProfileNetTimeoutTask implements Runnable {
    final ProfileResponseCallback callback;

    ProfileNetTimeoutTask(ProfileResponseCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.saveClick.activity.showDialog(callback.saveClick.activity.getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
    }
}
