package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

/**
 * Forwards a network response to handler4 with the request code in arg1.
 */
class ContactsInviteCallback implements ResponseCallback {
    final ContactsInvite activity;
    private final int requestCode;

    ContactsInviteCallback(ContactsInvite activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void handleResponse(ResponseCallback.Response response) {
        if (activity.handler4 != null) {
            Message msg = activity.handler4.obtainMessage();
            msg.arg1 = requestCode;
            msg.obj = response;
            activity.handler4.sendMessage(msg);
        }
    }
}
