/*
 * Logs the current user into XMPP when user info exists. It then asks MerchantApiClient to check
 * the installed version name and forwards the response to DidiHandler as a code 0 message.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;

class VersionCheckTask implements Runnable {
    final DidiActivity activity;

    VersionCheckTask(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (BusinessApplication.getInstance().getUserInfo() != null) {
            String account = BusinessApplication.getInstance().getUserInfo().getAccount();
            ActivityStack.loginXmpp(activity.getApplicationContext(), account);
        }
        // the reply goes to DidiHandler's case 0, which offers the new version
        new MerchantApiClient(response -> {
            // The response is dropped when the handler is already null.
            if (activity.DidiHandler != null) {
                activity.DidiHandler.obtainMessage(0, response).sendToTarget();
            }
        }).checkVersion(BusinessApplication.getInstance().getVersionName(), false);
    }
}
