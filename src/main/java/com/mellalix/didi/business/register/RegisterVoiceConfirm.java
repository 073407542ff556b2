/*
 * Menu listener that, on confirm, calls Register.sendRequest with code 102, the trimmed phone text
 * and an empty third argument.
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class RegisterVoiceConfirm implements MenuPopupWindow.MenuItemListener {
    final RegisterVoiceCodeClick owner;

    RegisterVoiceConfirm(RegisterVoiceCodeClick registerVoiceCodeClick) {
        owner = registerVoiceCodeClick;
    }

    @Override
    public void onItemClick(View v) {
        // The phone is read when the user taps confirm, so an edit made while the dialog is open
        // is included.
        owner.register.sendRequest(102, owner.register.phoneEdit.getText().toString().trim(), "");
    }
}
