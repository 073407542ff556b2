/*
 * Delayed second half of ActivityStack.logout: finishes every tracked Activity, restarts push,
 * cancels the XMPP login.
 */
package com.mellalix.didi.business;

import com.mellalix.didi.business.push.PushHelper;
import com.mellalix.xmpp.core.login.XmppLogin;

class LogoutTask implements Runnable {
  @Override
  public void run() {
    ActivityStack.getInstance().finishAll();
    PushHelper.start(BusinessApplication.getInstance());
    XmppLogin.cancel(BusinessApplication.getInstance(), "");
  }
}
