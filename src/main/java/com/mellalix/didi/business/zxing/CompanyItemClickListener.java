/*
 * Handles a tap on a row of the courier company list. It records the position, refreshes the rows
 * so the select marker moves, copies that row's name and code into the activity, shows the name in
 * black and slides the list away.
 */
package com.mellalix.didi.business.zxing;

import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.R;

class CompanyItemClickListener implements AdapterView.OnItemClickListener {
	final EnteringOrder activity;

	CompanyItemClickListener(EnteringOrder activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedIndex = position;
		if (activity.companyAdapter != null) {
			activity.companyAdapter.notifyDataSetChanged();
		}
		// Must run after selectedIndex is set, because loadSelectedCompany reads it to pick the
		// row.
		activity.loadSelectedCompany();
		activity.companyNameView.setText(activity.companyName);
		activity.companyNameView.setTextColor(activity.getResources().getColor(
				R.color.black));
		activity.hideCompanyList();
	}
}
