/*
 * Reacts to incoming demand packets for the message center. A cancel or finish action removes the
 * matching message. A release action starts a spoken alert and optional vibration through
 * startBackgroundReader, unless the notifier reports requirement alerts switched off. Any other
 * action is ignored.
 */
package com.mellalix.didi.business.msgcenter;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.sound.DemandReceiveActivity;
import com.mellalix.didi.business.sound.SoundReadLauncher;
import com.mellalix.didi.business.sound.SoundReadPlayerService;
import com.mellalix.didi.business.xmpp.DemandIQ;
import com.mellalix.didi.business.xmpp.DemandManager;

class NewDemandListener implements DemandManager.DemandListener {

	/** 所持有的消息中心对象 */
	final MsgCenter owner;

	/** 构造 */
	NewDemandListener(MsgCenter m) {
		this.owner = m;
	}

	/**
	 * 新消息回调
	 */
	@Override
	public void onDemand(DemandIQ demand) {
		if((demand.getAction() == DemandIQ.DemandAction.ACTION_CANCEL)
				|| (demand.getAction() == DemandIQ.DemandAction.ACTION_FINISH)) {
			// 删除需求消息
			String demandId = demand.getDemandId();
			// The user id is the part of the from address before the first underscore, e.g.
			// "42_abc" gives "42"; an address with no underscore yields the whole string.
			String userId = demand.getFrom().split("_")[0];
			owner.removeMsg(demandId, userId, demandId);
		}
		else {
			if (!owner.notifier.isRequirementOff()) {
				// 判断是否含有发布需求
				if(demand.getAction() == DemandIQ.DemandAction.ACTION_RELEASE) {
					Log.i("wu", "----------------------getNewDemand");
					Log.i("wu", "----------------------over");
					Log.i("wu", "BusinessApplication.getApplication().getIsback()="
							+ BusinessApplication.getInstance().isInitialized());
					Log.i("wu", "BusinessApplication.getApplication().getIshomekey()="
							+ BusinessApplication.getInstance().isLoggedIn());
					startBackgroundReader(demand.getDemandId());
				}
			}
		}
	}

	private void startBackgroundReader(String demandId) {
		KeyguardManager mKeyguardManager = (KeyguardManager) BusinessApplication
				.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
		// SoundReadLauncher is used only when all four application flags are false, the screen is
		// not locked and no DemandReceiveActivity is on the stack; otherwise the demand goes to
		// SoundReadPlayerService and the prompt activity.
		if (!BusinessApplication.getInstance().isInitialized()
				&& !BusinessApplication.getInstance().isLoggedIn()
				&& !BusinessApplication.getInstance().isConnected()
				&& !BusinessApplication.getInstance().isRunning()
				&& !mKeyguardManager.inKeyguardRestrictedInputMode()
				&& !ActivityStack.getInstance().containsClass(
						DemandReceiveActivity.class)) {
			SoundReadLauncher.start(BusinessApplication
					.getInstance(), "0");
			// In both branches, vibration depends on the vibrate-off setting.
			if (!new SettingsPreferences(BusinessApplication
					.getInstance()).isVibrateOff()) {
				BusinessApplication.startVibrate();
			}
		} else {
			Log.i("wu", "processBackgroundVoiceReader");

			// 启动或打开声音播放队列
			synchronized (this) {
				// Runs under this listener's lock, so demands arriving on different threads send
				// their service and prompt intents one pair at a time.
				Intent intent = new Intent();
				intent.setClass(BusinessApplication.getInstance(),
						SoundReadPlayerService.class);
				intent.putExtra("player_sid", "background_sound");
				intent.putExtra("demand_rid", demandId);
				BusinessApplication.getInstance().startService(intent);
				// the full-screen prompt; once open, later demands reach it through onNewIntent
				Intent prompt = new Intent(BusinessApplication.getInstance(), DemandReceiveActivity.class);
				prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				BusinessApplication.getInstance().startActivity(prompt.putExtra("rid", demandId));
			}
			if (!new SettingsPreferences(BusinessApplication
					.getInstance()).isVibrateOff()) {
				BusinessApplication.startVibrate();
			}
		}
	}
}
