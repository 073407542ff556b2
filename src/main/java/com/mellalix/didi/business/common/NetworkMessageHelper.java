/*
 * Returns the network error, timeout and requesting messages, each looked up by string id through
 * DimensionUtils.getString.
 */
package com.mellalix.didi.business.common;

import com.mellalix.didi.business.R;

public class NetworkMessageHelper {
	public static String getNetworkErrorText() {
		return DimensionUtils.getString(R.string.network_error);
	}
	
	public static String getTimeoutText() {
		return DimensionUtils.getString(R.string.network_timeout);
	}
	
	public static String getRequestingText() {
		return DimensionUtils.getString(R.string.network_requesting);
	}
}
