package com.mellalix.didi.business.register;

import android.text.Editable;
import android.text.TextWatcher;

class InfoChangeIntroWatcher implements TextWatcher {
    final InfoChange infoChange;

    InfoChangeIntroWatcher(InfoChange infoChange) {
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
        InfoChange.sourceIntro = infoChange.introEdit.getText().toString();
    }
}
