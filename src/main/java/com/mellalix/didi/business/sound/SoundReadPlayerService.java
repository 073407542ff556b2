/*
 * Announces each new demand with sound and, for the bell, a floating window. Every start command
 * brings a player_sid and an optional demand_rid, and the rid is counted once in
 * BusinessApplication. The sid picks either the bell or the man or woman voice clip set in
 * preferences. The bell also wakes the screen under the keyguard, shows the window and, when sound
 * is on, runs a 30-second timer. Nothing plays in undisturb or isJustNight mode. hideFloatWindow
 * tears down window, sound and wake lock together on home, screen off, demand_receive_action or
 * destruction; a timed-out bell or failed voice clip schedules dismissTask 3 seconds later.
 */
package com.mellalix.didi.business.sound;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.SettingXianxi;
import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.msgcenter.NotificationHelper;
import com.mellalix.didi.business.util.ChatSettings;

import java.util.List;

public class SoundReadPlayerService extends Service {
    /**
     * Read once in onCreate. The bell window is placed a quarter of this height from the top, for
     * example 480 px on a 1920 px screen.
     */
    private int screenHeight;
    private SystemEventReceiver systemReceiver;
    /**
     * Inflated once and reused. Whether it is attached is tracked by BusinessApplication's
     * float-window flag, not by this service.
     */
    View floatView;
    TextView messageView;
    private PlaybackTimer timer;
    MediaPlayer player = null;
    SettingsPreferences voiceConfig;
    WindowManager windowManager;
    Intent lastIntent;
    boolean started = false;
    String playerSid;
    private String demandRid;
    private PowerManager.WakeLock wakeLock;
    @Override
    public void onCreate() {
        super.onCreate();
        floatView = LayoutInflater.from(BusinessApplication.getInstance()).inflate(R.layout.demand_dialog_for_two_button, null);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        voiceConfig = new SettingsPreferences(this);
        systemReceiver=new SystemEventReceiver();
        // getScreenHeight reads windowManager, so it must come after the assignment above.
        screenHeight=getScreenHeight();
        setupViews();
        registerReceivers();
    }

    private void registerReceivers() {
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction("demand_receive_action");
        systemFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
        systemFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(systemReceiver, systemFilter);
    }
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    private void setupViews() {
        TextView tvDFCLeft = (TextView) floatView.findViewById(R.id.tvDFCLeft);
        tvDFCLeft.setText("查看");
        tvDFCLeft.setOnClickListener(new OpenDidiClickListener(this));
        TextView tvDFCRight = (TextView) floatView.findViewById(R.id.tvDFCRight);
        tvDFCRight.setText("忽略");
        tvDFCRight.setOnClickListener(new PlayerToggleClickListener(this));
        messageView = (TextView) floatView.findViewById(R.id.tvDFCContent);
    }

    public IBinder onBind(Intent intent) { return null; }
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no sid, so the service just stops.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand( intent, flags, startId);
        }
        lastIntent = intent;

        // 记录当前播放的sid
        playerSid = intent.getStringExtra("player_sid");
        demandRid=intent.getStringExtra("demand_rid");
        
        Log.i("dev", "sid="+playerSid);
        
        // 无效播放，停止自身
        final boolean idIsValid = playerSid != null && !"".equals(playerSid);
        final boolean isBackgroundPlayer = "background_sound".equals(playerSid);
        if (!idIsValid && !isBackgroundPlayer){
            stopSelf();
            return super.onStartCommand( intent, flags, startId);
        }
        Log.i("ww", "rid="+demandRid);
        Log.i("ww", "BusinessApplication.getInstance().getMessages().contains(rid)="+BusinessApplication.getInstance().getMessages().contains(demandRid));
        // A new rid is added once and the window text is updated; a repeated or missing rid leaves
        // the count unchanged.
        if(demandRid!=null&&!"".equals(demandRid)&&!BusinessApplication.getInstance().getMessages().contains(demandRid)){
        	BusinessApplication.getInstance().addMessage(demandRid);
        	messageView.setText("您收到"+BusinessApplication.getInstance().getMessages().size()+"个新需求");
        }
        // Cancels a stop scheduled by an earlier playback, so a demand arriving within those 3
        // seconds isn't cut short.
        handler.removeCallbacks(dismissTask);
        startPlayback(isBackgroundPlayer);
        return super.onStartCommand( intent, flags, startId);
    }
    private void startPlayback(boolean bell) {
        // Returns before any sound, wake lock or window when undisturb is "open" or isJustNight()
        // is true; the rid was still counted.
        if ("open".equals(BusinessApplication.getInstance().getNotifyConfig().getUndisturb())
                || SettingXianxi.isJustNight()) { return; }

        // A sound still playing is stopped and released first, so only one player exists at a
        // time.
        if (player != null && player.isPlaying()) {
            if (bell) {
                stopPlayer();
                playBell();
            } else {
                stopPlayer();
                playVoice();
            }

        } else {
            if (bell) {
                playBell();
            } else {
                playVoice();
            }                           
        }
    }
    public void onDestroy() {
        super.onDestroy();
    	// Unregisters the receiver, then hideFloatWindow removes the window, frees the player and
    	// releases the wake lock.
    	unregisterReceiver(systemReceiver);
    	hideFloatWindow();
    }

    // 重新启动计时器
    public void startTimer(long duration) {
        // Cancelling the old timer keeps only one countdown alive; without it, an earlier timer
        // could release a later player.
        if (timer != null) timer.cancel();
        timer = new PlaybackTimer(duration, 1000);
        timer.start();
    }

    private synchronized void playBell() {
    	int raw=getResources().getIdentifier("demand_bell","raw",getPackageName());
        player = MediaPlayer.create(getApplicationContext(), raw);
        //唤醒屏幕
		acquireWakeLock();
		showFloatWindow(screenHeight/4);
        // Wake-up and window happen even with no player or the sound setting off; then no timer
        // runs and nothing plays.
        if (player != null && !voiceConfig.isSoundOff()) {
        	// When the 30,000 ms countdown ends, PlaybackTimer releases the player and schedules
        	// dismissTask 3 s later.
        	startTimer(30 * 1000);
            //播放
            player.setOnPreparedListener(new ServicePreparedListener(this));
            player.setOnCompletionListener(new LoopCompletionListener(this));
            player.setOnErrorListener(new ResetErrorListener(this));
            // The playing flag is set before start and cleared again if start throws.
            ChatSettings.setSoundPlaying(getApplicationContext(), true);
            try { player.start(); } catch (Exception e) {
                ChatSettings.setSoundPlaying(getApplicationContext(), false);
                e.printStackTrace();
            }
        }
    }

    /**
     * 语音
     */
    private void playVoice() {
        String sound = null;
        // Only "man" or "woman" produce a clip name, demand_man or demand_woman. Any other setting
        // plays nothing and schedules dismissTask.
        if (voiceConfig.getSoundBroadcast().equals("man")) {
            sound = "man";
        } else if(voiceConfig.getSoundBroadcast().equals("woman")) {
            sound = "woman";
        }else{
        	//男女都不播放
        	releasePlayerAndDelay();
        	return;
        }
        int audio = getResources().getIdentifier("demand_"+sound,"raw",getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        if(audio==0){
        	//文件不存在
        	releasePlayerAndDelay();
        }else{
        	// Unlike the bell, the voice path acquires no wake lock, shows no window, starts no
        	// timer and ignores isSoundOff.
        	player = MediaPlayer.create(getApplicationContext(), audio);
        	if (player == null) {
        		releasePlayerAndDelay();
        		return;
        	}
        	player.setOnPreparedListener(new PlayerPreparedListener(this));
	        player.setOnCompletionListener(new PlayerCompletionListener(this));
	        player.setOnErrorListener(new PlayerErrorListener(this));

	        ChatSettings.setSoundPlaying(getApplicationContext(), true);
	        try { player.start(); } catch (Exception e) {
	            ChatSettings.setSoundPlaying(getApplicationContext(), false);
	            e.printStackTrace();
	        }
        }
    }

    /**
     * Created with the service on the main thread, so dismissTask runs there.
     */
    Handler handler = new Handler();
    Runnable dismissTask = new ServiceStopRunnable(this);

    final void releasePlayerAndDelay() {
        // Releases the player without stopping it, then runs dismissTask after 3000 ms unless a
        // new start command removes it first.
        if (player != null) {
            player.release();
            player = null;
        }
        handler.postDelayed(dismissTask, 3000L);
    }

    final void stopPlayer() {
        // player is nulled after release, so a second call, or one with no player, does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void showFloatWindow(int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_PHONE places the view over other apps. Because it is not focusable and not
        // touch-modal, keys go elsewhere and touches outside the view reach the windows beneath.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        		|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = y;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The first entry is the most recent task, so its top activity decides whether
        // DidiActivity is in front; if it is, no window is shown.
        List<RunningTaskInfo> running = am.getRunningTasks(1000);
        Log.i("wo", "running.size()="+running.size());
        boolean isDidiTopActivity=false;
        if(running.size()>0){
        	RunningTaskInfo info = running.get(0);
        	if(info != null && info.topActivity != null) {
            Log.i("dev", "info.topActivity.getClassName()="+info.topActivity.getClassName());
        		isDidiTopActivity= ("com.mellalix.didi.business.center.DidiActivity".equals(info.topActivity.getClassName()));
        	}
        }
		if(!isDidiTopActivity){
			// DidiActivity不在最上层
			// 展示悬浮框
			if(BusinessApplication.getInstance().isFloatWindowShown()){
				messageView.setText("您收到"+BusinessApplication.getInstance().getMessages().size()+"个新需求");
	        } else {
				windowManager.addView(floatView, params);
				BusinessApplication.getInstance().setFloatWindowShown(true);
	        }
		}
    }

    final void hideFloatWindow() {
        ChatSettings.setSoundPlaying(getApplicationContext(), false);
        // 移除悬浮框
        if (windowManager != null && BusinessApplication.getInstance().isFloatWindowShown()) {
            windowManager.removeView(floatView);
        }
        // 停止播放
        stopPlayer();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        BusinessApplication.getInstance().setFloatWindowShown(false);
    }

    class PlaybackTimer extends CountDownTimer {
        /**
         * Ticks are ignored; only onFinish matters.
         */
        public PlaybackTimer(long T, long I) { super(T, I); }
        public void onTick(long untilFinished) { }
        public void onFinish() {
            ChatSettings.setSoundPlaying(getApplicationContext(), false);
            releasePlayerAndDelay();
        }
    }
    
	/**
	 * Only while the keyguard is up: wakes the screen and posts the count notification. A new wake
	 * lock is created each time and held until the window is hidden.
	 */
	private void acquireWakeLock() {
		KeyguardManager manager = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE));
		if (manager.inKeyguardRestrictedInputMode()) { 
			PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// An earlier lock is released before being replaced so it isn't left held with no
			// reference.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeLock");
			wakeLock.acquire();
			Log.i("dev","manager.inKeyguardRestrictedInputMode()="+manager.inKeyguardRestrictedInputMode());
			 NotificationHelper.getInstance().showNotification("您收到了"+BusinessApplication.getInstance().getMessages().size()+"个新需求", getApplicationContext());
		}
	}
	private class SystemEventReceiver extends BroadcastReceiver{
		String SYSTEM_REASON="reason";
        String SYSTEM_HOME_KEY="homekey";//home key
        String SYSTEM_RECENT_APPS="recentapps";//long home key
		@Override
		public void onReceive(Context context, Intent intent) {
			// The home key and screen off hide the window and stop sound, as does
			// demand_receive_action from DemandReceiveActivity; recent apps only sets a flag.
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				//Home键
				String reason=intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					hideFloatWindow();
				}else if(TextUtils.equals(reason, SYSTEM_RECENT_APPS)){
					BusinessApplication.getInstance().setRecentApps(true);
				}
			}else
			//屏幕关闭
			if(action.equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i("dev","Intent.ACTION_SCREEN_OFF");
				hideFloatWindow();
			}else
			//屏幕点亮
			if(action.equals(Intent.ACTION_SCREEN_ON)) {
			}else
			//接收到广播
			if(action.equals("demand_receive_action")) {
				hideFloatWindow();
			}
		}
	}
}
