/*
 * Handles a tap on the company field of the order entry screen. With an empty order number it only
 * shows a prompt. If companies were already fetched it slides the list open. Otherwise, when the
 * device is online, it disables the submit button and the company field and starts a background
 * lookup for the trimmed number.
 */
package com.mellalix.didi.business.zxing;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.view.TipsToast;

class ConfirmClickListener implements View.OnClickListener {
	final EnteringOrder activity;

	ConfirmClickListener(EnteringOrder activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("".equals(activity.orderNumberEdit.getText().toString().trim())) {
			TipsToast.showTips(activity,
					activity.getString(R.string.qingshuru_yundanhao),
					Toast.LENGTH_SHORT);
		} else if (!activity.companies.isEmpty()) {
			activity.companyListLayout.setVisibility(View.VISIBLE);
			activity.companyListLayout.setAnimation(AnimationUtils
					.loadAnimation(activity, R.anim.company_list));
			activity.companyList.setAdapter(activity.companyAdapter);
		} else {
			if (!BusinessApplication.getInstance().isNetworkConnected()) {
				TipsToast
						.showTips(activity.getApplicationContext(),
								NetworkMessageHelper.getNetworkErrorText(),
								Toast.LENGTH_SHORT);
				return;
			}
			// Both controls stay disabled until QueryCompaniesTask.handleResult turns them back
			// on, so a second lookup cannot start while one is running.
			activity.submitButton.setEnabled(false);
			activity.companyLayout.setEnabled(false);
			// Creating the task through the activity instance binds it to this activity, so its
			// results fill this activity's companies list and views.
			activity.queryTask = activity.new QueryCompaniesTask();
			activity.queryTask.execute(new String[] { activity.orderNumberEdit
					.getText().toString().trim() });
		}
	}
}
