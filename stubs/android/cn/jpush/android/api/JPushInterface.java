// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): keeps registration id, alias, tags, push time and stopped state.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static boolean debug;

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	/** The first init makes a registration id and announces it to the app's receiver. */
	public static void init(Context context) {
		SharedPreferences p = prefs(context);
		if (p.getString("registration_id", null) == null) {
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			p.edit().putString("registration_id", id).commit();
			Intent intent = new Intent(ACTION_REGISTRATION_ID);
			intent.setPackage(context.getPackageName());
			intent.putExtra(EXTRA_REGISTRATION_ID, id);
			context.sendBroadcast(intent);
		}
	}

	public static void setDebugMode(boolean enabled) {
		debug = enabled;
	}

	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void onResume(Context context) {
		prefs(context).edit().putLong("last_resume", System.currentTimeMillis()).commit();
	}

	public static void onPause(Context context) {
		prefs(context).edit().putLong("last_pause", System.currentTimeMillis()).commit();
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		prefs(context).edit().putString("last_opened_msg", msgId).commit();
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		SharedPreferences.Editor e = prefs(context).edit();
		if (alias != null) {
			e.putString("alias", alias);
		}
		if (tags != null) {
			e.putStringSet("tags", new HashSet<String>(tags));
		}
		e.commit();
	}

	public static String getAlias(Context context) {
		return prefs(context).getString("alias", null);
	}

	public static Set<String> getTags(Context context) {
		return prefs(context).getStringSet("tags", new HashSet<String>());
	}

	public static void setLatestNotifactionNumber(Context context, int number) {
		prefs(context).edit().putInt("latest_notification_number", number).commit();
	}

	/** Days are 0 (Sunday) to 6; hours 0 to 23. */
	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		StringBuilder sb = new StringBuilder();
		if (days != null) {
			for (Integer d : days) {
				sb.append(sb.length() == 0 ? "" : ",").append(d);
			}
		}
		prefs(context).edit().putString("push_days", sb.toString()).putInt("push_start_hour", startHour)
				.putInt("push_end_hour", endHour).commit();
	}
}
