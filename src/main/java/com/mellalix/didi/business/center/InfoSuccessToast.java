/*
 * Shows the change_info_success text in a LOAD_SUCCESS dialog on the owning activity.
 * InfoSaveHandler posts it through runOnUiThread when a save reply has status 1.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class InfoSuccessToast implements Runnable {

    final InfoSaveHandler parent;

    InfoSuccessToast(InfoSaveHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.clickHandler.activity.showDialog(parent.owner.clickHandler.activity.getString(R.string.change_info_success),
                LoadingToast.ToastState.LOAD_SUCCESS);
    }
}
