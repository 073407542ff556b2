/*
 * Logs into XMPP as the activity's user id followed by "_2_dd", with the literal "android" passed
 * for the next two arguments and the login tag read from XmppPrefs. A user id of 57, for example,
 * logs in as "57_2_dd".
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.xmpp.XmppPrefs;
import com.mellalix.xmpp.core.login.XmppLogin;

class XmppLoginTask implements Runnable {
    final DidiActivity activity;

    XmppLoginTask(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 登陆xmpp关键代码
        XmppLogin.login(
                BusinessApplication.getInstance(),
                new StringBuilder(String.valueOf(
                        activity.userId)).append("_2_dd").toString(),
                "android", "android", XmppPrefs.getLoginTag(activity.app));
    }
}
