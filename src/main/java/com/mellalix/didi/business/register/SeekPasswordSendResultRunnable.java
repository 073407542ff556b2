/*
 * Runnable that reports a send-request result on the SeekPassword screen with a toast only; it
 * does not change the countdown or any stored data.
 */
package com.mellalix.didi.business.register;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast;

import org.json.JSONException;

class SeekPasswordSendResultRunnable implements Runnable {
    final SeekPassword.SeekPasswordHandler owner;
    private final ResponseCallback.Response response;

    SeekPasswordSendResultRunnable(SeekPassword.SeekPasswordHandler seekPasswordHandler, ResponseCallback.Response response) {
        owner = seekPasswordHandler;
        this.response = response;

    }

    @Override
    public void run() {
        // Codes other than OK, FAILED and TIMEOUT do nothing.
        switch (response.getCode()) {
            case OK:
                owner.seekPassword.showDialog(owner.seekPassword.getResources().getString(R.string.sendsuccess),
                        LoadingToast.ToastState.LOAD_SUCCESS);
                break;
            case FAILED:
                try {
                    // This reads the shared responseJson at run time, and a missing "info" key is
                    // only logged, so no toast appears.
                    owner.seekPassword.showDialog(owner.seekPassword.responseJson.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TIMEOUT:
                owner.seekPassword.showDialog(owner.seekPassword.getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
                break;
        }
    }
}
