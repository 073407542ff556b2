// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): counts page starts and ends in memory.
package com.baidu.mobstat;

import android.content.Context;

import java.util.HashMap;

public class StatService {
	private static final HashMap<String, int[]> pages = new HashMap<String, int[]>();

	private static synchronized int[] page(Context context) {
		String name = context.getClass().getName();
		int[] counts = pages.get(name);
		if (counts == null) {
			counts = new int[2];
			pages.put(name, counts);
		}
		return counts;
	}

	public static synchronized void onResume(Context context) {
		page(context)[0]++;
	}

	public static synchronized void onPause(Context context) {
		page(context)[1]++;
	}

	/** How often the page was resumed. */
	public static synchronized int getVisitCount(String pageName) {
		int[] counts = pages.get(pageName);
		return counts == null ? 0 : counts[0];
	}
}
