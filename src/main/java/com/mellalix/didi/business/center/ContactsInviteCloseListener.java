package com.mellalix.didi.business.center;

import android.view.View;

class ContactsInviteCloseListener implements View.OnClickListener {
    final ContactsInvite activity;

    ContactsInviteCloseListener(ContactsInvite activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
