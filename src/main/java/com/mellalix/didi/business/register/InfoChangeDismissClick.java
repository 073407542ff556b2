package com.mellalix.didi.business.register;

import android.view.View;

class InfoChangeDismissClick implements View.OnClickListener {
    final InfoChange infoChange;

    InfoChangeDismissClick(InfoChange infoChange) {
        this.infoChange = infoChange;
    }

    @Override
    public void onClick(View v) {
        // timeDialog is used without a null check, so it must exist before this listener can fire.
        infoChange.timeDialog.dismiss();
    }
}
