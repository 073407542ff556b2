/*
 * Watches the business intro field. Before each change, it saves the current trimmed text into the
 * activity's emptyText. After each change, it shows the 70-character limit dialog when the trimmed
 * text length is exactly 70, and it refreshes the counter text as "length/70".
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class IntroLimitWatcher implements TextWatcher {
    final ChangeBusinessIntro activity;

    IntroLimitWatcher(ChangeBusinessIntro activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Snapshot of the text as it was before the edit, stored on the activity.
        activity.emptyText = activity.introEditText.getText().toString().trim();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String msg = activity.introEditText.getText().toString().trim();
            // The test is for equality, so the dialog appears on every edit that leaves the
            // trimmed length at exactly 70, not on lengths above it.
            if (msg.length()==70) {
                activity.showDialog(activity.getString(R.string.input_limit70), LoadingToast.ToastState.LOAD_SUCCESS);
            }
        Object spantext = msg;
        if (spantext instanceof Spannable) {
            Spannable spanText = (Spannable)spantext;
            Selection.setSelection(spanText, msg.length());
        }
        // The counter uses the trimmed length, so "  hi " shows "2/70".
        activity.countText.setText(new StringBuilder().append(msg.length()).append("/70").toString());
        
    }
    
}
