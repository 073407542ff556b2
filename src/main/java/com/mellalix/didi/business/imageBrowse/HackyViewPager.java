/*
 * ViewPager that keeps working when its own touch-intercept logic throws, which can happen when a
 * zoomable child view is in a multi-touch gesture.
 */
package com.mellalix.didi.business.imageBrowse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager{
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 拦截触摸事件
     */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Starts as false, so when the parent throws, this pager does not intercept and the child
		// keeps the gesture.
		boolean flag=false;
        try {
            flag= super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException is only logged, so a bad pointer event does not crash
            // the pager.
            e.printStackTrace();
        }
        return flag;
	}

}
