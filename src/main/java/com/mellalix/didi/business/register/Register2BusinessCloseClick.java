/*
 * Click listener that closes the Register2Business screen by calling finish() on the activity
 * passed in at construction.
 */
package com.mellalix.didi.business.register;

import android.view.View;

class Register2BusinessCloseClick implements View.OnClickListener {
    final Register2Business business;

    Register2BusinessCloseClick(Register2Business business) {
        this.business = business;
    }

    @Override
    public void onClick(View v) {
        business.finish();
    }
}
