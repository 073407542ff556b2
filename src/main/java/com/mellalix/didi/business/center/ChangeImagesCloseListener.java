/*
 * Closes the ChangeImages screen it was built with, by finishing that activity whenever the view
 * it is attached to is clicked.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class ChangeImagesCloseListener implements View.OnClickListener {
    final ChangeImages activity;

    ChangeImagesCloseListener(ChangeImages activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
