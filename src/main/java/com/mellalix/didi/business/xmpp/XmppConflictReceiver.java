package com.mellalix.didi.business.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到账号冲突广播（business.im.xmppconflict）时弹出冲突对话框
 */
public class XmppConflictReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent dialog = new Intent(context, ConflictDialogActivity.class);
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialog);
	}
}
