package com.mellalix.xmpp.core.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间换算
 */
public class XmppTimeHelper {

	/**
	 * "yyyy-MM-dd HH:mm:ss"转为毫秒，空或格式不对时返回0
	 */
	public static long getStringtoLong(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 服务器时间与本机时间之差（毫秒），没有服务器时间时为0
	 */
	public static long getTimeDifference(long serverTime) {
		if (serverTime <= 0) {
			return 0;
		}
		return serverTime - System.currentTimeMillis();
	}
}
