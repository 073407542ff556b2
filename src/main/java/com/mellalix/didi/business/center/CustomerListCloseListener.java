package com.mellalix.didi.business.center;

import android.view.View;

class CustomerListCloseListener implements View.OnClickListener {
    final CustomerList activity;

    CustomerListCloseListener(CustomerList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
