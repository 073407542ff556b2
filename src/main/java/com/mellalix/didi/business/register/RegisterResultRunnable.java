/*
 * Runnable that applies the result of a verification-code request on the Register screen and
 * drives its countdown fragment. OK records the time and stores the code and then starts the
 * countdown, while FAILED and TIMEOUT show a toast and reset the countdown.
 */
package com.mellalix.didi.business.register;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResultRunnable implements Runnable {
    final Register.RegisterHandler owner;
    private final ResponseCallback.Response response;
    private final JSONObject json;

    RegisterResultRunnable(Register.RegisterHandler registerHandler, ResponseCallback.Response response, JSONObject jSONObject) {
        owner = registerHandler;
        this.response = response;
        json = jSONObject;
    }

    @Override
    public void run() {
        // The json was parsed by the caller, and only the OK and FAILED branches read it.
        switch (response.getCode()) {
            case OK:
                try {
                    // The time is saved under "time_" and committed before "data" is read, so it
                    // is kept even when "data" is missing.
                    owner.register.perf3_.putLong("time_", System.currentTimeMillis());
                    owner.register.perf3_.commit();
                    owner.register.app.saveIdentifyingCode(json.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs even if "data" was missing, because the catch above only logs.
                owner.register.countdownFragment.updateState(2, 60);
                break;
            case FAILED:
                try {
                    owner.register.showDialog(json.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // FAILED and TIMEOUT both reset the fragment with (1, 0).
                owner.register.countdownFragment.updateState(1, 0);
                break;
            case TIMEOUT:
                owner.register.showDialog(owner.register.getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
                owner.register.countdownFragment.updateState(1, 0);
                break;
        }
    }
}
