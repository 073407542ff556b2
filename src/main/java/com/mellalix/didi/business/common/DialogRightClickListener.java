package com.mellalix.didi.business.common;

import android.view.View;

class DialogRightClickListener implements View.OnClickListener {
	final LocationActivity.AddInputDialog dialog;

	DialogRightClickListener(LocationActivity.AddInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.dismiss();
	}
}
