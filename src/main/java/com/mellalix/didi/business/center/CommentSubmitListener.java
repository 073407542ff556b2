package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * Sends the reply (request 2) to the comment chosen last; an empty reply is refused.
 */
class CommentSubmitListener implements View.OnClickListener {
    final CommentList activity;

    CommentSubmitListener(CommentList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.replyEdit.getText().toString().trim().length() == 0) {
            activity.replyEdit.setText("");
            activity.showDialog(activity.getString(R.string.please_input_content), LoadingToast.ToastState.LOAD_FAILURE);
        } else {
            activity.requestComments(2);
        }
    }
}
