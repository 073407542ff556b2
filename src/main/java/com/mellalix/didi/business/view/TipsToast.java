/*
 * Shows a text-only toast near the bottom of the screen, reusing one static toast. showTips
 * refills the stored toast with a newly inflated layout, or creates it on first use, and then
 * shows it. cancelTips cancels the toast but keeps it for the next call.
 */
package com.mellalix.didi.business.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.DimensionUtils;

/**
 * 只有一个TextView的Toast
 */
public class TipsToast extends Toast{

	private TipsToast(Context context) {
		super(context);
	}
	/**
	 * Shared by all callers; it is set on the first showTips and never cleared.
	 */
	private static Toast currentToast;

	private static TipsToast createToast(Context context, CharSequence message, int duration) {
		TipsToast toast = new TipsToast(context);
		fillToast(context, toast, message, duration);
		return toast;
	}

	private static void fillToast(Context context, Toast toast, CharSequence message, int duration) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_tips_normal, null); 
		TextView text = (TextView) layout.findViewById(R.id.txt_normal_tips);

		text.setText(message);
		toast.setView(layout);
		// Bottom gravity, with a vertical offset taken from a dimension resource.
		toast.setGravity(Gravity.BOTTOM, 0, DimensionUtils.getDimensionPixelSize(R.dimen.common_normaltoast_marginbottom));
		toast.setDuration(duration);
	}
	public static void showTips(Context context, CharSequence message,
								int duration) {
		// Built from the application context so the static toast holds no activity.
		context = context.getApplicationContext();
		if (currentToast != null) {
			fillToast(context, currentToast, message, duration);
		} else {
			currentToast = createToast(context, message, duration);
		}
		currentToast.show();
	}
	/**
	 * 隐藏当前Toast
	 */
	public static void cancelTips() {
		if (currentToast != null) {
			currentToast.cancel();
		}
	}
}
