/*
 * Click listener that opens the Login activity and then finishes SeekPasswordNextStep, removing
 * that step from the back stack.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.login.Login;

class SeekPasswordNextLoginClick implements View.OnClickListener {
    final SeekPasswordNextStep step;

    SeekPasswordNextLoginClick(SeekPasswordNextStep step) {
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        step.startActivity(new Intent(step, Login.class));
        step.finish();
    }
}
