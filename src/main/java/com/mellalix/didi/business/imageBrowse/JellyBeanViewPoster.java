package com.mellalix.didi.business.imageBrowse;

import android.annotation.TargetApi;
import android.view.View;

/**
 * API 16 的 postOnAnimation，供 ViewPoster 调用
 */
@TargetApi(16)
public class JellyBeanViewPoster {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
