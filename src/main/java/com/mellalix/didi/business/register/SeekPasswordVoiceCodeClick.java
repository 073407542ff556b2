/*
 * Click listener for the voice-code button on SeekPassword: if the network is up it opens an
 * AlreadyNewDialog whose confirm listener, SeekPasswordVoiceConfirm, requests the code; otherwise
 * it shows the network error toast.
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
class SeekPasswordVoiceCodeClick implements View.OnClickListener {
    final SeekPassword seekPassword;

    SeekPasswordVoiceCodeClick(SeekPassword seekPassword) {
        this.seekPassword = seekPassword;
    }

    @Override
    public void onClick(View v) {
        if (!BusinessApplication.getInstance().isNetworkConnected()) {
            seekPassword.showDialog(NetworkMessageHelper.getNetworkErrorText(), LoadingToast.ToastState.LOAD_FAILURE);
        } else {
                // Unlike RegisterVoiceCodeClick, this listener checks no phone field before
                // showing the dialog.
                new AlreadyNewDialog(seekPassword, seekPassword.getString(R.string.didi_login_voice_vcode),
                        seekPassword.getString(R.string.didi_login_voice_vcode_receive),
                        seekPassword.getString(R.string.didi_setting_accout_confirm), true, new SeekPasswordVoiceConfirm(this));
        }
    }
}
