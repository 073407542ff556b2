/*
 * Forwards a network response to DeletesActivity's handler6 as a message whose arg1 is the tag
 * given at construction, so one handler can tell which request answered.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class DeleteResultCallback implements ResponseCallback {
    final DeletesActivity activity;
    private final int code;

    DeleteResultCallback(DeletesActivity activity, int tag) {
        this.activity = activity;
        this.code = tag;
    }

    @Override
    public void handleResponse(Response response) {
        // When handler6 is already null, the response is dropped silently.
        if (activity.handler6 != null) {
            Message msg = activity.handler6.obtainMessage();
            msg.arg1 = code;
            msg.obj = response;
            activity.handler6.sendMessage(msg);
        }
    }
}
