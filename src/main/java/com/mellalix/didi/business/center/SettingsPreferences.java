/*
 * Wraps the private "settings" SharedPreferences that hold three on/off switches, the voice choice
 * and the do-not-disturb mode. Every setter writes through one shared editor and commits
 * synchronously. setUndisturb also changes push delivery before it commits.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.push.PushHelper;

public class SettingsPreferences {

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	private Context context;

	public SettingsPreferences(Context context) {
		super();
		this.preferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// One editor is created here and reused by every setter.
		this.editor = preferences.edit();
		this.context = context;
	}

	/**
	 * A missing key reads as false, so this and the other ...Off methods report off until a setter
	 * stores true.
	 */
	public boolean isRequirementOff() {
		return !preferences.getBoolean("requirement", false);
	}

	/**
	 * The value is stored as given: passing true makes isRequirementOff return false.
	 */
	public void setRequirement(boolean notOff) {
		editor.putBoolean("requirement", notOff);
		editor.commit();
	}

	public boolean isSoundOff() {
		return !preferences.getBoolean("sound", false);
	}

	public void setSound(boolean notOff) {
		editor.putBoolean("sound", notOff);
		editor.commit();
	}

	public boolean isVibrateOff() {
		return !preferences.getBoolean("vibrate", false);
	}

	public void setVibrate(boolean notOff) {
		editor.putBoolean("vibrate", notOff);
		editor.commit();
	}

	// 拿到音频广播的选择，默认是男声
	public String getSoundBroadcast() {
		// A missing key reads as "man".
		return preferences.getString("soundBroadcast", "man");
	}

	public void setSoundBroadcast(String voiceName) {
		editor.putString("soundBroadcast", voiceName);
		editor.commit();
	}

	// 拿到勿扰模式设置
	public String getUndisturb() {
		// A missing key reads as "close".
		return preferences.getString("undisturb", "close");
	}

	/**
	 * Any value other than "close" or "open" falls to the last branch. The string itself is stored
	 * unchanged.
	 */
	public void setUndisturb(String voiceName) {
		editor.putString("undisturb", voiceName);
		// 关闭勿扰：全天接收消息推送
		if (voiceName.equals("close")) {
			PushHelper.resume(context);
			String userId = BusinessApplication.getInstance().getUserInfo()
					.getMemberId();
			// Both resume branches register again with the member id plus "_2_dd" before setting
			// the hour range.
			PushHelper.register(BusinessApplication.getInstance(), userId
					+ "_2_dd", "android");
			PushHelper.setPushTimeRange(context, 0, 23);
		}
		// 打开全天防打扰
		else if (voiceName.equals("open")) {
			PushHelper.stop(context);
		}
		// 只在早八到晚十接收消息推送
		else {
			PushHelper.resume(context);
			String userId = BusinessApplication.getInstance().getUserInfo()
					.getMemberId();
			PushHelper.register(BusinessApplication.getInstance(), userId
					+ "_2_dd", "android");
			PushHelper.setPushTimeRange(context, 8, 22);
		}
		// The commit runs after the push calls, so if one of them throws, the new value is not
		// saved.
		editor.commit();
	}

}
