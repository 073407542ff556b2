/*
 * Click listener that closes the Register screen by finishing the activity it was given.
 */
package com.mellalix.didi.business.register;

import android.view.View;

/**
 * 关闭按钮
 */
class RegisterCloseClick implements View.OnClickListener {
    /**
     * The activity that gets finished; nothing typed into it is stored by this listener.
     */
    final Register register;

    RegisterCloseClick(Register register) {
        this.register = register;
    }

    @Override
    public void onClick(View v) {
        register.finish();
    }
}
