package com.mellalix.didi.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mellalix.didi.business.R;

/**
 * List whose rows slide left to show a right-hand panel (e.g. delete) of getRightViewWidth()
 * pixels, set by the right_width attribute.
 */
public class SwipeListView extends ListView {

	/** The row now slid open, or null. */
	public View currentItemView;
	private SwipeItemHelper swipe;

	public SwipeListView(Context context) {
		super(context);
		swipe = new SwipeItemHelper(this, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		int width = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 0);
		a.recycle();
		swipe = new SwipeItemHelper(this, width);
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
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
