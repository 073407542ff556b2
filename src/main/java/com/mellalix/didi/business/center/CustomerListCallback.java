package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

/**
 * Forwards a network response to handler5 with the request code in arg1.
 */
class CustomerListCallback implements ResponseCallback {
    final CustomerList activity;
    private final int requestCode;

    CustomerListCallback(CustomerList activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void handleResponse(ResponseCallback.Response response) {
        if (activity.handler5 != null) {
            Message msg = activity.handler5.obtainMessage();
            msg.arg1 = requestCode;
            msg.obj = response;
            activity.handler5.sendMessage(msg);
        }
    }
}
