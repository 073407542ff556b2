/*
 * Notification settings backed by SettingsPreferences, where each stored flag is an "off" flag
 * that the switches show inverted. Do-not-disturb mode "open" forces the sound and vibrate
 * switches on and disabled, "close" enables them with their saved values, and any other value
 * picks between the two by hour. The switches and refresh methods are static so they can be
 * refreshed without an instance. They act only while a screen holds the switches.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.view.SlipButton;

/**
 * Notification settings: switches for requirement, sound and vibrate, plus links to the voice
 * broadcast picker and the do-not-disturb hours (Settingguolen).
 */
public class SettingXianxi extends BaseActivity implements View.OnClickListener {

	private LinearLayout broadcastLayout;
	/**
	 * These are static so the static refresh methods can reach them. They are null before
	 * initViews has run and after onDestroy, and those methods then do nothing.
	 */
	public static SlipButton requirementSwitch;
	public static SlipButton soundSwitch, vibrateSwitch;

	/**
	 * Static, so it is read from the application once, when the class loads.
	 */
	public static SettingsPreferences soundSettings = BusinessApplication.getInstance().getNotifyConfig();

	private BusinessApplication app = BusinessApplication.getInstance();
	UserInfo userInfo = app.getUserInfo();
	private boolean dirty = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingxianxi);
		super.initAll();
	}

	@Override
	protected void onDestroy() {
		// The statics are cleared only if they still hold this instance's views, so the switches
		// of a newer screen are kept.
		if (soundSwitch != null && soundSwitch.getContext() == this) {
			requirementSwitch = null;
			soundSwitch = null;
			vibrateSwitch = null;
		}
		super.onDestroy();
	}

	@Override
	public void initViews() {
		broadcastLayout = (LinearLayout) findViewById(R.id.yuying_bobao);
		// Static assignment: a newer instance of this screen replaces the switches of an older
		// one.
		requirementSwitch = (SlipButton) findViewById(R.id.check_requirement);
		soundSwitch = (SlipButton) findViewById(R.id.check_sound);
		vibrateSwitch = (SlipButton) findViewById(R.id.check_vibrate);
		broadcastLayout.setOnClickListener(this);
		findViewById(R.id.undisturb).setOnClickListener(this);
	}

	public static void refreshSwitches() {
		if ("open".equals(soundSettings.getUndisturb())) {
			disableSwitches();
		} else if ("close".equals(soundSettings.getUndisturb())) {
			enableSwitches();
		} else {
			refreshByTime();
		}
	}

	public static void disableSwitches() {
		if (soundSwitch == null || vibrateSwitch == null) {
			return;
		}
		// Both switches show checked whatever their saved values, and the user cannot change them.
		soundSwitch.setChecked(true);
		soundSwitch.setEnabled(false);
		vibrateSwitch.setChecked(true);
		vibrateSwitch.setEnabled(false);
	}

	public static void enableSwitches() {
		if (soundSwitch == null || vibrateSwitch == null) {
			return;
		}
		soundSwitch.setEnabled(true);
		vibrateSwitch.setEnabled(true);
		// The stored flags mean "off", so they are inverted: isSoundOff true shows the sound
		// switch unchecked.
		soundSwitch.setChecked(!soundSettings.isSoundOff());
		vibrateSwitch.setChecked(!soundSettings.isVibrateOff());
	}

	public static void refreshByTime() {
		int hour = TimeUtil.getInstance().getHour();
		// Night window: hour 22 disables, hour 8 disables, hour 9 enables.
		if (22 <= hour || hour <= 8) {
			disableSwitches();
		} else {
			enableSwitches();
		}
	}

	/**
	 * True only in "just_night" mode during the night window; modes "open" and "close" always give
	 * false.
	 */
	public static boolean isJustNight() {
		int hour = TimeUtil.getInstance().getHour();
		return "just_night".equals(soundSettings.getUndisturb())
				&& (22 <= hour || hour <= 8);
	}

	@Override
	public void initData() {
		DialogHelper.initTitleBar(this, clickListener, 0,
				getString(R.string.xuqiuhexiaoxi), null, null, null, null);
		// The requirement switch only reflects its saved flag and is not touched by
		// do-not-disturb, so it is set before refreshSwitches.
		requirementSwitch.setChecked(!soundSettings.isRequirementOff());
		refreshSwitches();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void initListeners() {
		// Each switch gets its own listener class holding this activity.
		requirementSwitch.setOnChangedListener(new XianxiFirstSwitchListener(this));
		soundSwitch.setOnChangedListener(new XianxiSecondSwitchListener(this));
		vibrateSwitch.setOnChangedListener(new XianxiThirdSwitchListener(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yuying_bobao) {
			startActivity(new Intent(this, SettingSoundBroadcast.class));
		} else if (id == R.id.undisturb) {
			startActivity(new Intent(this, Settingguolen.class));
		}
	}
}
