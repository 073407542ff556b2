// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): counts page visits in memory.
package com.baidu.mobstat;

import android.content.Context;

import java.util.HashMap;

public class StatService {
	private static final HashMap<String, Integer> visits = new HashMap<String, Integer>();
	private static final HashMap<String, Long> resumedAt = new HashMap<String, Long>();
	private static final HashMap<String, Long> timeSpent = new HashMap<String, Long>();

	public static synchronized void onResume(Context context) {
		String page = context.getClass().getName();
		Integer n = visits.get(page);
		visits.put(page, n == null ? 1 : n + 1);
		resumedAt.put(page, System.currentTimeMillis());
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = resumedAt.remove(page);
		if (start != null) {
			Long spent = timeSpent.get(page);
			timeSpent.put(page, (spent == null ? 0 : spent) + System.currentTimeMillis() - start);
		}
	}

	public static synchronized int getVisitCount(String page) {
		Integer n = visits.get(page);
		return n == null ? 0 : n;
	}
}
