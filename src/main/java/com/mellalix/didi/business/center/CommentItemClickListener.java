package com.mellalix.didi.business.center;

import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.bean.CommentBean;

/**
 * A tap on a comment makes it the reply target and opens the reply box.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentList activity;

    CommentItemClickListener(CommentList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.comments == null || position >= activity.comments.size()) {
            return;
        }
        activity.replyToId = String.valueOf(((CommentBean) activity.comments.get(position)).getId());
        activity.noReplyView.setVisibility(View.VISIBLE);
        activity.replyEdit.requestFocus();
    }
}
