package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * Replies are capped at 70 characters: longer text is cut back and a warning shown.
 */
class CommentLengthWatcher implements TextWatcher {
    final CommentList activity;
    private boolean ignoreChange = false;

    CommentLengthWatcher(CommentList activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!ignoreChange && s.length() > 70) {
            // setText fires this watcher again, so the flag stops that nested call.
            ignoreChange = true;
            activity.replyEdit.setText(s.subSequence(0, 70));
            activity.replyEdit.setSelection(70);
            ignoreChange = false;
            activity.showDialog(activity.getString(R.string.input_limit70), LoadingToast.ToastState.LOAD_FAILURE);
        }
    }
}
