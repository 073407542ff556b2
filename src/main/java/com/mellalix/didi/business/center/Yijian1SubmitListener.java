/*
 * On submit, returns the entered name to the caller. A blank entry clears the field and shows a
 * failure dialog. Otherwise the untrimmed text goes into the launching intent as "name" with
 * RESULT_OK, and the activity finishes.
 */
package com.mellalix.didi.business.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.view.LoadingToast;

class Yijian1SubmitListener implements View.OnClickListener {
  final SettingYijian1 activity;

  Yijian1SubmitListener(SettingYijian1 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.shopNameEdit.getText().toString().trim().equals("")) {
      activity.shopNameEdit.setText("");
      activity.showDialog("请输入名称", LoadingToast.ToastState.LOAD_FAILURE);
    } else {
      BusinessApplication.getInstance();
      Intent intent = activity.getIntent();
      intent.putExtra("name", activity.shopNameEdit.getText().toString());
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    }
  }
}
