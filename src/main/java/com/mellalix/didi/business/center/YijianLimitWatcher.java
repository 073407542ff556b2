/*
 * Limits the SettingYijian text field according to state. In state 0 it enforces 20 characters by
 * deleting backwards from the cursor and shows a dialog. In any other state it only counts against
 * 70 and warns at 70 or more, without trimming. afterTextChanged tests the text captured by
 * onTextChanged.
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class YijianLimitWatcher implements TextWatcher {
  final SettingYijian activity;
  private CharSequence text;
  private boolean ignoreChange;

  YijianLimitWatcher(SettingYijian activity) {
    this.activity = activity;
    this.ignoreChange = false;
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (!ignoreChange) {
      if (activity.state == 0) {
        activity.countText.setText(s.length() + "/" + 20);
        if (text.length() > 20) {
          // Raised before the deletions because each s.delete re-enters this watcher; the flag
          // turns those nested calls into no-ops.
          ignoreChange = true;
          int position = activity.feedbackEdit.getSelectionEnd();
          // Removes one character before the cursor per pass until the cursor is at or below 20;
          // e.g. with the cursor at 23, the characters at 22, 21 and 20 go in turn.
          do {
            s.delete(position - 1, position);
            position = activity.feedbackEdit.getSelectionEnd();
          } while (position > 20);
          activity.feedbackEdit.setText(s);
          activity.countText.setText(s.length() + "/" + 20);
          ignoreChange = false;
          activity.feedbackEdit.setSelection(position);
          activity.showDialog(activity.getString(R.string.input_limit20),
              LoadingToast.ToastState.LOAD_FAILURE);
        }
      } else {
        activity.countText.setText(s.length() + "/" + 70);
        if (text.length() >= 70) {
          activity.showDialog(activity.getString(R.string.input_limit70),
              LoadingToast.ToastState.LOAD_FAILURE);
        }
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    if (ignoreChange) {}
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    this.text = s;
  }
}
