/*
 * Network callback that passes each response on to the handler20 of Register2Business1 as a
 * Message. The Message's obj holds the response and its arg1 holds the tag given at construction,
 * so one handler can tell several requests apart.
 */
package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class BusinessMessageForwarder implements ResponseCallback {
    final Register2Business1 business;

    private final int arg;

    BusinessMessageForwarder(Register2Business1 business, int arg) {
        this.business = business;
        this.arg = arg;
    }

    @Override
    public void handleResponse(Response response) {
        // When handler20 is null, the response is dropped without notice.
        if (business.handler20 != null) {
            Message message = this.business.handler20.obtainMessage();
            message.arg1 = arg;
            message.obj = response;
            business.handler20.sendMessage(message);
        }
    }
}
