/*
 * Checks the entry form before binding. An empty number or a missing company code only shows a
 * prompt. Otherwise the submit button is disabled and request 102 is sent with the trimmed number
 * and the chosen company code.
 */
package com.mellalix.didi.business.zxing;

import android.view.View;
import android.widget.Toast;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.TipsToast;

class SubmitClickListener implements View.OnClickListener {
	final EnteringOrder activity;

	SubmitClickListener(EnteringOrder activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("".equals(activity.orderNumberEdit.getText().toString().trim())) {
			TipsToast.showTips(activity,
					activity.getString(R.string.qingshuru_yundanhao),
					Toast.LENGTH_SHORT);
			return;
		}
		if (activity.companyCode == null || "".equals(activity.companyCode)) {
			TipsToast.showTips(activity,
					activity.getString(R.string.qingxuanze_kuaidigongsi),
					Toast.LENGTH_SHORT);
			return;
		} else {
			// ResultHandler turns the button back on when the response arrives, which blocks
			// duplicate submissions while the request is pending.
			activity.submitButton.setEnabled(false);
			
			
			activity.requestExpress(102,
					activity.orderNumberEdit.getText().toString().trim(),
					activity.companyCode);
		}
	}
}
