package com.mellalix.didi.business.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * Returns the trimmed text as "content" to BusinessInfoChangeAct (case 2) once it is non-empty and
 * matches namePattern.
 */
class ChangeNameSubmitListener implements View.OnClickListener {
    final ChangeNameOrCompanyAct activity;

    ChangeNameSubmitListener(ChangeNameOrCompanyAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.nameEditText.getText().toString().trim();
        if (text.equals("")) {
            // The tag tells whether the shop name or the company is being edited.
            activity.showDialog(activity.getString(R.string.change_name).equals(activity.tag)
                    ? "请输入名称" : "请输入所属企业名称", LoadingToast.ToastState.LOAD_FAILURE);
        } else if (!text.matches(activity.namePattern)) {
            activity.showDialog(activity.getString(R.string.input_error), LoadingToast.ToastState.LOAD_FAILURE);
        } else {
            Intent intent = activity.getIntent();
            activity.setResult(Activity.RESULT_OK, intent.putExtra("content", text));
            activity.finish();
        }
    }
}
