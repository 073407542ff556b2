/*
 * Caps SettingYijian1's shop-name field at 10 characters and updates a count label on each change.
 * onTextChanged stores the text, and afterTextChanged tests it. Past 10, the character before the
 * cursor is deleted, the text is written back and a limit dialog is shown.
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class Yijian1LimitWatcher implements TextWatcher {
  final SettingYijian1 activity;
  private CharSequence text;
  private int selectionStart;
  private int selectionEnd;
  /**
   * Set while this watcher writes the text back itself, so the nested callbacks from setText skip
   * counting and trimming.
   */
  private boolean ignoreChange;

  Yijian1LimitWatcher(SettingYijian1 activity) {
    this.activity = activity;
    this.ignoreChange = false;
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (!ignoreChange) {
      activity.countText.setText(s.length() + "/" + 10);
      selectionStart = activity.shopNameEdit.getSelectionStart();
      selectionEnd = activity.shopNameEdit.getSelectionEnd();
      if (text.length() > 10) {
        // For example, typing an 11th character with no selection removes only the character just
        // before the cursor.
        s.delete(selectionStart - 1, selectionEnd);
        int tempSelection = selectionEnd;
        ignoreChange = true;
        activity.shopNameEdit.setText(s);
        ignoreChange = false;
        activity.shopNameEdit.setSelection(tempSelection);
        activity.showDialog(activity.getString(R.string.input_limit),
            LoadingToast.ToastState.LOAD_FAILURE);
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
