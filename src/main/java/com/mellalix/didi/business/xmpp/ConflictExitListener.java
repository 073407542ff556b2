/*
 * Handles the exit choice of the conflict dialog. It broadcasts the resolve intent, dismisses the
 * dialog, cancels the XMPP login, and logs out through the activity stack using the host activity.
 */
package com.mellalix.didi.business.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.xmpp.core.login.XmppLogin;

class ConflictExitListener implements DialogInterface.OnClickListener {
    final ConflictDialogActivity activity;
    private final Context context;
    private final Activity hostActivity;

    ConflictExitListener(ConflictDialogActivity activity, Context context,
                         Activity activity1) {
        this.activity = activity;
        this.context = context;
        hostActivity = activity1;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The business.im.xmppresolve broadcast goes out before any other step, as it does in the
        // reconnect listener.
        BusinessApplication.getInstance().sendBroadcast(
                new Intent("business.im.xmppresolve"));
        dialog.dismiss();
        XmppLogin.cancel(context, "");
        ActivityStack.logout(hostActivity, false, null);
    }
}
