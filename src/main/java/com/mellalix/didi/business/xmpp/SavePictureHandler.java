/*
 * Shows the outcome of saving a picture as a toast in the adapter's context. what 0 means failure,
 * 1 means success with the string from message.obj appended, and 2 means cancelled.
 */
package com.mellalix.didi.business.xmpp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mellalix.didi.business.R;

class SavePictureHandler extends Handler {
	
	final ChatMessageAdapter adapter;
	
	SavePictureHandler(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
		case 0:
			// Duration 0 is Toast.LENGTH_SHORT; the success and cancel toasts use 1, which is
			// LENGTH_LONG.
			Toast.makeText(
                    adapter.context,
                    adapter.context
							.getString(R.string.xmpp_chat_savepicture_failuer),
					0).show();
			break;
		case 1:
			String str = (String) message.obj;
			Toast toast = Toast.makeText(
                    adapter.context,
                    adapter.context
							.getString(R.string.xmpp_chat_savepicture_succ)
							+ str, 1);
			toast.show();
			break;
		case 2:
			Toast.makeText(
                    adapter.context,
                    adapter.context
							.getString(R.string.xmpp_chat_savepicture_cancel),
					1).show();
		}
	}
}
