package com.mellalix.didi.business.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mellalix.didi.business.R;

/**
 * One-button notice, shown as soon as it is made. The button closes it, then runs its listener;
 * a cancelable one also closes on back or outside touch.
 */
public class AlreadyNewDialog {

	private final AlertDialog alertDialog;

	public AlreadyNewDialog(Context context, String title, String content, String buttonText, boolean cancelable,
			final MenuPopupWindow.MenuItemListener listener) {
		this(context, title, content, buttonText, cancelable, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v);
				}
			}
		});
	}

	public AlreadyNewDialog(Context context, String title, String content, String buttonText, boolean cancelable,
			final View.OnClickListener listener) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(cancelable);
		alertDialog.setCanceledOnTouchOutside(cancelable);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_for_one_button);
		((TextView) window.findViewById(R.id.tvDFOBTitle)).setText(title);
		((TextView) window.findViewById(R.id.tvDFOBContent)).setText(content);
		TextView closeView = (TextView) window.findViewById(R.id.tvDFOBClose);
		closeView.setText(buttonText);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
