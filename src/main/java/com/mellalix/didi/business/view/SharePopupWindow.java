/*
 * A popup menu of share platforms, shown centred over an anchor view with a dim view behind it.
 * The constructor inflates the menu from the given activity context, looks up the buttons and
 * gives each one its own listener wrapping one caller-supplied callback. The cancel button only
 * closes the popup. showAtCenter and dismiss keep the dim view's visibility in step with the
 * popup, and showToast lets the button listeners report errors.
 */
package com.mellalix.didi.business.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.R;

/**
 * 分享平台选择Menu
 */
public class SharePopupWindow extends PopupWindow {

    /**
     * Inflated menu layout; it is the popup's content view and the source of every button lookup.
     */
    View menuView;
    /**
     * Must be an Activity, since the constructor casts it to inflate the menu; the listeners also
     * use it for network checks and strings.
     */
    Context context;
    View anchorView;
    /**
     * Shown together with the popup and hidden on every dismiss, whatever triggers it.
     */
    View dimView;

    private TextView wechatButton;
    private TextView qqButton;
    private TextView weiboButton;
    private TextView qzoneButton;
    private TextView circleButton;
    private TextView smsButton;
    private TextView cancelButton;

    public SharePopupWindow(
            Context context,
            View anchorView,
            View dimView,
            MenuPopupWindow.MenuItemListener wechatListener,
            MenuPopupWindow.MenuItemListener qqListener,
            MenuPopupWindow.MenuItemListener weiboListener,
            MenuPopupWindow.MenuItemListener qzoneListener,
            MenuPopupWindow.MenuItemListener circleListener,
            MenuPopupWindow.MenuItemListener smsListener) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.dimView = dimView;

        menuView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.pop_setting_share_platform, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuView.setLayoutParams(layoutParams);

        setContentView(menuView);
        // Buttons are looked up here, after the content view is set and before the listeners below
        // are attached.
        initViews();

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        wechatButton.setOnClickListener(new ShareWechatListener(this, wechatListener));

        qqButton.setOnClickListener(new ShareQqListener(this, qqListener));

        weiboButton.setOnClickListener(new ShareWeiboListener(this, weiboListener));

        qzoneButton.setOnClickListener(new ShareQzoneListener(this, qzoneListener));

        circleButton.setOnClickListener(new ShareCircleListener(this, circleListener));

        smsButton.setOnClickListener(new ShareSmsListener(this, smsListener));

        cancelButton.setOnClickListener(new ShareCancelListener(this));
    }

    private void initViews() {
        wechatButton = (TextView) menuView.findViewById(R.id.tvShareWechat);
        qqButton = (TextView) menuView.findViewById(R.id.tvShareQq);
        weiboButton = (TextView) menuView.findViewById(R.id.tvShareWeibo);
        qzoneButton = (TextView) menuView.findViewById(R.id.tvShareQzone);
        circleButton = (TextView) menuView.findViewById(R.id.tvShareCircle);
        smsButton = (TextView) menuView.findViewById(R.id.tvShareDuanxin);
        cancelButton = (TextView) menuView.findViewById(R.id.tvShareCancel);
    }

    @Override
    public void dismiss() {
        // The dim view is hidden before the popup itself closes, on every path that calls dismiss.
        dimView.setVisibility(View.GONE);
        super.dismiss();
    }

    public void showAtCenter() {
        dimView.setVisibility(View.VISIBLE);
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    final void showToast(String message, LoadingToast.ToastState toastState) {
        // Uses the shared loading toast, so a new message replaces any toast it is already
        // showing.
        LoadingToast.showToast(context, message, Toast.LENGTH_SHORT, toastState);
    }
}
