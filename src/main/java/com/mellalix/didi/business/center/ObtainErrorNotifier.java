package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * Posted to the UI thread when an upload or the save reply has a status other than 1.
 */
class ObtainErrorNotifier implements Runnable {

    final ChangeImages activity;

    ObtainErrorNotifier(ChangeImages activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
        activity.showDialog(activity.getString(R.string.obtain_error),
                LoadingToast.ToastState.LOAD_FAILURE);
    }
}
