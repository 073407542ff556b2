/*
 * Cancel button handler that just dismisses the share popup, which also hides its dim view.
 */
package com.mellalix.didi.business.view;

import android.view.View;

class ShareCancelListener implements View.OnClickListener {
    final SharePopupWindow owner;

    ShareCancelListener(SharePopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
