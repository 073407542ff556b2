/*
 * Network callback that passes each response to Register.handler18 with arg1 set to the code given
 * at construction and obj holding the response; when handler18 is null, the response is dropped.
 */
package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class RegisterResponseHandler implements ResponseCallback {

    /**
     * Copied into arg1 so that handler18 can route the response by the request that produced it.
     */
    private final int messageWhat;

    final Register register;

    RegisterResponseHandler(Register register, int messageWhat) {
        this.register = register;
        this.messageWhat = messageWhat;
    }

    @Override
    public void handleResponse(Response response) {
        // 发送消息通知ui线程更新ui组件
        if (register.handler18 != null) {
            Message msg = register.handler18.obtainMessage();
            msg.arg1 = messageWhat;
            msg.obj = response;
            register.handler18.sendMessage(msg);
        }
    }
}
