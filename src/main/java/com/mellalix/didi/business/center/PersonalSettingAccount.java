/*
 * Lets the signed-in merchant change their password. onCreate closes the screen at once when there
 * is no user info, and otherwise runs the base initialization that sets up the views, data and
 * listeners. requestPasswordChange sends the account name, current password and new password
 * through MerchantApiClient. PwdChangeHandler shows the server's reply in the error area and
 * closes the screen when the change succeeds.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class PersonalSettingAccount extends BaseActivity {

    EditText currentPwdInput;
    EditText newPwdInput;
    EditText confirmPwdInput;
    TextView errorInfo;
    LinearLayout errorTips;
    private TextView confirmButton;
    private BusinessApplication app = BusinessApplication.getInstance();
    private MerchantApiClient accountRequest;
    private Context context;
    PwdChangeHandler pwdHandler;
    /**
     * Read from the user info in initData and sent as the account in the password request.
     */
    private String accountName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without user info the screen finishes before any views or handler are set up.
        if (app.getUserInfo() == null
                || "".equals(app.getUserInfo())) {
            finish();
        } else {
            super.initAll();
        }
    }

    @Override
    public void initData() {
        // Created before any request, so results have a handler to reach.
        pwdHandler = new PwdChangeHandler();
        accountName = app.getUserInfo().getAccount();
        currentPwdInput.setHintTextColor(getResources().getColor(
                R.color.zhanghao_setting));
        newPwdInput.setHintTextColor(getResources().getColor(
                R.color.zhanghao_setting));
        confirmPwdInput.setHintTextColor(getResources().getColor(
                R.color.zhanghao_setting));
    }

    /**
     * Only id 0 sends anything, and the same id is given to the response callback. Null passwords
     * or account name are sent as empty strings, so the request always carries three strings.
     */
    void requestPasswordChange(int id, String CurrentPwd, String NewPwd) {
        accountRequest = new MerchantApiClient(
                new PersonalAccountResponseCallback(this, id));
        accountRequest.setContext(this);
        switch (id) {
            case 0:
                accountRequest.showProgress(getString(R.string.get_ing));
                accountRequest.changePassword(accountName == null ? "" : accountName,
                        CurrentPwd == null ? "" : CurrentPwd, NewPwd == null ? "" : NewPwd);
                break;
        }
    }

    @Override
    public void initListeners() {
        confirmButton.setOnClickListener(new PasswordChangeListener(this));
    }

    @Override
    public void initViews() {
        context = this;
        // The layout is set here, before the findViewById lookups that follow.
        this.setContentView(R.layout.personal_setting_account);
        DialogHelper.setupTitleBar(
                this,
                new PersonalBackListener(this),
                0,
                "\u8d26\u53f7\u8bbe\u7f6e", null, null, null, null);
        currentPwdInput = (EditText) findViewById(R.id.etPSACurrentPwd);
        newPwdInput = (EditText) findViewById(R.id.etPSANewPwd);
        confirmPwdInput = (EditText) findViewById(R.id.etPSANewPwdConfirm);
        errorInfo = (TextView) findViewById(R.id.tvPSAErrorInfo);
        confirmButton = (TextView) findViewById(R.id.tvPSAConfirm);
        errorTips = (LinearLayout) findViewById(R.id.llPSAErrorTips);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the button background and cancels any pending request so that it does not
        // finish after the screen is gone.
        if (null != confirmButton) {
            confirmButton.setBackgroundResource(0);
            confirmButton = null;
        }
        if (null != accountRequest) {
            accountRequest.cancel();
            accountRequest = null;
        }
        System.gc();
    }

    class PwdChangeHandler extends Handler {
        private PwdChangeHandler() {
        }

        /**
         * Acts only when arg1 is 0 and obj is a Response. The tips area is shown first, and the
         * JSON is parsed before the result code is checked. A TIMEOUT whose body is not valid JSON
         * therefore shows the exception text rather than the timeout text.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    if (msg.obj instanceof ResponseCallback.Response) {
                        ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
                        errorTips.setVisibility(View.VISIBLE);
                        try {
                            JSONObject json = new JSONObject(response.getJson());
                            // On OK the server's info text is shown and the screen closes; FAILED
                            // and any other unlisted code also show the info text.
                            if (response.getCode() == ResponseCallback.ResultCode.OK) {
                                errorInfo.setText(json.getString("info"));
                                onBackPressed();
                            } else if (response.getCode() == ResponseCallback.ResultCode.FAILED) {
                                errorInfo.setText(json.getString("info"));
                            } else if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT) {
                                errorInfo
                                        .setText(getString(R.string.time_get_out));
                            } else
                                errorInfo.setText(json.getString("info"));
                        } catch (JSONException e) {
                            errorInfo.setText(getString(R.string.exception));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
