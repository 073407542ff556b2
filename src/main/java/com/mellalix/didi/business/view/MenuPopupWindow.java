package com.mellalix.didi.business.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellalix.didi.business.R;

/**
 * Menu of text items shown at the bottom of the screen. A click closes the menu, then runs the
 * item's listener.
 */
public class MenuPopupWindow extends PopupWindow {

	public interface MenuItemListener {
		void onItemClick(View v);
	}

	final Activity activity;
	final View anchor;
	final LinearLayout itemLayout;

	public MenuPopupWindow(Activity activity, View anchor) {
		super(activity);
		this.activity = activity;
		this.anchor = anchor;
		itemLayout = new LinearLayout(activity);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setBackgroundColor(Color.WHITE);
		setContentView(itemLayout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.popu_animation);
	}

	/** Adds an item; a null listener only closes the menu. */
	public TextView addItem(String text, MenuItemListener listener) {
		TextView item = new TextView(activity);
		item.setText(text);
		item.setTextSize(18);
		item.setTextColor(Color.BLACK);
		item.setGravity(Gravity.CENTER);
		item.setPadding(0, 30, 0, 30);
		item.setOnClickListener(new DialogDismissListener(this, listener));
		itemLayout.addView(item, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return item;
	}

	public void show() {
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
