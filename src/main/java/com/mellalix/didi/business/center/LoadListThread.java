/*
 * Reads the user's message-center list off the main thread and hands it to DidiActivity's
 * DidiHandler as a code 24 message, where the adapter is then built on the main thread.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.msgcenter.MsgBean;

import java.util.List;

class LoadListThread extends Thread {
    final DidiActivity activity;

    LoadListThread(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<MsgBean> msgs = activity.cacheManager.getMsgCenterList(activity.userId);
        Message msg = activity.DidiHandler.obtainMessage();
        msg.obj = msgs;
        msg.what = 24;
        activity.DidiHandler.sendMessage(msg);
    }
}
