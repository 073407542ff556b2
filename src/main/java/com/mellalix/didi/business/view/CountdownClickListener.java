/*
 * Click handler for the countdown button that reports each click as a reset to the owning
 * fragment's listener, if one is set.
 */
package com.mellalix.didi.business.view;

import android.view.View;

/**
 *
 * 倒计时按钮点击监听器
 *
 */
class CountdownClickListener implements View.OnClickListener {
    final VerificationCountdownFragment owner;

    CountdownClickListener(VerificationCountdownFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null){
            owner.listener.onReset();
        }
    }
}
