/*
 * Reports whether the active network exists and is available; with no active network the answer is
 * false.
 */
package com.ixberia.core.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {
	/**
	 * 判断网络是否可用
	 */
	
	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		flag = cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isAvailable() : false;
		return flag;
	}
	
}
