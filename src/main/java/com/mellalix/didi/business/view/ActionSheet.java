package com.mellalix.didi.business.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Bottom sheet of choices with a cancel item kept last.
 */
public class ActionSheet extends MenuPopupWindow {

	private TextView cancelItem;

	/** A non-zero style replaces the popup animation. */
	public ActionSheet(Activity activity, int style, View anchor) {
		super(activity, anchor);
		if (style != 0) {
			setAnimationStyle(style);
		}
	}

	public void addButton(String text, MenuItemListener listener) {
		addItem(text, listener);
		if (cancelItem != null) {
			itemLayout.removeView(cancelItem);
			itemLayout.addView(cancelItem);
		}
	}

	public void addCancelButton(String text, MenuItemListener listener) {
		if (cancelItem != null) {
			itemLayout.removeView(cancelItem);
		}
		cancelItem = addItem(text, listener);
		cancelItem.setTextColor(Color.GRAY);
	}

	public void setCancelItem(String text, MenuItemListener listener) {
		addCancelButton(text, listener);
	}
}
