package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.view.ActionSheet;
import com.mellalix.didi.business.view.MenuPopupWindow;

class InfoChangeCancelClick implements MenuPopupWindow.MenuItemListener {
    final InfoChange infoChange;
    private final ActionSheet dialog;

    InfoChangeCancelClick(InfoChange infoChange, ActionSheet dialog) {
        this.infoChange = infoChange;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View v) {
        // Only the sheet passed at construction is closed, and the InfoChange screen stays open.
        dialog.dismiss();
    }
}
