/*
 * Handles the reconnect choice of the conflict dialog. It sends the same resolve broadcast as the
 * exit path, asks the connection manager to connect again, lets the dialog activity sync its push
 * state, and finishes the host activity.
 */
package com.mellalix.didi.business.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.xmpp.core.manager.ConnectionManager;

class ConflictReconnectListener implements DialogInterface.OnClickListener {
    final ConflictDialogActivity activity;
    private final Context context;
    private final Activity hostActivity;

    ConflictReconnectListener(ConflictDialogActivity activity,
                              Context context, Activity activity1) {
        this.activity = activity;
        this.context = context;
        hostActivity = activity1;
    }

    public void onClick(DialogInterface dialog, int which) {
        BusinessApplication.getInstance().sendBroadcast(
                new Intent("business.im.xmppresolve"));
        ConnectionManager.getInstance().connect();
        this.activity.syncPushState(context);
        // Only the host activity is finished here; this method does not dismiss the dialog.
        hostActivity.finish();
    }
}
