package com.mellalix.didi.business.common;

import android.view.View;

import com.mellalix.didi.business.view.RemarkEditText;

class DialogLeftClickListener implements View.OnClickListener {
	final LocationActivity.AddInputDialog dialog;
	final RemarkEditText detailEdit;

	DialogLeftClickListener(LocationActivity.AddInputDialog dialog, RemarkEditText detailEdit) {
		this.dialog = dialog;
		this.detailEdit = detailEdit;
	}

	@Override
	public void onClick(View v) {
		// The typed detail address goes with the picked location as its remark and detail.
		if (LocationActivity.selectedLocation != null) {
			LocationActivity.selectedLocation.setRemark(detailEdit.getText().toString().trim());
			LocationActivity.selectedLocation.detail = detailEdit.getText().toString().trim();
		}
		dialog.dialog.dismiss();
	}
}
