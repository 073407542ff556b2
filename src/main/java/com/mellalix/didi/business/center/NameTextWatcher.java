package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * Keeps the name within namePattern: an edit that breaks it is undone to the text before it.
 */
class NameTextWatcher implements TextWatcher {
    final ChangeNameOrCompanyAct activity;
    private boolean ignoreChange = false;

    NameTextWatcher(ChangeNameOrCompanyAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!ignoreChange) {
            activity.defaultText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (ignoreChange) {
            return;
        }
        String text = s.toString();
        if (!text.equals("") && !text.matches(activity.namePattern)) {
            // setText fires this watcher again, so the flag stops that nested call.
            ignoreChange = true;
            activity.nameEditText.setText(activity.defaultText);
            activity.nameEditText.setSelection(activity.defaultText.length());
            ignoreChange = false;
            activity.showDialog(activity.getString(R.string.input_error), LoadingToast.ToastState.LOAD_FAILURE);
        }
    }
}
