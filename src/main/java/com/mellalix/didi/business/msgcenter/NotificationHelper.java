/*
 * Posts and cancels the app's status-bar notifications and keeps a notification id in the
 * notification_id_racer preferences. Both show methods post under id 0, so each new notification
 * replaces the previous one, and tapping either opens DidiActivity with didiactivity_index 1. The
 * notifications are ongoing and not clearable by the user, so they remain until
 * cancelNotification(0) is called.
 */
package com.mellalix.didi.business.msgcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.DidiActivity;

public class NotificationHelper {
	private static NotificationHelper instance;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static NotificationHelper getInstance() {
		if (instance == null)
			instance = new NotificationHelper();
		return instance;
	}

	public void showXmppNotification(XmppMsg xmppMsg) {
		NotificationManager notificationManager = (NotificationManager) BusinessApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// 根据消息类型选择通知内容
		String msgBody = BusinessApplication.getInstance().getString(
				R.string.msg_no_record);
		// The message type picks the text: 3 or 4 shows the voice string, 5 or 6 the image string,
		// and 1 or 2 the body when it is non-null; any other type, or a null body, keeps the
		// no-record string.
		if ((xmppMsg.getType() == 3)
				|| (xmppMsg.getType() == 4)) {
			msgBody = BusinessApplication.getInstance().getString(
					R.string.msg_voice);
		}
		else if ((xmppMsg.getType() == 5)
				|| (xmppMsg.getType() == 6)) {
			msgBody = BusinessApplication.getInstance().getString(
					R.string.msg_image);
		}
		else if (xmppMsg.getType() == 1 || xmppMsg.getType() == 2) {
			if (xmppMsg.getBody() != null) {
				msgBody = xmppMsg.getBody();
			}
		}

		// The ticker joins the nick name, the new-message string and the chosen text, while the
		// expanded view shows the nick name as title and the text alone.
		Notification n = new Notification(
				R.drawable.ic_launcher, xmppMsg.getNickName()
						+ BusinessApplication.getInstance().getString(
								R.string.msg_notification_new) + msgBody,
				System.currentTimeMillis());
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.defaults = Notification.DEFAULT_LIGHTS;
		n.ledARGB = Color.BLUE;
		// The LED is blue with a 5000 ms on-time.
		n.ledOnMS = 5000;

		String title = xmppMsg.getNickName();

		// 点击 notification 设置执行的 Intent
		Intent it = new Intent(BusinessApplication.getInstance(),
				DidiActivity.class);
		it.putExtra("didiactivity_index", 1);
		// Both show methods build the same DidiActivity intent with request code 0, so they
		// resolve to one shared PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(
				BusinessApplication.getInstance(), 0, it, 0);

		n.setLatestEventInfo(BusinessApplication.getInstance(), title,
				msgBody, pi);

		notificationManager.notify(0, n);
	}

	/**
	 * 显示Notification
	 */
	public void showNotification(String songName, Context context) {
		NotificationManager n_m = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 通知提示内容
		String tickerText = songName;
		// 状态栏时间提示
		long when = System.currentTimeMillis();

		// 创建Notification
		Notification n = new Notification(
				R.drawable.ic_launcher, tickerText, when);
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.defaults = Notification.DEFAULT_LIGHTS;
		n.ledARGB = Color.BLUE;
		n.ledOnMS = 5000;
		// 设置点击后intent
		Intent intent = new Intent(BusinessApplication.getInstance(),
				DidiActivity.class);
		intent.putExtra("didiactivity_index", 1);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		// 通知栏列表文本
		String contextTitle = "\u5600\u5600\u63d0\u793a";
		// 通知栏下拉显示内容
		String contentText = songName;
		n.setLatestEventInfo(context, contextTitle, contentText, pendingIntent);
		n_m.notify(0, n);
		Log.i("wu", "showNotification");
	}

	/**
	 * 取消Notification取消某一条
	 */
	public void cancelNotification(final int id) {
		// Negative ids, such as the stored -1, are ignored. Cancelling id 0 leaves the stored id
		// as it is, while any other id also resets the stored id to -1.
		if (id >= 0) {
			NotificationManager manager = (NotificationManager) BusinessApplication
					.getInstance().getSystemService(
							Context.NOTIFICATION_SERVICE);
			manager.cancel(id);
			if (id != 0) {
				saveNotificationId(-1);
			}
		}
	}

	/**
	 * 读取上一次保存的Notification ID
	 */
	public int getNotificationId() {
		SharedPreferences racerPreferences = BusinessApplication.getInstance()
				.getSharedPreferences("notification_id_racer",
						Context.MODE_PRIVATE);
		// Returns -1 when no id has been saved.
		return racerPreferences.getInt("notification_id", -1);
	}

	public int getDemandNotificationId(int demandId) {
		SharedPreferences racerPreferences = BusinessApplication.getInstance()
				.getSharedPreferences("notification_id_racer",
						Context.MODE_PRIVATE);
		// Reads the separate notification_demand_id key from the same preferences and returns -1
		// when it is absent.
		return racerPreferences.getInt("notification_demand_id", -1);

	}

	/**
	 * 保存Notification ID
	 */
	public void saveNotificationId(int id) {
		SharedPreferences preferences = BusinessApplication.getInstance()
				.getSharedPreferences("notification_id_racer",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("notification_id", id);
		// commit writes the value synchronously before returning.
		editor.commit();
	}
}
