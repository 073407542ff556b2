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
        if (step.handler != null) {
            Message msg = step.handler.obtainMessage();
            msg.obj = response;
            step.handler.sendMessage(msg);
        }
    }
}
