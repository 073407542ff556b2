/*
 * Base for the app's activities. On creation it drops the title bar, registers the activity in
 * ActivityStack once, and builds a MessageHandler on the creating thread. On destroy it
 * unregisters the activity and cancels the shared loading and tips toasts. Each resume clears
 * pending application messages, resets the running, connected and home-key flags, reports to
 * StatService and JPushInterface, and pins the screen to portrait. Each start clears the logged-in
 * flag. Subclasses supply views, listeners and data, and call initAll to run them in that order.
 */
package com.mellalix.didi.business.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.TipsToast;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
    public static boolean debugMode = false;
    public MessageHandler handler;
    public BusinessApplication app = BusinessApplication.getApp();
    public boolean resumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any setContentView, so subclasses call
        // super.onCreate before setting their layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The hasActivity check keeps an activity from being pushed twice; onDestroy removes it
        // again.
        if (!ActivityStack.getInstance().hasActivity(this)) {
            ActivityStack.getInstance().push(this);
        }
        // A Handler built with no Looper argument binds to the current thread's Looper, which is
        // the main thread in onCreate, so handleMessage runs on the UI thread.
        handler = new MessageHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        LoadingToast.cancelToast();
        TipsToast.cancelTips();
        System.gc();
    }

    /**
     * Views are set up first so that listeners and data loading can use them.
     */
    protected void initAll() {
        initViews();
        initListeners();
        initData();
    }

    // 设置各个View的内容
    public abstract void initViews();

    // 设置数据
    public abstract void initData();

    // 设置监听器
    public abstract void initListeners();

    @Override
    protected void onResume() {
        super.onResume();
        // resumed stays true from here until onPause, and showToast only shows tips while it is
        // true.
        resumed = true;
        BusinessApplication.getInstance().clearMessages();
        BusinessApplication.getInstance().setRunning(false);
        BusinessApplication.getInstance().setConnected(false);
        DidiActivity.homeKeyPressed = false;
        StatService.onResume(this);
        // 统计时长
        JPushInterface.onResume(this);
        // 极光推送分析
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        BusinessApplication.getInstance().setLoggedIn(false);
    }

    @Override
    protected void onPause() {
        resumed = false;
        StatService.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    protected View findView(int resId) {
        return findViewById(resId);
    }

    /**
     * "" + message turns a null message into the text "null" rather than passing null to Log.d;
     * nothing is logged unless the static debugMode is true.
     */
    public void debugLog(String tag, String message) {
        if (debugMode) {
            Log.d(tag, "" + message);
        }
    }

    public void showDialog(String title, LoadingToast.ToastState state) {
        // The loading toast appears only when the application is neither initialized nor logged
        // in; otherwise the call does nothing.
        if (!BusinessApplication.getInstance().isInitialized() && !BusinessApplication.getInstance().isLoggedIn()) {
            LoadingToast.showToast(this, title, 0, state);
        }
    }

    public void showToast(Context context, String message) {
        if (resumed) {
            TipsToast.showTips(context, message, 0);
        }
    }

    public void hideKeyboard(EditText input) {
        // 跟随软键盘的隐藏和出现的动作(view):隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
    }

    public void hideCurrentKeyboard() {
        // With no focused view there is no window token to hide from, so the call does nothing.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to a Response before arg1 is checked; only arg1 equal to 12 reaches
            // handleResponse, and every other value is ignored.
            ResponseCallback.Response result = (ResponseCallback.Response) msg.obj;
            switch (msg.arg1) {
                case 12:
                    handleResponse(result);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleResponse(ResponseCallback.Response result) {
        try {
            // The JSON is parsed before the result code is checked; bad JSON or a missing status
            // key raises JSONException, which is only printed.
            JSONObject json = new JSONObject(result.getJson());
            if (result.getCode() == ResponseCallback.ResultCode.OK) {
                String status = json.getString("status");
                // Status "1" sets the stored user's state and isOpened to "0" and persists the
                // user through saveUserInfo.
                if ("1".equals(status)) {
                    UserInfo userInfo = BusinessApplication.getInstance().getUserInfo();
                    userInfo.setState("0");
                    userInfo.setIsOpened("0");
                    BusinessApplication.getInstance().saveUserInfo(userInfo);
                } else if ("0".equals(status)) {
                }
            } else if (result.getCode() == ResponseCallback.ResultCode.TIMEOUT) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
