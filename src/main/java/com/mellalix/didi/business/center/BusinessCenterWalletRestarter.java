/*
 * Runnable that calls the wallet activity's onStart again, so its start-up work can be repeated
 * later.
 */
package com.mellalix.didi.business.center;

class BusinessCenterWalletRestarter implements Runnable {
	final BusinessCenterWallet activity;
	
	BusinessCenterWalletRestarter(BusinessCenterWallet parent) {
		activity = parent;
	}
	
	@Override
	public void run() {
		activity.onStart();
	}
}
