/*
 * Appends one received message to the chat's message list, notifies the chat, then redraws the
 * list.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.msgcenter.XmppMsg;

class AddMessageTask implements Runnable {
    final ChatMessageListener owner;
    private final XmppMsg xmppMsg;

    AddMessageTask(ChatMessageListener owner, XmppMsg xmppMsg) {
        this.owner = owner;
        this.xmppMsg = xmppMsg;
    }

    public void run() {
        // The message is appended before the two callbacks so that refreshMessages is handed a
        // list that already holds it.
        owner.chat.messages.add(xmppMsg);
        owner.chat.onMessageReceived(xmppMsg);
        owner.chat.refreshMessages(owner.chat.messages);
    }
}
