/*
 * Re-arms the bind button whenever the email field is edited away from the stored email, undoing
 * the locked state set after binding.
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;

class WalletBindEmailTextWatcher implements TextWatcher {
  final WalletBindEmail activity;

  WalletBindEmailTextWatcher(WalletBindEmail activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The comparison uses trimmed text, so adding only spaces around the stored email leaves the
    // button as it was, and typing the stored email back does not lock it again.
    if (!activity.emailEdit.getText().toString().trim().equals(activity.email)) {
      activity.nextButton.setText(activity.getString(R.string.jihuo));
      activity.nextButton.setClickable(true);
      activity.nextButton.setBackgroundDrawable(activity.getResources().getDrawable(
          R.drawable.tijiaoshenqing_btn));
    }
  }
}
