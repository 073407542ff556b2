/*
 * Shows a chat user's profile. onCreate takes the user id and name from the intent and finishes at
 * once when the id is missing; otherwise it inflates logodetail and calls initAll. loadUserInfo
 * starts a UserInfoRequest whose callback object gets this activity, showUserInfo binds a result
 * on the UI thread, and onDestroy cancels the request.
 */
package com.mellalix.didi.business.xmpp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.UserInfo2;
import com.mellalix.didi.business.common.DialogHelper;

/**
 * 用户信息详情
 */
public class ChatUserDetail extends BaseActivity implements View.OnClickListener {
    String userId;

    String userName;

    UserInfo2 userInfo;

    ImageView logoView;

    TextView nicknameView;

    TextView locationView;

    TextView rangeView;

    private UserInfoRequest userInfoLoader;

    /**
     * Title-bar click listener, handed to DialogHelper in initViews.
     */
    View.OnClickListener titleBarListener = new FinishClickListener2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.userId = getIntent().getStringExtra("userid");
        this.userName = getIntent().getStringExtra("username");
        if (this.userId == null) {
            // Finishing here skips setContentView and initAll, so no views are looked up and no
            // request is made.
            finish();
        } else {
            setContentView(R.layout.logodetail);
            initAll();
        }

    }

    @Override
    public void initViews() {
        DialogHelper.initTitleBar(this, this.titleBarListener, 0, getString(R.string.im_friend_info_title),
                null, null, null,
                null);
        this.logoView = ((ImageView) findViewById(R.id.logo_next_back));
        this.nicknameView = ((TextView) findViewById(R.id.tv_logodetail_nickname));
        this.rangeView = ((TextView) findViewById(R.id.tv_logodetail_renge));
        this.locationView = ((TextView) findViewById(R.id.tv_logodetail_location));
    }

    @Override
    public void initData() {
        loadUserInfo();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void loadUserInfo() {
        this.userInfoLoader = new UserInfoRequest();
        this.userInfoLoader.setActivity(this);
        this.userInfoLoader.setListener(new UserInfoCallback(this));
        this.userInfoLoader.setCookie(getString(R.string.send_info));
        this.userInfoLoader.fetchUserInfo(this.userId, true);
    }

    /**
     * Package-private, so the callback class can reach it. A null result leaves the views
     * unchanged, and runOnUiThread lets callers on any thread hand data to the view binder.
     */
    void showUserInfo(final UserInfo2 data) {
    	if(data == null) {
    		return;
    	}
        runOnUiThread(new UserInfoBinder(this, data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an activity finished in onCreate, where no request was ever
        // created.
        if (this.userInfoLoader != null) {
            this.userInfoLoader.cancel();
            this.userInfoLoader = null;
        }
        System.gc();
    }
}
