package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * Posted to the UI thread after the album was saved.
 */
class UploadSuccessNotifier implements Runnable {

    final ChangeImages activity;

    UploadSuccessNotifier(ChangeImages activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
        activity.showDialog(activity.getString(R.string.change_info_success),
                LoadingToast.ToastState.LOAD_SUCCESS);
    }
}
