/*
 * Resends one failed message, found by packet id in the adapter's list. Voice (type 4) and image
 * (type 6) messages start a new UploadTask stored in uploadTasks under the same id, so
 * MediaTaskHandler can later find and cancel it. After a resend starts, the status becomes 0 and
 * the button wrapper is hidden.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;

import com.mellalix.didi.business.msgcenter.XmppMsg;

import org.jivesoftware.smack.XMPPException;

/**
 * Resends the failed message with the given packet id.
 */
class ResendClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    private final String str;
    private final View btnWrap;

    ResendClickListener(ChatMessageAdapter adapter, String str, View btnWrap) {
        this.adapter = adapter;
        this.str = str;
        this.btnWrap = btnWrap;
    }

    public void onClick(View view) {
        // Linear scan: the first message with a matching id is handled and the loop stops. If no
        // message matches, the loop simply ends and the button is still hidden.
        for (int i = 0; i < adapter.messages.size(); i++) {
            XmppMsg xmppMsg = (XmppMsg) adapter.messages.get(i);
            if (!xmppMsg.getPacketId().equals(this.str))
                continue;
            // Type 2 is resent as text under the same packet id. A send error is logged and leaves
            // the status and the button as they were.
            if (xmppMsg.getType() == 2) {
                try {
                    adapter.chatActivity
                            .sendMessageWithId("text",
                                    xmppMsg.getBody(), this.str);
                } catch (XMPPException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
            } else if (xmppMsg.getType() == 4) {
                ChatMessageAdapter.UploadTask voiceUploadTask = adapter.new UploadTask(null);
                adapter.uploadTasks.put(this.str, voiceUploadTask);
                // The arguments are the content type followed by a blank line, the message body,
                // and the packet id.
                voiceUploadTask.execute(new String[] {
                        "audio/amr\r\n\r\n", xmppMsg.getBody(),
                        this.str });
            } else if (xmppMsg.getType() == 6) {
                ChatMessageAdapter.UploadTask imageUploadTask = adapter.new UploadTask(null);
                adapter.uploadTasks.put(this.str, imageUploadTask);
                imageUploadTask.execute(new String[] {
                        "image/jpeg\r\n\r\n", xmppMsg.getBody(),
                        this.str });
            }

            // Status 0 is set for any type, including types other than 2, 4 and 6, for which
            // nothing is sent.
            adapter.updateMessageStatus(this.str, 0);
            break;
        }
        this.btnWrap.setVisibility(View.GONE);
    }
}
