package com.mellalix.didi.business.center;

import android.view.View;

/**
 * Title-bar back: closes the screen as the back key does.
 */
class CustomerListBackListener implements View.OnClickListener {
    final CustomerList activity;

    CustomerListBackListener(CustomerList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
