/*
 * Returns the tapped bank entry to the calling screen. It reads the item at the tapped position,
 * puts its owner name under "bankid" and its account number under "name" in the activity's own
 * intent, then sets RESULT_OK and finishes BankList.
 */
package com.mellalix.didi.business.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class BankListItemClickListener implements OnItemClickListener {

		final BankList bankList;
		BankListItemClickListener(BankList bankList) {
			this.bankList = bankList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// firstLoad picks which list the position indexes: bankList when true, pendingBanks
			// otherwise. If the chosen list is empty, nothing happens and the activity stays open.
			if (this.bankList.firstLoad) {
				if (this.bankList.bankList.size() > 0) {
					Intent intent = this.bankList.getIntent();
					intent.putExtra("bankid", this.bankList.bankList
							.get(position).getOwnerName());
					intent.putExtra("name", this.bankList.bankList
							.get(position).getAccountNumber());
					this.bankList.setResult(Activity.RESULT_OK, intent);
					this.bankList.finish();
				}
			} else {
				if (this.bankList.pendingBanks.size() > 0) {
					Intent intent = this.bankList.getIntent();
					intent.putExtra("bankid", this.bankList.pendingBanks
							.get(position).getOwnerName());
					intent.putExtra("name", this.bankList.pendingBanks
							.get(position).getAccountNumber());
					this.bankList.setResult(Activity.RESULT_OK, intent);
					this.bankList.finish();
				}
			}
		}


	}
