/*
 * Shows the net_time_out text in a LOAD_FAILURE dialog on the owning activity. JsonResponseHandler
 * posts it through runOnUiThread when a reply has a status other than 1 or can't be parsed.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class NetTimeoutToast implements Runnable {

    final JsonResponseHandler parent;

    NetTimeoutToast(JsonResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.clickHandler.activity.showDialog(parent.owner.clickHandler.activity.getString(R.string.net_time_out),
                LoadingToast.ToastState.LOAD_FAILURE);
    }
}
