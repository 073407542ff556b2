package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * Posted to the UI thread when an upload fails or a reply is not the expected JSON.
 */
class ObtainErrorReporter implements Runnable {

    final ChangeImages activity;

    ObtainErrorReporter(ChangeImages activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
        activity.showDialog(activity.getString(R.string.net_time_out),
                LoadingToast.ToastState.LOAD_FAILURE);
    }
}
