/*
 * Marks the user's email as bound. It sets status "1" and the entered email, then persists the
 * user through BusinessApplication. It then locks the form by showing the saved email, relabelling
 * the button, making it unclickable and greying it, and disabling the edit field.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;

class WalletBindEmailBindRunnable implements Runnable {
  final WalletBindEmail activity;

  WalletBindEmailBindRunnable(WalletBindEmail activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.user.setEmailStatus("1");
    activity.user.setEmail(activity.email);
    BusinessApplication.getInstance().saveBusinessInfo(activity.user);
    activity.emailEdit.setText(activity.user.getEmail());
    activity.nextButton.setText("已激活");
    activity.nextButton.setClickable(false);
    activity.nextButton.setBackgroundDrawable(activity.getResources().getDrawable(
        R.drawable.red_btn_noactive));
    activity.emailEdit.setEnabled(false);
  }
}
