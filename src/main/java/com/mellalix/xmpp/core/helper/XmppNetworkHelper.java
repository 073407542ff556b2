package com.mellalix.xmpp.core.helper;

import android.content.Context;

import com.ixberia.core.network.NetworkUtil;

/**
 * 网络状态
 */
public class XmppNetworkHelper {

	public static boolean isConnectingToInternet(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
