// Stand-in for the Baidu Map SDK initializer (com.baidu.mapapi.SDKInitializer): remembers the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
