package com.mellalix.didi.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellalix.didi.business.R;

/**
 * Pull-to-refresh list (XListView) whose rows also slide left to show a right-hand panel.
 */
public class XSwipeListView extends XListView {

	public View currentItemView;
	private SwipeItemHelper swipe;

	public XSwipeListView(Context context) {
		super(context);
		swipe = new SwipeItemHelper(this, 0);
		getViewTreeObserver().addOnGlobalLayoutListener(new XSwipeListViewLayoutListener(this));
	}

	public XSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		int width = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 0);
		a.recycle();
		swipe = new SwipeItemHelper(this, width);
		getViewTreeObserver().addOnGlobalLayoutListener(new XSwipeListViewLayoutListener(this));
	}

	public int getRightViewWidth() {
		return swipe.rightViewWidth;
	}

	public void closeItem(View view) {
		swipe.closeItem(view);
		currentItemView = swipe.currentItemView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = swipe.onTouch(ev);
		currentItemView = swipe.currentItemView;
		return handled || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = ev.getAction() != MotionEvent.ACTION_DOWN && swipe.onTouch(ev);
		currentItemView = swipe.currentItemView;
		if (handled) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
