package com.mellalix.didi.business.common;

import com.mellalix.didi.business.BusinessApplication;

/**
 * Resources through the application, for callers without a Context.
 */
public class DimensionUtils {

	public static String getString(int resId) {
		return BusinessApplication.getInstance().getResources().getString(resId);
	}

	public static int getDimensionPixelSize(int resId) {
		return BusinessApplication.getInstance().getResources().getDimensionPixelSize(resId);
	}
}
