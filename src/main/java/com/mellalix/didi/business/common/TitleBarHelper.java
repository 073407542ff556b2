/*
 * Fills a screen's title bar from code. It finds the left, middle and right LinearLayouts by fixed
 * ids, makes each visible when fetched, and adds a title TextView and ImageViews to them.
 * setTitleBarWithRight builds the left and middle parts through setTitleBar, then adds the right
 * image. Views are appended with addView, so calling either method twice on one screen adds a
 * second title and icon.
 */
package com.mellalix.didi.business.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;

public class TitleBarHelper {

	/**
	 * Title size in the TextView default unit, scaled pixels. The four margin fields below are
	 * applied only to the right image.
	 */
	public static int titleTextSize = 20;
	public static int marginLeft = 0;
	public static int marginRight = 0;
	public static int marginTop = 0;
	public static int marginBottom = 0;
	public static int padding = 0;

	private static void init(Context context) {
	}
	
	/**
	 * Besides finding the layout, each getter sets it VISIBLE, so fetching a layout is enough to
	 * show it.
	 */
	public static LinearLayout getLeftLayout(Activity activity) {
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layout_left);
		layout.setVisibility(View.VISIBLE);
		return layout;
	}
	
	public static LinearLayout getRightLayout(Activity activity) {
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layout_right);
		layout.setVisibility(View.VISIBLE);
		return layout;
	}
	
	public static LinearLayout getMidLayout(Activity activity) {
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layout_mid);
		layout.setVisibility(View.VISIBLE);
		return layout;
	}
	
	public static void setTitleBar(Activity activity, String title, View.OnClickListener listener, int icon) {
		init(activity);
		// The instanceof test fails only for a null activity, so this throws when activity or
		// title is null. A null listener does not throw; it only skips the left icon.
		if(!(activity instanceof Activity) || title == null) {
			throw new RuntimeException("context is not the instance of Activity or title is null or listener is null");
		}
		
		//set title text
		LinearLayout midLayout = getMidLayout(activity);
		TextView titleView = new TextView(activity);
		titleView.setId(1);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(titleTextSize);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		midLayout.addView(titleView);
		midLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		//set return icon
		if(listener != null) {
			LinearLayout leftLayout = getLeftLayout(activity);
			ImageView imageView = new ImageView(activity);
			LinearLayout.LayoutParams params = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			imageView.setLayoutParams(params);
			imageView.setPadding(20, 20, 10, 20);
			imageView.setImageResource(icon);
			imageView.setId(0);
			leftLayout.addView(imageView);
			// The listener goes on the whole left layout rather than the icon, so a tap anywhere
			// in that layout triggers it.
			leftLayout.setOnClickListener(listener);
		}
	} 
	
	public static void setTitleBarWithRight(Activity activity, String title, View.OnClickListener leftClickListener, int leftImage, 
			View.OnClickListener rightClickListener, int rightImage) {
		init(activity);
		if(!(activity instanceof Activity) || title == null) {
			throw new RuntimeException("context is not the instance of Activity or title is null or listener is null");
		}
		setTitleBar(activity, title, leftClickListener, leftImage);
		LinearLayout layout = getRightLayout(activity);
		ImageView imageView = new ImageView(activity);
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		imageView.setLayoutParams(params);
		imageView.setImageResource(rightImage);
		layout.addView(imageView);
		// Set even when rightClickListener is null, which leaves the right layout with no click
		// listener.
		layout.setOnClickListener(rightClickListener);
	}
}
