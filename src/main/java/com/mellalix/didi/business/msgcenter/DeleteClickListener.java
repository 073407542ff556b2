/*
 * Handles a tap on a session row's delete control. It closes the swiped-open row, then, if the
 * adapter has a delete handler, posts message 0 after 500 ms carrying the source id, demand id and
 * session key.
 */
package com.mellalix.didi.business.msgcenter;

import android.os.Message;
import android.view.View;

/**
 *将需要删除的session从数据库中删除
 */

class DeleteClickListener implements View.OnClickListener {

    private final MsgBean msg;


    final MsgAdapter adapter;


    DeleteClickListener(MsgAdapter adapter, MsgBean msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View view) {
        adapter.listView.closeItem(adapter.listView.currentItemView);
        if (adapter.deleteHandler != null) {
            Message msg2 = adapter.deleteHandler.obtainMessage();
            msg2.what = 0;
            // An empty source id is sent as 0. Both ids go through parseInt, so any other
            // non-numeric value throws NumberFormatException before anything is posted.
            msg2.arg1 = Integer.parseInt((msg.getSourceId().equals("") ? "0" : msg
                    .getSourceId()));
            msg2.arg2 = Integer.parseInt(msg.getDemandId());
            msg2.obj = msg.getKey();
            adapter.deleteHandler.sendMessageDelayed(msg2, 500);

        }
    }
}
