/*
 * Runs a Runnable on a view at about the next frame: on API 16 and later it uses the
 * animation-timed post, and on older versions it posts with a 16 ms delay.
 */
package com.mellalix.didi.business.imageBrowse;

import android.os.Build;
import android.view.View;

/**
 * 兼容性
 *
 */
public class ViewPoster {

	public static void postCompat(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= 16) {
			JellyBeanViewPoster.postOnAnimation(view, runnable);
		} else {
			// 低版本以约一帧的延迟代替
			view.postDelayed(runnable, 16);
		}
	}

}
