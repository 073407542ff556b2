/*
 * Relays a network response to the CancellationActivity's responseHandler. It wraps the response
 * in a Message whose arg1 carries the request code given at construction, so the handler can tell
 * which request answered and process it on the handler's own thread.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class CancellationResponseCallback implements ResponseCallback {
    final CancellationActivity activity;
    private final int what;
    
    CancellationResponseCallback(CancellationActivity activity, int what){
        this.activity = activity;
        this.what = what;
    }
    
    @Override
    public void handleResponse(Response response) {
        // If the activity has no handler, the response is dropped with no error.
        if (activity.responseHandler != null) {
            // obtainMessage takes a Message from the shared pool and targets it at this handler.
            Message msg = activity.responseHandler.obtainMessage();
            msg.arg1 = what;
            msg.obj = response;
            activity.responseHandler.sendMessage(msg);         
        }

    }
    
}
