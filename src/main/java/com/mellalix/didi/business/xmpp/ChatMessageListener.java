/*
 * Listens to the message center and picks out the XMPP messages that belong to the chat currently
 * open. Each of these is marked read, and a received one is handed to AddMessageTask on the UI
 * thread.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.XmppMsg;

class ChatMessageListener implements MsgCenter.MsgListener {
    final AChat chat;

    ChatMessageListener(AChat chat) {
        this.chat = chat;
    }

    @Override
    public void onMsgChanged(Msg message,
                             MsgCenter.MsgListener.MsgAction action) {
        if ((message instanceof XmppMsg)) {
            XmppMsg xmppMsg = (XmppMsg) message;

            // 收到消息来源 具体谈话列表 每个谈话列表一个DemandId
            String demandId = xmppMsg.getDemandId();
            // The sender id is the part of the from address before the first underscore. It
            // replaces the demand id when that is null, empty or the text "null".
            String from_fuUsrId = (xmppMsg.getFrom().split("_"))[0];

            if (demandId == null || demandId.equals("") || demandId.equals("null")) {
                demandId = from_fuUsrId;
            }

            // 来自当前会话
            if (xmppMsg.getFrom().split("/")[0].equals(chat.toUserId.split("/")[0])
                    && chat.userId.equals(demandId)) {
                //标记已经读取
                MsgCenter.getInstance().updateMsg(xmppMsg.getPacketId(), chat.userId);
                // Only RECEIVE_MSG adds the message to the visible list. Other actions for this
                // chat are only marked read.
                if (action == MsgCenter.MsgListener.MsgAction.RECEIVE_MSG) {
                    chat.runOnUiThread(new AddMessageTask(this,
                            xmppMsg));
                }
            }
        }
    }
}
