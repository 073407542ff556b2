/*
 * Click listener that closes the LocalImageBrose activity it holds; that activity attaches it to
 * its off-screen back button.
 */
package com.mellalix.didi.business.imageBrowse;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LocalImageBrose activity;

    CloseClickListener(LocalImageBrose activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
