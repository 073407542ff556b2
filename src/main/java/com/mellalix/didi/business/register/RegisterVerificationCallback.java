/*
 * Countdown listener for the Register verification button: onReset checks the phone text and the
 * network before sending request 100, and onStateChanged shows or hides the "not received" text.
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.VerificationCountdownFragment;

class RegisterVerificationCallback implements VerificationCountdownFragment.CountdownListener {
    final Register register;

    RegisterVerificationCallback(Register register) {
        this.register = register;
    }

    @Override
    public void onReset() {
        register.hideCurrentKeyboard();
        // The phone is stored on Register untrimmed, and that untrimmed text is what sendRequest
        // sends.
        register.phone = register.phoneEdit.getText().toString();
        // The phone must have at least 11 characters after trimming, so "1380013" is rejected
        // while any 11-digit number passes.
        if (register.phone == null || "".equals(register.phone) || register.phone.trim().length() < 11) {
            register.showDialog(register.getResources().getString(R.string.input_phone_num), LoadingToast.ToastState.LOAD_FAILURE);
        } else {
            if (!BusinessApplication.getInstance().isNetworkConnected()) {
                register.showDialog(NetworkMessageHelper.getNetworkErrorText(), LoadingToast.ToastState.LOAD_FAILURE);
            } else {
                // The fragment is set up before the request goes out, so it does not wait for the
                // response.
                register.countdownFragment.initPage();

                // 发送请求
                register.sendRequest(100, register.phone, "");
            }
        }
    }

    @Override
    public void onStateChanged(int inWhat) {
        // A value of 0 shows the text and 1 hides it; any other value leaves it unchanged.
        if (inWhat == 0) {
            register.notReceivedText.setVisibility(View.VISIBLE);
        } else if (inWhat == 1) {
            register.notReceivedText.setVisibility(View.GONE);
        }
    }
}
