/*
 * Network callback that passes each response to SeekPassword.handler23 with arg1 set to the code
 * given at construction and obj holding the response; when handler23 is null, the response is
 * dropped.
 */
package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class SeekPasswordResponseHandler implements ResponseCallback {

    /**
     * Copied into arg1 so that handler23 can tell which request a response answers.
     */
    private final int messageWhat;
    final SeekPassword seekPassword;

    SeekPasswordResponseHandler(SeekPassword seekPassword, int messageWhat) {
        this.seekPassword = seekPassword;
        this.messageWhat = messageWhat;
    }

    @Override
    public void handleResponse(Response response) {
        // 发送消息通知ui线程更新ui组件
        if (seekPassword.handler23 != null) {
            Message msg = seekPassword.handler23.obtainMessage();
            msg.arg1 = messageWhat;
            msg.obj = response;
            seekPassword.handler23.sendMessage(msg);
        }
    }
}
