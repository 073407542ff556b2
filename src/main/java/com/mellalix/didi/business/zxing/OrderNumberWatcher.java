/*
 * Resets the company choice on every change to the order number. It clears the selection, the code
 * and the fetched list, restores the gray prompt, refreshes the rows and hides the list, so a
 * company found for one number never stays attached to another.
 */
package com.mellalix.didi.business.zxing;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;

class OrderNumberWatcher implements TextWatcher {
	final EnteringOrder activity;

	OrderNumberWatcher(EnteringOrder activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence orderNumber, int islen, int ilen,
			int iolen) {
		activity.selectedIndex = -1;
		activity.companyNameView.setText(activity
				.getString(R.string.qingxuanze_kuaidigongsi));
		activity.companyNameView.setTextColor(activity.getResources().getColor(
				R.color.entering_gray));
		activity.companyCode = "";
		// Clearing the shared list makes the next tap on the company field start a fresh lookup
		// instead of reopening old results.
		activity.companies.clear();
		if (activity.companyAdapter != null) {
			activity.companyAdapter.notifyDataSetChanged();
		}
		activity.hideCompanyList();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
