/*
 * Drives digit-by-digit password entry. After a non-blank change, it posts a
 * WalletChangePwdFocusRunnable to move to the next box. In mode 7, a change in the sixth box joins
 * all the boxes and sends the password request with code 9.
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.mellalix.didi.business.R;

class WalletChangePwdTextWatcher implements TextWatcher {
  final WalletChangePwd activity;

  WalletChangePwdTextWatcher(WalletChangePwd activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable arg0) {
    // The edited box is found through the current focus, not the Editable, so this relies on that
    // box still holding focus.
    int id = activity.getCurrentFocus().getId();
    if (arg0.toString().trim().length() > 0) {
      for (int i = 0; i < activity.passwordBoxes.length; i++) {
        if (activity.passwordBoxes[i].getId() == id) {
          int next = i + 1;
          if (next != activity.passwordBoxes.length) {
            // Posting through handler16 defers the focus move until this callback returns; after
            // the last box a no-op is posted instead.
            activity.handler16.postDelayed(new WalletChangePwdFocusRunnable(this, next), 0);
          } else {
            activity.handler16.postDelayed(new WalletChangePwdNoopRunnable(this), 0);
          }
        }
      }
      switch (activity.mode) {
        case 7:
          {
            // The last box completes the six-digit password.
            if (id == activity.passwordBoxes[5].getId()) {
              activity.newPassword = activity.joinPasswordText(activity.passwordBoxes);
              // Fewer than six joined characters, for example when an earlier box was cleared,
              // gives a toast instead of a request.
              if (activity.newPassword.length() == 6) {
                activity.sendPasswordRequest(9);
              } else {
                Toast.makeText(activity, activity.getString(R.string.shuruyouwu), Toast.LENGTH_SHORT)
                    .show();
              }
            }
            break;
          }
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
