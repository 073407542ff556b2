/*
 * Opens the detail screen for the chat's order once the order data has loaded, and marks a reply
 * as pending before doing so. The screen is chosen from the loaded order data.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.center.NeedDetailActivity;
import com.mellalix.didi.business.center.OrderDetailForExpress;
import com.mellalix.didi.business.center.OrderDetailForOther;

class OrderDetailClickListener implements View.OnClickListener {
	final PersonalChat chat;

	OrderDetailClickListener(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens before the order data has loaded, or when the chat was opened from a
		// demand.
		if (this.chat.didiInfo != null && !this.chat.fromDemand) {
			this.chat.replyPending = true;
			if (this.chat.didiInfo.getExtras() == null
					|| this.chat.didiInfo.getExtras().isEmpty()) {
				// With no order extras, the need-detail screen is opened with the demand number
				// (stored as remark) and state 1.
				Bundle bundle = new Bundle();
				bundle.putString("did", this.chat.didiInfo
						.getRemark().toString().trim());
				bundle.putInt("state", 1);
				Intent intent = new Intent(this.chat,
						NeedDetailActivity.class);
				intent.putExtra("invisiable", true);
				intent.putExtras(bundle);
				this.chat.startActivity(intent);
			} else if (this.chat.didiInfo.getExtras() != null) {
				// Otherwise an order map exists. A detail value of "1" selects the express screen
				// and any other value the generic one; both get the member id and the order id
				// from the extras.
				Intent intent = new Intent(this.chat,
						OrderDetailForOther.class);
				if (this.chat.didiInfo.getDetail().equals("1")) {// 快递代取
					intent.setClass(this.chat.getApplicationContext(),
							OrderDetailForExpress.class);
				}
				intent.putExtra("mid",
						BusinessApplication.getInstance().getUserInfo()
								.getMemberId());
				intent.putExtra(
						"orderid",
						(String) this.chat.didiInfo.getExtras()
								.get("orderid"));
				this.chat.startActivity(intent);
			}
		}
	}
}
