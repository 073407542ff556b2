package com.mellalix.didi.business.register;

import android.text.Editable;
import android.text.TextWatcher;

class InfoChangeNameWatcher implements TextWatcher {
    final InfoChange infoChange;

    InfoChangeNameWatcher(InfoChange infoChange) {
        this.infoChange = infoChange;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is a static field shared across screens, and an emptied field stores an empty
        // string, not null.
        Register_1.businessName = infoChange.shopNameEdit.getText().toString();
    }
}
