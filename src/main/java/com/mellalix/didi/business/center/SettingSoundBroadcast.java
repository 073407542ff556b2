/*
 * Voice broadcast picker that marks one of man, woman or close with a visible check icon, based on
 * the stored setting. It locks all three rows while do-not-disturb applies, and selection itself
 * is handled by listener classes that hold this activity. The icons are static so that
 * showCloseVoice can be called without an instance. onDestroy clears them and releases any
 * MediaPlayer.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.security.TimeUtil;

public class SettingSoundBroadcast extends BaseActivity {

	private LinearLayout manLayout, closeLayout, womanLayout;
	/**
	 * These icons are static so the public static showCloseVoice works without an instance. They
	 * refer to the views of the most recently created screen until that screen is destroyed.
	 */
	static ImageView manIcon, womanIcon;
	private static ImageView closeIcon;
	MediaPlayer player;
	/**
	 * Read from the application's notification config each time an instance is created.
	 */
	SettingsPreferences soundSettings = BusinessApplication.getInstance().getNotifyConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsoundbroadcast);
		super.initAll();
	}

	@Override
	public void initViews() {
		manLayout = (LinearLayout) findViewById(R.id.soundbroadcast_man);
		closeLayout = (LinearLayout) findViewById(R.id.soundbroadcast_close);
		womanLayout = (LinearLayout) findViewById(R.id.soundbroadcast_woman);
		closeIcon = (ImageView) findViewById(R.id.release_preferential_next_select_6);
		manIcon = (ImageView) findViewById(R.id.release_preferential_next_select_4);
		womanIcon = (ImageView) findViewById(R.id.release_preferential_next_select_5);
	}

	@Override
	public void initData() {
		DialogHelper.initTitleBar(this, clickListener, 0, getString(R.string.yuyinbobao), null, null, null,
				null);
		// The saved voice is marked first. updateClickable may then override it with the close
		// icon when do-not-disturb is in effect.
		selectSavedVoice();
		updateClickable();
	}

	/**
	 * A stored value other than "man", "close" or "woman" leaves the icons as the layout set them.
	 * The stored value must not be null.
	 */
	private void selectSavedVoice() {
		String voice = soundSettings.getSoundBroadcast();
		if (voice.equals("man")) {
			showManVoice();
		} else if (voice.equals("close")) {
			showCloseVoice();
		} else if (voice.equals("woman")) {
			showWomanVoice();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();// 返回
		}
	};

	@Override
	public void initListeners() {
		manLayout.setOnClickListener(new ManSoundClickListener(this));
		closeLayout.setOnClickListener(new CloseSoundClickListener(this));
		womanLayout.setOnClickListener(new SoundBroadcastClickListener(this));
	}

	final void showManVoice() {
		manIcon.setVisibility(View.VISIBLE);
		womanIcon.setVisibility(View.GONE);
		closeIcon.setVisibility(View.GONE);
	}

	/**
	 * Returns silently when no picker screen holds the icons. The three icons are set and cleared
	 * together, so checking one is enough.
	 */
	public static void showCloseVoice() {
		if (closeIcon == null) {
			return;
		}
		closeIcon.setVisibility(View.VISIBLE);
		womanIcon.setVisibility(View.GONE);
		manIcon.setVisibility(View.GONE);
	}

	final void showWomanVoice() {
		womanIcon.setVisibility(View.VISIBLE);
		closeIcon.setVisibility(View.GONE);
		manIcon.setVisibility(View.GONE);
	}

	/**
	 * Undisturb "open" locks the rows and shows close, and "close" unlocks them. Any other value
	 * decides by hour: 22 and 23 and 0 through 8 lock, so hour 8 locks while 9 and 21 unlock.
	 * Unlocking leaves the current icon unchanged.
	 */
	public void updateClickable() {
		if ("open".equals(soundSettings.getUndisturb())) {
			manLayout.setClickable(false);
			closeLayout.setClickable(false);
			womanLayout.setClickable(false);
			showCloseVoice();
		} else if ("close".equals(soundSettings.getUndisturb())) {
			manLayout.setClickable(true);
			closeLayout.setClickable(true);
			womanLayout.setClickable(true);
		} else {
			int hour = TimeUtil.getInstance().getHour();
			if (22 <= hour || hour <= 8) {
				manLayout.setClickable(false);
				closeLayout.setClickable(false);
				womanLayout.setClickable(false);
				showCloseVoice();
			} else {
				manLayout.setClickable(true);
				closeLayout.setClickable(true);
				womanLayout.setClickable(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the static icons if they still belong to this screen.
		if (closeIcon != null && closeIcon == findViewById(R.id.release_preferential_next_select_6)) {
			closeIcon = null;
			manIcon = null;
			womanIcon = null;
		}
		super.onDestroy();
		// The player is stopped and released only here, after the base class teardown.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
