/*
 * Click listener for the voice-code button: it checks the network, requires a non-blank phone, and
 * then opens an AlreadyNewDialog whose confirm listener, RegisterVoiceConfirm, sends request 102.
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.view.AlreadyNewDialog;
import com.mellalix.didi.business.view.LoadingToast;

/**
 * 语音获取验证码
 */
class RegisterVoiceCodeClick implements View.OnClickListener {
    final Register register;

    RegisterVoiceCodeClick(Register register) {
        this.register = register;
    }

    @Override
    public void onClick(View v) {
        if (!BusinessApplication.getInstance().isNetworkConnected()) {
            register.showDialog(NetworkMessageHelper.getNetworkErrorText(), LoadingToast.ToastState.LOAD_FAILURE);
        } else {
            // A blank phone returns without any message, whereas a missing network shows a toast.
            if (register.phoneEdit.getText() == null || "".equals(register.phoneEdit.getText().toString().trim())) {
                return;
            }
            // The dialog is created here and not kept; the request is sent only when its confirm
            // item calls RegisterVoiceConfirm.
            new AlreadyNewDialog(register, register.getString(R.string.didi_login_voice_vcode),
                    register.getString(R.string.didi_login_voice_vcode_receive), register.getString(R.string.didi_setting_accout_confirm), true, new RegisterVoiceConfirm(this));
        }
    }
}
