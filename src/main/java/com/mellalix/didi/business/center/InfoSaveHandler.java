/*
 * Handles the server reply to a business-info save. A reply with status 1 shows a success dialog,
 * stores the edited name, company and address, and moves on to Register_3. Any other status, or
 * JSON that can't be parsed, shows the timeout dialog instead. All state lives on the activity
 * reached through owner.clickHandler. Only the dialogs go through runOnUiThread; the rest runs on
 * whichever thread calls handleResponse.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.register.Register_3;

import org.json.JSONException;
import org.json.JSONObject;

class InfoSaveHandler implements ResponseCallback {

    final BusinessInfoChangeConfirmClick owner;

    InfoSaveHandler(BusinessInfoChangeConfirmClick owner) {
        this.owner = owner;

    }

    @Override
    public void handleResponse(Response response) {

        try {
            JSONObject jsonObject = new JSONObject(response.getJson());
            int status = jsonObject.getInt("status");
            // The value is discarded. The call only makes a reply without an "info" key throw
            // JSONException and take the failure path.
            jsonObject.getString("info");
            if (status == 1) {
                owner.clickHandler.activity.runOnUiThread(new InfoSuccessToast(this));

                // Copies the trimmed text of nameText, companyText and addressText into userInfo
                // before it is stored application-wide.
                owner.clickHandler.activity.userInfo.setBusinessName(owner.clickHandler.activity.nameText.getText().toString().trim());
                owner.clickHandler.activity.userInfo.setCompany(owner.clickHandler.activity.companyText.getText().toString().trim());
                owner.clickHandler.activity.userInfo.setAddress(owner.clickHandler.activity.addressText.getText().toString().trim());
                // Editing any of the three fields resets auth to "0". If no changed flag is set,
                // the auth value already on userInfo is kept.
                if (owner.clickHandler.activity.nameChanged || owner.clickHandler.activity.companyChanged
                        || owner.clickHandler.activity.addressChanged) {
                    owner.clickHandler.activity.userInfo.setAuth("0");
                }
                // Saved after the auth reset, so the stored copy carries the new value.
                BusinessApplication.getInstance().saveBusinessInfo(
                        owner.clickHandler.activity.userInfo);
                Intent intent = new Intent(owner.clickHandler.activity,
                        Register_3.class);
                // Steps authState down before it is passed on: 2 becomes 1, 1 becomes 0, and any
                // other value is sent unchanged. Example: authState 2 sends "state" = 1 to
                // Register_3.
                if (owner.clickHandler.activity.authState == 1) {
                    owner.clickHandler.activity.authState = 0;
                } else if (owner.clickHandler.activity.authState == 2) {
                    owner.clickHandler.activity.authState = 1;
                }
                intent.putExtra("state", owner.clickHandler.activity.authState);
                intent.putExtra("cid", owner.clickHandler.activity.companyId);
                owner.clickHandler.activity.startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack, so going
                // back from Register_3 does not return here.
                owner.clickHandler.activity.finish();
            } else {
                owner.clickHandler.activity.runOnUiThread(new InfoFailureToast(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.clickHandler.activity.runOnUiThread(new InfoFailureToast(this));
        }
    }
}
