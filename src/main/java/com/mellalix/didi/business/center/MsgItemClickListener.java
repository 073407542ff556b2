/*
 * Opens a screen for a tapped message-center row. Status -23 opens MsgSystems, status 1 opens
 * PersonalChat with a ChatRecord built from the row, and any other status does nothing. The row is
 * looked up again in cacheManager by list position, so the displayed list and the cached list must
 * stay in the same order.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.msgcenter.MsgBean;
import com.mellalix.didi.business.msgcenter.MsgSystems;
import com.mellalix.didi.business.xmpp.ChatRecord;
import com.mellalix.didi.business.xmpp.PersonalChat;
import com.mellalix.didi.business.xmpp.XmppPrefs;

class MsgItemClickListener implements AdapterView.OnItemClickListener {
    final DidiActivity activity;

    MsgItemClickListener(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long arg3) {

        Intent intent = new Intent();
        // Re-reads the cached list on each click; a position past its end throws
        // IndexOutOfBoundsException.
        switch (((MsgBean) activity.cacheManager
                .getMsgCenterList(activity.userId).get(position))
                .getStatus()) {

            case -23:
                intent.setClass(activity, MsgSystems.class);
                activity.startActivity(intent);
                break;

            case 1:
                MsgBean bean = (MsgBean) activity.cacheManager
                        .getMsgCenterList(activity.userId).get(position);
                // Replaces the empty Intent created above with one aimed at PersonalChat.
                intent = new Intent(activity,
                        PersonalChat.class);
                intent.putExtra("isfromdemand", false);

                // The record carries the row's source id as content, its logo as avatar and its
                // title as user name.
                ChatRecord msg = new ChatRecord();
                msg.setContent(bean.getSourceId());
                String name = XmppPrefs.getServiceName(activity);
                // The chat user id is the demand id, followed by the dd1 string resource and then
                // the XMPP service name from XmppPrefs.
                msg.setUserId(bean.getDemandId() + activity.getResources().getString(R.string.dd1) + name);
                msg.setAvatarUrl(bean.getLogo());
                msg.setUserName(bean.getTitle());
                intent.putExtra("bean", msg);
                activity.startActivity(intent);


                // Refreshes the visible list from the cache after launching the chat; this is
                // skipped until the adapter exists.
                if (activity.msgListView != null) {
                    activity.msgListView.setMsgs(activity.cacheManager.getMsgCenterList(activity.userId));
                }
                break;
        }

    }

}
