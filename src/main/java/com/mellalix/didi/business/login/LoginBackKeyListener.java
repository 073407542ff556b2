/*
 * Handles key presses on the login loading dialog. Back (4) or home (3) cancels the running login
 * task, dismisses the dialog and logs the event, and returning true consumes the key; any other
 * key returns false so default handling continues.
 */
package com.mellalix.didi.business.login;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class LoginBackKeyListener implements DialogInterface.OnKeyListener {

    LoginBackKeyListener(Login login) {
        this.login = login;
    }

    @Override
    public boolean onKey(DialogInterface loadingDialog, int keyCode, KeyEvent event) {
        boolean b = (event.getKeyCode() == 4 || event.getKeyCode() == 3);
        if (b) {
            login.debugLog("login", "keycode back");
            if (login.loginTask != null && !login.loginTask.isCancelled()) {
                login.loginTask.cancel(true);
            }
            if (login.loadingDialog != null) {
                login.debugLog("login", "dialog is dismiss");
                login.loadingDialog.dismiss();
            }
            Log.e("awdx", "---onKey---");
        }
        return b;
    }

    final Login login;
}
