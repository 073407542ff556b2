package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

/**
 * Forwards a network response to handler3 with the request code in arg1.
 */
class CommentResultCallback implements ResponseCallback {
    final CommentList activity;
    private final int requestCode;

    CommentResultCallback(CommentList activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void handleResponse(ResponseCallback.Response response) {
        if (activity.handler3 != null) {
            Message msg = activity.handler3.obtainMessage();
            msg.arg1 = requestCode;
            msg.obj = response;
            activity.handler3.sendMessage(msg);
        }
    }
}
