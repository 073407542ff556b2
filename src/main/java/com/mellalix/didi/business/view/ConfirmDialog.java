package com.mellalix.didi.business.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mellalix.didi.business.R;

/**
 * Two-button dialog, shown as soon as it is made. Either button closes it, then runs its listener.
 */
public class ConfirmDialog {

	private final AlertDialog alertDialog;

	public ConfirmDialog(Context context, String title, String content, String leftText,
			MenuPopupWindow.MenuItemListener leftListener, String rightText,
			MenuPopupWindow.MenuItemListener rightListener) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// The layout goes in after show(), which installs the dialog's own content first.
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_for_two_button);
		((TextView) window.findViewById(R.id.tvDFCTitle)).setText(title);
		((TextView) window.findViewById(R.id.tvDFCContent)).setText(content);
		TextView leftView = (TextView) window.findViewById(R.id.tvDFCLeft);
		leftView.setText(leftText);
		leftView.setOnClickListener(new ButtonClick(leftListener));
		TextView rightView = (TextView) window.findViewById(R.id.tvDFCRight);
		rightView.setText(rightText);
		rightView.setOnClickListener(new ButtonClick(rightListener));
	}

	public void dismiss() {
		alertDialog.dismiss();
	}

	private class ButtonClick implements View.OnClickListener {
		private final MenuPopupWindow.MenuItemListener listener;

		ButtonClick(MenuPopupWindow.MenuItemListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			alertDialog.dismiss();
			if (listener != null) {
				listener.onItemClick(v);
			}
		}
	}
}
