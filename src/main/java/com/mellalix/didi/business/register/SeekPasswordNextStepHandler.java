/*
 * Network callback that posts each response as obj on SeekPasswordNextStep.handler24, with arg1
 * left at its default; when handler24 is null, the response is dropped.
 */
package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class SeekPasswordNextStepHandler implements ResponseCallback {
    final SeekPasswordNextStep step;

    SeekPasswordNextStepHandler(SeekPasswordNextStep seekPasswordNextStep) {
        step = seekPasswordNextStep;
    }

    @Override
    public void handleResponse(Response response) {
        if (step.handler24 != null) {
            Message msg = step.handler24.obtainMessage();
            msg.obj = response;
            step.handler24.sendMessage(msg);
        }
    }
}
