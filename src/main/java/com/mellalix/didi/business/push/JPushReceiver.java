/*
 * Handles JPush broadcasts. It stores the registration id and ignores custom messages. For each
 * arriving notification it parses the JSON extras to decide whether to cancel it, hands order
 * notifications to OrderNotify and saves a system message into MsgCenter. When a notification is
 * opened, the same extras pick the screen to start. Both notification branches read "type" from
 * the extras; it stays -1 when parsing fails, which matches no case.
 */
package com.mellalix.didi.business.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.CommentList;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.center.OrderList;
import com.mellalix.didi.business.center.Setting;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.MsgSystems;
import com.mellalix.didi.business.msgcenter.NotificationHelper;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.security.OrderNotify;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.xmpp.XmppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Written only in the notification-received branch, so it can be cancelled or stored there.
     */
    private int notificationId;// 本次推送通知id

    /**
     * Looks strings up through the application singleton, so no Context is needed.
     */
    public static String getStringRes(int id) {
        return BusinessApplication.getInstance().getResources().getString(id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays -1 when the extras lack a numeric "type", so neither switch below matches.
        int type = -1;
        String extraStr = null;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // Saves JPush's current registration id in XmppPrefs each time JPush reports one.
            XmppPrefs.saveRegisterId(context, JPushInterface.getRegistrationID(context));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息不做处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String orderId = "";
            try {
                JSONObject jsonObject = new JSONObject(extras);
                // "id" is read before "type", so a payload without "id" throws here and leaves
                // type at -1 and orderId empty.
                orderId = jsonObject.getString("id");
                type = jsonObject.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 前台有activity且未按home键，或类型为205/118时取消本次通知；否则取消上一条通知并保存本次通知id
            if (ActivityStack.getInstance().size() > 0 && (DidiActivity.homeKeyPressed == false) || type == 205 || type == 118) {
                NotificationHelper.getInstance().cancelNotification(notificationId);
            } else {
                // Cancels the id NotificationHelper stored last time and stores this one, so the
                // next notification reaching this branch removes it in turn.
                NotificationHelper.getInstance().cancelNotification(NotificationHelper.getInstance().getNotificationId());
                NotificationHelper.getInstance().saveNotificationId(notificationId);
            }
            switch (type) {
                case 205://订单通知
                    // Only type 205 reaches OrderNotify, with the id parsed above; the new object
                    // is not kept.
                    new OrderNotify(orderId);
                    break;

                default:
                    break;
            }
            // 接受系统消息并显示到消息中心
            String time = null;
            String pic = null;
            try {
                // Parses the extras again, reading type, time, pic and id in that order, so a
                // missing "time" also leaves pic and extraStr null.
                JSONObject jsonObject = new JSONObject(extras);
                type = jsonObject.getInt("type");
                time = jsonObject.getString("time");
                pic = jsonObject.getString("pic");
                extraStr = jsonObject.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Because && binds tighter than ||, types other than 201 and 202 are always stored.
            // Types 201 and 202 are stored only with a non-empty id that is not the text "null";
            // e.g. type 201 with id "" is dropped.
            if (type != 201 && type != 202 || extraStr != null && !extraStr.equals("") && !extraStr.equals("null")) {
                SystemBeanMsg systemMsg = new SystemBeanMsg();
                systemMsg.setTime(time == null ? TimeUtil.now() : time);
                systemMsg.setTitle(getStringRes(R.string.title_sys_msg));
                systemMsg.setBody(alert);
                if (pic != null && !pic.equals("null") && !pic.equals(""))
                    systemMsg.setContent(pic);
                if (extraStr != null && !extraStr.equals("null") && !extraStr.equals(""))
                    systemMsg.setExtra(extraStr);
                else
                    systemMsg.setExtra(String.valueOf(-23));
                systemMsg.setCode(-23);
                systemMsg.setCode2(type);
                systemMsg.setState(0);
                systemMsg.setFlag(0);

                // Saves only for a logged-in user with a member id, and never for type 205, which
                // went to OrderNotify.
                if (BusinessApplication.getInstance().getUserInfo() != null && type != 205 && BusinessApplication.getInstance().getUserInfo().getMemberId()
                        != null)
                    MsgCenter.getInstance().saveMsg(systemMsg);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 打开自定义的Activity
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject jsonObject = new JSONObject(extras);
                type = jsonObject.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Class<?> Activity = null;
            Intent i = new Intent();
            // Maps the payload type to a screen: 200 settings, 201 comments, 202 and 206 the order
            // list, 203 and 208 to 210 system messages. Any other type leaves Activity null.
            switch (type) {
                case 200:
                    Activity = Setting.class;
                    i.setClass(context, Activity);
                    break;
                case 201: // 评价通知
                    Activity = CommentList.class;
                    i.setClass(context, Activity);
                    break;
                case 202: // 订单通知
                    Activity = OrderList.class;
                    i.setClass(context, Activity);
                    break;
                case 203:// 系统通知
                    Activity = MsgSystems.class;
                    i.setClass(context, Activity);
                    break;
                case 206:
                    Activity = OrderList.class;
                    i.setClass(context, Activity);
                    break;
                case 208:
                    Activity = MsgSystems.class;
                    i.setClass(context, Activity);
                    break;
                case 209:
                    Activity = MsgSystems.class;
                    i.setClass(context, Activity);
                    break;
                case 210:
                    Activity = MsgSystems.class;
                    i.setClass(context, Activity);
                    break;
            }
            // The whole JPush bundle is copied into the new Intent so the started screen can read
            // its extras.
            i.putExtras(bundle);
            // A receiver's Context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unmapped types start nothing, though the opening was already reported to JPush
            // above.
            if (Activity != null)
                context.startActivity(i);
        }
    }
}
