package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;

/**
 * Title-bar plus: opens the contacts screen to invite new customers.
 */
class CustomerListInviteListener implements View.OnClickListener {
    final CustomerList activity;

    CustomerListInviteListener(CustomerList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ContactsInvite.class));
    }
}
