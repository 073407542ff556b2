/*
 * On click, stores the trimmed field text in the activity's email field, which the text watcher
 * later compares against, and calls sendCode(1); a blank entry shows a short toast instead.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.widget.Toast;

import com.mellalix.didi.business.R;

class WalletBindEmailSendListener implements View.OnClickListener {
  final WalletBindEmail activity;

  WalletBindEmailSendListener(WalletBindEmail activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.email = activity.emailEdit.getText().toString().trim();
    if (activity.email.length() > 0) {
      activity.sendCode(1);
    } else {
      Toast.makeText(activity, activity.getString(R.string.qingshuruneirong), Toast.LENGTH_SHORT)
          .show();
    }
  }
}
