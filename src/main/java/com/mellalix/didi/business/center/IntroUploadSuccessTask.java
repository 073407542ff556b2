/*
 * Runnable that, when run, shows the upload_success text in the owning ChangeBusinessIntro's
 * dialog with the LOAD_SUCCESS toast state.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class IntroUploadSuccessTask implements Runnable {
    final ChangeBusinessIntro activity;

    IntroUploadSuccessTask(ChangeBusinessIntro activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.showDialog(activity.getString(R.string.upload_success), LoadingToast.ToastState.LOAD_SUCCESS);
    }
    
}
