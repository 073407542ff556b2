package com.mellalix.didi.business.center;

import android.view.View;

class ChangeNameCloseListener implements View.OnClickListener {
    final ChangeNameOrCompanyAct activity;

    ChangeNameCloseListener(ChangeNameOrCompanyAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
