package com.mellalix.didi.business.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Horizontal swipe of list rows: a row slides left by up to the right view's width to show its
 * right-hand panel, and snaps open or shut when the finger lifts. One row is open at a time.
 */
class SwipeItemHelper {

	private final ListView listView;
	private final int touchSlop;
	int rightViewWidth;
	View currentItemView;
	private View downView;
	private float downX;
	private float downY;
	private int startScroll;
	private boolean swiping;

	SwipeItemHelper(ListView listView, int rightViewWidth) {
		this.listView = listView;
		this.rightViewWidth = rightViewWidth;
		touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/** True when the event belongs to a row swipe and must not reach the list. */
	boolean onTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = listView.pointToPosition((int) downX, (int) downY);
			downView = position == ListView.INVALID_POSITION ? null
					: listView.getChildAt(position - listView.getFirstVisiblePosition());
			if (currentItemView != null && currentItemView != downView) {
				closeItem(currentItemView);
			}
			startScroll = downView == null ? 0 : downView.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downView == null || rightViewWidth <= 0) {
				return false;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
			}
			if (swiping) {
				int x = (int) (startScroll - dx);
				downView.scrollTo(Math.max(0, Math.min(rightViewWidth, x)), 0);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping && downView != null) {
				swiping = false;
				if (downView.getScrollX() > rightViewWidth / 2) {
					downView.scrollTo(rightViewWidth, 0);
					currentItemView = downView;
				} else {
					closeItem(downView);
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	void closeItem(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
		if (view == currentItemView) {
			currentItemView = null;
		}
	}
}
