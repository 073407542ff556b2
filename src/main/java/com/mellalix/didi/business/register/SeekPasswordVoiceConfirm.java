/*
 * Menu listener that, on confirm, asks SeekPassword for a verification code by calling
 * requestVerificationCode(1).
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class SeekPasswordVoiceConfirm implements MenuPopupWindow.MenuItemListener {
    final SeekPasswordVoiceCodeClick owner;

    SeekPasswordVoiceConfirm(SeekPasswordVoiceCodeClick seekPasswordVoiceCodeClick) {
        owner = seekPasswordVoiceCodeClick;
    }

    @Override
    public void onItemClick(View v) {
        owner.seekPassword.requestVerificationCode(1);
    }
}
