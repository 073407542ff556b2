/*
 * Posts the response to DidiActivity's uiHandler with arg1 set to the constructor tag, so the
 * handler can branch on which request answered; the response is dropped when uiHandler is null.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

// 消息中心异步回调
class MsgCenterResultCallback implements ResponseCallback {
    final DidiActivity activity;
    private final int code;

    MsgCenterResultCallback(DidiActivity activity, int tag) {
        this.activity = activity;
        this.code = tag;
    }

    @Override
    public void handleResponse(Response response) {
        if (activity.uiHandler != null) {
            Message msg = activity.uiHandler.obtainMessage();
            msg.arg1 = code;
            msg.obj = response;
            activity.uiHandler.sendMessage(msg);
        }
    }
}
