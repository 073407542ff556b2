/*
 * Plays a clicked voice message. It removes the item from the unread voice list, stops current
 * playback, deletes the message's session entry and sets extraOne to "1". Playback then starts for
 * the given path, with the item's play animation attached to the player listener.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;
import android.widget.ImageView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.XmppMsg;

/**
 * Plays a voice message and marks it as listened.
 */
class VoiceItemClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	private final int position;
	private final XmppMsg msg;
	private final String path;

	VoiceItemClickListener(ChatMessageAdapter adapter, int position,
			XmppMsg msg, String path) {
		this.adapter = adapter;
		this.position = position;
		this.msg = msg;
		this.path = path;
	}

	public void onClick(View view) {
		XmppMsg item = (XmppMsg) adapter.getItem(position);
		if ((adapter.unreadVoiceMessages != null)
				&& (!adapter.unreadVoiceMessages.isEmpty())) {
			int index = adapter.unreadVoiceMessages.indexOf(item);
			// The item leaves unreadVoiceMessages only if its extraOne is already "1" at this
			// point, that is, before setExtraOne runs below.
			if ((index != -1) && ("1".equals(item.getExtraOne())))
				adapter.unreadVoiceMessages.remove(index);
		}
		adapter.pendingIndex = position;
		adapter.mediaPlayer.stop();
		MsgCenter.getInstance().deleteSession(msg.getPacketId());
		item.setExtraOne("1");
		// msg is the message the listener was built with, and item is the one at position now.
		// When they are the same object, open is true because of setExtraOne above, and the red
		// dot is hidden.
		boolean open = "1".equals(msg.getExtraOne());
		if (open) {
			((ImageView) view
					.findViewById(R.id.image_chatactivity_item_msg_redPoint))
					.setVisibility(View.GONE);
		}
		CycleLoading cl = (CycleLoading) view
				.findViewById(R.id.iv_chatactivity_msg_sound_play);
		adapter.mediaPlayer.addMediaPlayerListener(
				adapter.mediaPlayerListener, cl);
		adapter.mediaPlayer.start(path);
	}
}
