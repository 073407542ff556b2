package com.mellalix.didi.business.center;

import android.view.View;

/**
 * Title-bar back: reports the removals by broadcast and closes, as the back key does.
 */
class DeletesCloseListener implements View.OnClickListener {
    final DeletesActivity activity;

    DeletesCloseListener(DeletesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendDeleteBroadcast();
        activity.finish();
    }
}
