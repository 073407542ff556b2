package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class Register2BusinessResponseHandler implements ResponseCallback {

    /**
     * This code is copied into arg1 so that handler19 can tell which request a response answers.
     */
    private final int messageWhat;
    final Register2Business business;

    Register2BusinessResponseHandler(Register2Business business, int arg) {
        this.business = business;
        messageWhat = arg;
    }

    @Override
    public void handleResponse(Response response) {
        // 发送消息通知ui线程更新ui组件
        if (business.handler19 != null) {
            Message msg = business.handler19.obtainMessage();
            msg.arg1 = messageWhat;
            msg.obj = response;
            business.handler19.sendMessage(msg);
        }
    }
}
