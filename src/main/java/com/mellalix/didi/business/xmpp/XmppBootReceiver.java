/*
 * Reacts to connectivity broadcasts by logging the saved member back into the XMPP server once the
 * device is online again. The network check drives login only for the connectivity action; for the
 * signal-strength action, its result is evaluated and discarded.
 */
package com.mellalix.didi.business.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.xmpp.core.helper.XmppNetworkHelper;
import com.mellalix.xmpp.core.manager.LoginManager;

/**
 * XmppBootReceiver : logs in to the xmpp server again when the network is back
 * 
 */
public class XmppBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (XmppNetworkHelper.isConnectingToInternet(context)) {
				autoLogin(context);
			}
		} else if (intentAction.equals("android.intent.action.SIG_STR")) {
			XmppNetworkHelper.isConnectingToInternet(context);
		}
	}

	/** login the xmpp server */
	private void autoLogin(Context context) {
		UserInfo userInfo = BusinessApplication.getInstance().getUserInfo();
		// Login is skipped when there is no user info, when already logged in, or when the member
		// id is null or empty, so broadcasts that arrive while logged in start no new login.
		if (userInfo != null && !LoginManager.getInstance().isIslogin()
				&& userInfo.getMemberId() != null && !"".equals(userInfo.getMemberId())) {
			ActivityStack.loginXmpp(context, userInfo.getMemberId());
		}
	}
}
