/*
 * Click handler that delegates to NeedDetailActivity.exitPage, so all leaving logic lives in that
 * method.
 */
package com.mellalix.didi.business.center;

import android.view.View;

// 关闭页面
class NeedDetailCloseListener implements View.OnClickListener {
    final NeedDetailActivity activity;

    NeedDetailCloseListener(NeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitPage();
    }
}
