/*
 * Validates the feedback field by the activity's state, then either returns the text or sends it.
 * States 1 and 0 put the untrimmed text into the launching intent as "name" with RESULT_OK and
 * finish; they differ only in the empty-entry message. Any other state calls sendFeedback with
 * code 100.
 */
package com.mellalix.didi.business.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.view.LoadingToast;

class YijianSubmitListener implements View.OnClickListener {
  final SettingYijian activity;

  YijianSubmitListener(SettingYijian activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.state == 1) {
      if (activity.feedbackEdit.getText().toString().trim().length() == 0) {
        activity.showDialog("请输入名称", LoadingToast.ToastState.LOAD_FAILURE);
      } else {
        Intent intent = activity.getIntent();
        intent.putExtra("name", activity.feedbackEdit.getText().toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
      }

    } else if (activity.state == 0) {
      if (activity.feedbackEdit.getText().toString().trim().length() == 0) {
        activity.showDialog("请输入所属企业名称", LoadingToast.ToastState.LOAD_FAILURE);
      } else {
        Intent intent = activity.getIntent();
        intent.putExtra("name", activity.feedbackEdit.getText().toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
      }

    } else {
      if (activity.feedbackEdit.getText().toString().trim().length() == 0) {
        activity.showDialog("请输入您的宝贵意见", LoadingToast.ToastState.LOAD_FAILURE);
        // Only this branch clears the field on a blank entry, which removes leftover spaces; the
        // other two keep them.
        activity.feedbackEdit.setText("");
      } else {
        // No result is set and the activity is not finished here, unlike in the other two states.
        activity.sendFeedback(100, activity.feedbackEdit.getText().toString());
      }
    }
  }
}
