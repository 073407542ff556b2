/*
 * Main-thread handler for DidiActivity that acts on three message codes. Code 23 refreshes the
 * unread badge and the message list, then goes on into code 0's version check. Code 0 offers an
 * update dialog when the server's version string differs from the installed one. Code 24 builds
 * the message list adapter from data that LoadListThread loaded off the main thread. Any other
 * code is ignored.
 */
package com.mellalix.didi.business.center;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.msgcenter.MsgAdapter;
import com.mellalix.didi.business.msgcenter.MsgBean;
import com.mellalix.didi.business.network.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

class DidiHandler extends Handler {
    final DidiActivity activity;

    DidiHandler(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 23:
                // getSummary must return a decimal integer string, or Integer.valueOf throws from
                // this handler.
                int count = Integer.valueOf(activity.msgManager.getSummary());
                if (count > 0) {
                    activity.didiMsgCountView.setVisibility(View.VISIBLE);
                } else {
                    activity.didiMsgCountView.setVisibility(View.GONE);
                }
                // msgListView exists only after a code 24 message has built it, so before then
                // only the badge changes.
                if (activity.msgListView != null) {
                    activity.msgListView.setMsgs(activity.cacheManager.getMsgCenterList(activity.userId)
                    );
                }
                // 不break，继续执行 case 0
            case 0:
                // A code 23 message whose obj is not a Response skips the version check and goes
                // straight to break.
                if (msg.obj instanceof ResponseCallback.Response) {
                    ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
                    try {
                        JSONObject json = new JSONObject(response.getJson());

                        if (response.getCode() == ResponseCallback.ResultCode.OK) {
                            String localVersion = BusinessApplication
                                    .getInstance().getVersionName();
                            // No dialog is shown when the local version name is null or empty.
                            if (localVersion != null && !"".equals(localVersion)) {
                                // Compared by string equality, so any difference between "info"
                                // and the local version name prompts the dialog, not only a higher
                                // version.
                                if (!json.getString("info").equals(
                                        localVersion)) {
                                    JSONObject data = json.getJSONObject("data");
                                    String downloadUrl = data.getString("url");
                                    String info = data.getString("intro");
                                    activity.showUpdateDialog(downloadUrl, info);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                break;

            case 24:
                // Unchecked cast: the sender must put a List<MsgBean> in obj, as LoadListThread
                // does.
                List<MsgBean> msgs = (List<MsgBean>) msg.obj;
                // A new adapter is built and set on every code 24, replacing any earlier one held
                // in msgListView.
                activity.msgListView = new MsgAdapter(activity, activity.myBillListView, msgs,
                        activity.myBillListView.getRightViewWidth(), activity.userId);
                activity.myBillListView.setAdapter(activity.msgListView);

                break;

            default:

                break;

        }
    }

}
