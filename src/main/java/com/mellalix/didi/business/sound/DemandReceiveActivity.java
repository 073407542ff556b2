/*
 * A full-screen activity shown when a demand arrives. It wakes the device if locked, posts a
 * notification, and shows a non-cancelable two-button dialog reporting how many demand rids
 * BusinessApplication holds. Each new rid from the launching intent or a later one is added once,
 * and the count is refreshed. The View button opens DidiActivity and clears the rids, while Ignore
 * just closes. Pressing home or turning the screen off finishes it. On destroy it broadcasts
 * demand_receive_action so SoundReadPlayerService removes its floating window.
 */
package com.mellalix.didi.business.sound;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.msgcenter.NotificationHelper;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;
import com.mellalix.didi.business.view.TipsToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DemandReceiveActivity extends Activity{
	private Dialog dialog;
	/**
	 * Held only when the activity started behind the keyguard, and released in onDestroy.
	 */
	private PowerManager.WakeLock wakeLock;
	private ActivityManager activityManager = null;
	private Method removeTaskMethod;
	private TextView contentView;
	private ArrayList rids;
	private ScreenStateReceiver homeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		KeyguardManager manager = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE));
		if (manager.inKeyguardRestrictedInputMode()) { 
			// Behind the lock screen, these flags let the window dismiss a non-secure keyguard and
			// turn the screen on, and the wake lock keeps the screen on until onDestroy.
			window.getAttributes().flags|=WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
			window.getAttributes().flags|=WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			window.getAttributes().flags|=WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
			PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeLock");
			wakeLock.acquire();
			Log.i("dev","manager.inKeyguardRestrictedInputMode()="+manager.inKeyguardRestrictedInputMode());
		}
		//需求提示notification
	    NotificationHelper.getInstance().showNotification("您收到了1个需求", BusinessApplication.getInstance());
		//充满手机屏幕，此句代码要放到 setContentView 之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// showDialog must run first: the dialog's constructor assigns contentView, which the
		// setText below would otherwise hit as null.
		showDialog();
		registerReceivers();
		setupViews();
		Log.i("dev","DemandReceiveActivity_onCreate");
		// The count already includes any rid stored by registerReceivers.
		contentView.setText("您收到了"+BusinessApplication.getInstance().getMessages().size()+"个需求");
		/**
		 * 用反射 获取 ActivityManager 的 RemoveTask 方法
		 */
		try {
			// On failure the error is only logged and removeTaskMethod stays null.
			Class activityManagerClass = Class.forName("android.app.ActivityManager");
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			removeTaskMethod = activityManagerClass.getMethod("removeTask", int.class, int.class);
			removeTaskMethod.setAccessible(true); //开启访问权限
		} catch (ClassNotFoundException e) {
			Log.i("MyActivityManager","No Such Class Found Exception", e);
		} catch (Exception exception) {
			Log.i("MyActivityManager", "General Exception occurred", exception);
		}
	}
	public void showDialog(){
		dialog = new TwoButtonDialog(this, "","您收到了1个需求","查看", new OpenDidiListener(this),"忽略",new IgnoreListener(this));
	}
	/**
	 * homeReceiver is unregistered in onDestroy.
	 */
	public void registerReceivers() {
		//注册广播
		homeReceiver = new ScreenStateReceiver();
		IntentFilter systemFilter = new IntentFilter();
		systemFilter.addAction("demand_activity_reveiver");
		systemFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
		systemFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(homeReceiver, systemFilter);
		//处理intent
		rids = new ArrayList();
		String rid = getIntent().getStringExtra("rid");
		//保存rid
		if(rid!=null&&!"".equals(rid)&&!BusinessApplication.getInstance().getMessages().contains(rid)){
			BusinessApplication.getInstance().addMessage(rid);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("dev","onNewIntent");
		String rid=intent.getStringExtra("rid");
		Log.i("dev","rid2="+rid);
		if(rid!=null&&!"".equals(rid)&&!BusinessApplication.getInstance().getMessages().contains(rid)){
			BusinessApplication.getInstance().addMessage(rid);
		}
		Log.i("dev","rids.size()2="+rids.size());
		NotificationHelper.getInstance().showNotification("您收到了"+BusinessApplication.getInstance().getMessages().size()+"个需求", BusinessApplication.getInstance());
		contentView.setText("您收到了"+BusinessApplication.getInstance().getMessages().size()+"个需求");
	}
	public void setupViews() {
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The close broadcast makes SoundReadPlayerService hide its floating window and stop its
		// sound.
		sendCloseBroadcast();
		unregisterReceiver(homeReceiver);
		// A dialog still showing at destroy is dismissed so its window isn't leaked from a
		// finished activity.
		if (dialog instanceof TwoButtonDialog && ((TwoButtonDialog) dialog).alertDialog.isShowing()) {
			((TwoButtonDialog) dialog).alertDialog.dismiss();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		LoadingToast.cancelToast();
		TipsToast.cancelTips();
		System.gc();
	}

	/**
	 * SoundReadPlayerService hides its window on this action without reading the state extra.
	 */
	final void sendCloseBroadcast() {
	    Intent intent = new Intent("demand_receive_action");
	    intent.putExtra("state", true);
	    sendBroadcast(intent);
	}
	/**
	 * Only the inner alertDialog is ever shown; the AlertDialog this class extends just holds it.
	 * The constructor shows it before setting its window content, because an AlertDialog installs
	 * its own layout when first shown and would replace content set earlier. It also assigns the
	 * activity's contentView.
	 */
	class TwoButtonDialog extends AlertDialog {
		AlertDialog alertDialog;
		public TwoButtonDialog(Context context, String title, String content, String leftText, MenuItemListener leftListener, String rightText,
								MenuItemListener rightListener) {
			super(context);
			alertDialog = new AlertDialog.Builder(context).create();
			// Neither back nor an outside touch closes it, so the two buttons are the only way
			// out.
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.demand_dialog_for_two_button);
			contentView = (TextView) window.findViewById(R.id.tvDFCContent);
			contentView.setText(content);
			TextView tvDFCLeft = (TextView) window.findViewById(R.id.tvDFCLeft);
			tvDFCLeft.setText(leftText);
			tvDFCLeft.setOnClickListener(new LeftClickListener(this,leftListener));
			TextView tvDFCRight = (TextView) window.findViewById(R.id.tvDFCRight);
			tvDFCRight.setText(rightText);
			tvDFCRight.setOnClickListener(new RightClickListener(this,rightListener));
		 }
	}
	/**
	 * 接收Home键
	 */
	private class ScreenStateReceiver extends BroadcastReceiver {
		String SYSTEM_REASON="reason";
        String SYSTEM_HOME_KEY="homekey";//home key
        String SYSTEM_RECENT_APPS="recentapps";//long home key
		@Override
		public void onReceive(Context context, Intent intent) {
			// The home key finishes the activity, while a recent-apps press only sets a flag in
			// BusinessApplication.
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				//Home键
				String reason=intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					finish();
				}else if(TextUtils.equals(reason, SYSTEM_RECENT_APPS)){
					BusinessApplication.getInstance().setRecentApps(true);
				}
			}else
			//屏幕关闭
			if(action.equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i("dev","Intent.ACTION_SCREEN_OFF");
				finish();
			}else
			//屏幕点亮
			if(action.equals(Intent.ACTION_SCREEN_ON)) {
			}
		}
	}
}
