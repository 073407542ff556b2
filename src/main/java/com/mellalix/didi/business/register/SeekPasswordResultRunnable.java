/*
 * Runnable that applies the result of a verification-code request on the SeekPassword screen. OK
 * records the time and stores the code and then starts the countdown, while FAILED and TIMEOUT
 * show a toast and reset the countdown.
 */
package com.mellalix.didi.business.register;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast;

import org.json.JSONException;

class SeekPasswordResultRunnable implements Runnable {
    final SeekPassword.SeekPasswordHandler owner;
    private final ResponseCallback.Response response;

    SeekPasswordResultRunnable(SeekPassword.SeekPasswordHandler seekPasswordHandler, ResponseCallback.Response response) {
        owner = seekPasswordHandler;
        this.response = response;
    }

    @Override
    public void run() {
        // The JSON comes from the shared field seekPassword.responseJson, not from the response,
        // so it must be set before this runs.
        switch (response.getCode()) {
            case OK:
                try {
                    // The key here is "time", while the Register screen uses "time_"; the time is
                    // committed even if reading "data" fails.
                    owner.seekPassword.codePrefsEditor.putLong("time", System.currentTimeMillis());
                    owner.seekPassword.codePrefsEditor.commit();
                    owner.seekPassword.app.saveIdentifyingCode(owner.seekPassword.responseJson.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The countdown starts with (2, 60) even when "data" was missing, because the
                // catch only logs.
                owner.seekPassword.countdownFragment.updateState(2, 60);
                break;
            case FAILED:
                try {
                    owner.seekPassword.showDialog(owner.seekPassword.responseJson.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // FAILED and TIMEOUT both reset the fragment with (1, 0).
                owner.seekPassword.countdownFragment.updateState(1, 0);
                break;
            case TIMEOUT:
                owner.seekPassword.showDialog(owner.seekPassword.getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
                owner.seekPassword.countdownFragment.updateState(1, 0);
                break;
        }
    }
}
