/*
 * Click listener that finishes the Login activity it was constructed with.
 */
package com.mellalix.didi.business.login;

import android.view.View;

class LoginFinishListener implements View.OnClickListener {

    LoginFinishListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.finish();
    }

    final Login login;
}
