/*
 * Closes the BankList screen it was built with, by finishing that activity whenever the view it is
 * attached to is clicked.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class BankListCloseListener implements View.OnClickListener {
    final BankList activity;

    BankListCloseListener(BankList activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
