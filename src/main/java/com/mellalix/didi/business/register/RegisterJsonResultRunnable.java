/*
 * Runnable that turns a send-request response into a toast on the Register screen: OK shows the
 * success text, FAILED shows the server's "info" message, and TIMEOUT shows the timeout text.
 */
package com.mellalix.didi.business.register;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterJsonResultRunnable implements Runnable {
    final Register.RegisterHandler owner;
    private final ResponseCallback.Response response;

    RegisterJsonResultRunnable(Register.RegisterHandler registerHandler, ResponseCallback.Response response) {
        owner = registerHandler;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // Any other code matches no case, so no toast is shown.
            switch (response.getCode()) {
                case OK:
                    owner.register.showDialog(owner.register.getResources().getString(R.string.sendsuccess), LoadingToast.ToastState.LOAD_SUCCESS);
                    break;
                case FAILED:
                    // The JSON is parsed only for FAILED; if it is not valid JSON, the outer catch
                    // handles it.
                    JSONObject jsonObject = new JSONObject(response.getJson());
                    try {
                        // A missing "info" key is caught here and only logged, so the user sees no
                        // toast.
                        owner.register.showDialog(jsonObject.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TIMEOUT:
                    owner.register.showDialog(owner.register.getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // For malformed JSON the user is shown the same message as for a timeout.
            owner.register.showDialog(owner.register.getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
        }
    }
}
