// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static String appKey;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context, String key) {
		appKey = key;
	}

	static boolean isInitialized() {
		return appKey != null;
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
