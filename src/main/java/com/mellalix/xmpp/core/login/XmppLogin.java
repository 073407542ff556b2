package com.mellalix.xmpp.core.login;

import android.content.Context;
import android.content.Intent;

import com.mellalix.xmpp.core.service.ImService;

/**
 * 通过ImService登录或取消登录xmpp
 */
public class XmppLogin {

	/**
	 * 登录：platname为resource，tag为本次登录的唯一标识
	 */
	public static void login(Context context, String user, String password, String platname,
			String tag) {
		start(context, new XmpploginEntity(user, password, platname, tag, 0));
	}

	/**
	 * 取消登录并断开连接
	 */
	public static void cancel(Context context, String reason) {
		start(context, new XmpploginEntity(null, null, null, null, 1));
	}

	private static void start(Context context, XmpploginEntity entity) {
		Intent intent = new Intent(context, ImService.class);
		intent.putExtra("userkey", entity);
		context.startService(intent);
	}
}
