package com.mellalix.didi.business.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;

/**
 * Title bar of a screen, built in the layouts TitleBarHelper looks up: the back icon (and an
 * optional text) on the left, the title (id 0) in the middle, the right text (id 2) on the right.
 */
public class DialogHelper {

	public static void initTitleBar(Activity activity, View.OnClickListener leftListener, int leftIcon, String title,
			View.OnClickListener unused, String leftText, View.OnClickListener rightListener, String rightText) {
		LinearLayout midLayout = TitleBarHelper.getMidLayout(activity);
		TextView titleView = new TextView(activity);
		titleView.setId(0);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TitleBarHelper.titleTextSize);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		midLayout.addView(titleView);
		midLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		if (leftListener != null) {
			LinearLayout leftLayout = TitleBarHelper.getLeftLayout(activity);
			ImageView imageView = new ImageView(activity);
			imageView.setPadding(20, 20, 10, 20);
			int icon = leftIcon != 0 ? leftIcon : R.drawable.back_btn_style;
			imageView.setImageResource(icon);
			leftLayout.addView(imageView);
			// the back control reads 返回 unless the caller gives its own word
			if (leftText == null || leftText.length() == 0) {
				leftText = icon == R.drawable.back_btn_style ? "返回" : null;
			}
			if (leftText != null) {
				TextView textView = new TextView(activity);
				textView.setText(leftText);
				textView.setTextColor(Color.WHITE);
				leftLayout.addView(textView);
			}
			leftLayout.setOnClickListener(leftListener);
		}

		if (rightListener != null || rightText != null) {
			LinearLayout rightLayout = TitleBarHelper.getRightLayout(activity);
			TextView rightView = new TextView(activity);
			rightView.setId(2);
			rightView.setText(rightText);
			rightView.setTextColor(Color.WHITE);
			rightView.setPadding(10, 0, 20, 0);
			rightView.setGravity(Gravity.CENTER);
			// a control that the caller gives no word shows its screen's word (title_right_<screen>)
			int word = rightListener == null ? 0 : activity.getResources().getIdentifier(
					"title_right_" + activity.getClass().getSimpleName(), "string", activity.getPackageName());
			if (word != 0) {
				rightView.setHint(word);
				rightView.setHintTextColor(Color.BLACK);
			}
			rightLayout.addView(rightView);
			rightLayout.setOnClickListener(rightListener);
		}
	}

	public static void show(Activity activity, View.OnClickListener leftListener, int leftIcon, String title,
			View.OnClickListener unused, String leftText, View.OnClickListener rightListener, String rightText) {
		initTitleBar(activity, leftListener, leftIcon, title, unused, leftText, rightListener, rightText);
	}

	public static void setupTitleBar(Activity activity, View.OnClickListener leftListener, int leftIcon, String title,
			View.OnClickListener unused, String leftText, View.OnClickListener rightListener, String rightText) {
		initTitleBar(activity, leftListener, leftIcon, title, unused, leftText, rightListener, rightText);
	}

	public static void showDialog(Activity activity, View.OnClickListener leftListener, int leftIcon, String title,
			View.OnClickListener unused, String leftText, View.OnClickListener rightListener, String rightText) {
		initTitleBar(activity, leftListener, leftIcon, title, unused, leftText, rightListener, rightText);
	}

	public static void setTitleBar(Activity activity, int leftIcon, View.OnClickListener leftListener, String title,
			String rightText, View.OnClickListener rightListener) {
		initTitleBar(activity, leftListener, leftIcon, title, null, null, rightListener, rightText);
	}

	/** The right-hand part of the bar, the one that takes the right click. */
	public static View getRightButton(Activity activity) {
		return activity.findViewById(R.id.layout_right);
	}

	public static View getDialogView(Activity activity) {
		return getRightButton(activity);
	}

	public static LinearLayout getTitleRightLayout(Activity activity) {
		return TitleBarHelper.getRightLayout(activity);
	}
}
