/*
 * Opens the adapter's image browser for an image message, using the local cache path that
 * ChatMessageAdapter derives from the message body.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;

import com.mellalix.didi.business.msgcenter.XmppMsg;

class ImageItemClickListener implements View.OnClickListener
{
  final ChatMessageAdapter adapter;
  private final XmppMsg msg;

  ImageItemClickListener(ChatMessageAdapter adapter, XmppMsg msg)
  {
    this.adapter = adapter;
    this.msg = msg;
  }

  public void onClick(View view)
  {
    this.adapter.openImageBrowser(ChatMessageAdapter.getLocalCachePath(this.msg.getBody()));
  }
}
