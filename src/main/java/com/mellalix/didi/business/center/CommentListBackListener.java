package com.mellalix.didi.business.center;

import android.view.View;

/**
 * Goes through onBackPressed, so the comment notices are marked read before closing.
 */
class CommentListBackListener implements View.OnClickListener {
    final CommentList activity;

    CommentListBackListener(CommentList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
