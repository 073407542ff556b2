/*
 * Click listener that closes the InfoChange screen by calling finish() on the activity passed in
 * at construction.
 */
package com.mellalix.didi.business.register;

import android.view.View;

class InfoChangeCloseClick implements View.OnClickListener {
    final InfoChange infoChange;

    InfoChangeCloseClick(InfoChange infoChange) {
        this.infoChange = infoChange;
    }

    @Override
    public void onClick(View v) {
        infoChange.finish();
    }
}
