/*
 * Holds process-wide state for the app: a static instance, notification flags, a shared vibrator
 * and media player, and many small values kept in SharedPreferences. onCreate initializes the map
 * SDK and posts startRunnable after three seconds, and the package-private init methods set up
 * connection, push, sound and directory state. User and business profiles are stored as Java
 * serialization encoded in Base64 text, and they read back as null when absent or unreadable.
 * Vibration and sound set static flags and then post a delayed message to mainHandler.
 */
package com.mellalix.didi.business;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.bean.UserInfo2;
import com.mellalix.didi.business.center.BusinessCenterBean;
import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.util.MapHelper;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.push.PushHelper;
import com.mellalix.didi.business.xmpp.ChatRecord;
import com.mellalix.xmpp.core.helper.XmppFileHelper;
import com.mellalix.xmpp.core.manager.ConnectionManager;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessApplication extends Application implements CrashListener {
	
	/**
	 * Assigned in attachBaseContext and again in onCreate; static callers such as startVibrate and
	 * playSound dereference it.
	 */
	static BusinessApplication instance = null;
	
	private static ShopInfo locationBean = null;

	public static boolean debugMode = false;
	public static String sdCardPath;
	public static String deviceId;
	public static String userToken;

	/**
	 * Created when the class loads; sendDelayedMessage posts what 0 after a vibration and what 1
	 * after a sound, each 2000 ms later.
	 */
	public static Handler mainHandler = new FlagResetHandler();
	/**
	 * This class only ever sets these two flags to true; startVibrate and playSound skip their
	 * work while a flag is set.
	 */
	public static boolean vibrating = false;
	public static boolean playingSound = false;
	public static Vibrator vibrator;
	public static MediaPlayer mediaPlayer;
	SettingsPreferences notifyConfig;
	
	private Handler handler;
	
	private boolean firstUploadFlag;
/**
 * Maps a UserInfo2 id to its bean; every access synchronizes on the map itself.
 */
private Map objectCache = new HashMap();
private List pendingList = new ArrayList();
boolean dataReady = false;
	private ChatRecord xmppService = new ChatRecord();
	private boolean loggedIn = false;
	private boolean initialized = false;
	private boolean connected = false;
	private boolean running = false;
	/**
	 * A plain list with no locking; getMessages returns the live list, not a copy.
	 */
	private ArrayList messages = new ArrayList();
	private boolean active = false;
	ArrayList items = new ArrayList();
	long startTime = System.currentTimeMillis();
	public static String latitude, longitude, distance;
	private boolean floatWindowShown;
	/**
	 * Seconds since the epoch, set only when setScreenOff(true) runs, and 0 until then.
	 */
	private long lastLockTime;

	public boolean isFloatWindowShown() {
		return floatWindowShown;
	}

	public void setFloatWindowShown(boolean shown) {
		this.floatWindowShown = shown;
	}

	/** The app left for the recent-apps list; BaseActivity.onResume clears it. */
	public void setRecentApps(boolean recentApps) {
		// Kept in the connected field, so isConnected returns this flag rather than network state;
		// isNetworkConnected checks the network.
		setConnected(recentApps);
	}

	/** The main screen left by the double-back exit; DidiActivity.onStart clears it. */
	public void setExit(boolean exit) {
		// setExit and setDestroyed write the same initialized field, so either call overwrites the
		// value the other stored.
		setInitialized(exit);
	}

	public void setDestroyed(boolean destroyed) {
		setInitialized(destroyed);
	}

	/** The home key ("ishomekey"); BaseActivity.onStart clears it. */
	public void setHomeKeyPressed(boolean homeKeyPressed) {
		// Kept in loggedIn, so isLoggedIn reports the home-key flag.
		setLoggedIn(homeKeyPressed);
	}

	/** The screen going off stamps the lock time (seconds) that DidiActivity measures against. */
	public void setScreenOff(boolean screenOff) {
		// Kept in running, so isRunning reports the screen-off flag.
		setRunning(screenOff);
		if (screenOff)
			lastLockTime = System.currentTimeMillis() / 1000;
	}

	public long getLastLockTime() {
		return lastLockTime;
	}

	/** The open/background-run state of the stored merchant, as posted to merchant/write. */
	public HashMap getMerchantParams() {
		// isopened falls back to "0" when there is no stored user or its value is null; isbgrun is
		// "0" when the requirement setting is off and "1" otherwise.
		HashMap params = new HashMap();
		UserInfo user = getUserInfo();
		params.put("isopened", user != null && user.getIsOpened() != null ? user.getIsOpened() : "0");
		params.put("isbgrun", getNotifyConfig().isRequirementOff() ? "0" : "1");
		return params;
	}

	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void clearMessages() {
		messages.clear();
	}
	
	public void addMessage(String message) {
		messages.add(message);
	}
	
	public ArrayList getMessages() {
		return messages;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	public void setDataReady(boolean ready) {
		this.dataReady = ready;
	}
	
	public boolean isDataReady() {
		return dataReady;
	}

	public SettingsPreferences getNotifyConfig() {
		// Created on first use and reused afterwards.
		if (notifyConfig == null)
			notifyConfig = new SettingsPreferences(this);
		return notifyConfig;
	}
	
	public List getPendingList() {
		return pendingList;
	}
	
	public void setPendingList(List pendingList) {
		this.pendingList = pendingList;
	}
	

	/** Set as soon as the context is attached: a host may create manifest receivers before onCreate. */
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		instance = this;
		handler = new Handler();
		// startRunnable, an AppInitTask built with this instance, runs on the main thread 3000 ms
		// after startup.
		handler.postDelayed(startRunnable, 3000);
	}

	public void onTerminate() {
		super.onTerminate();
	}
	final void initConnectionConfig() {
		ConnectionManager.DEBUG_LOG = false;
		ConnectionManager.host = "www.chat-server.example";
		ConnectionManager.port = 6222;
	}
	


	final void initPush() {
		PushHelper.setDebugMode(false);
		PushHelper.init(instance);
	}

	final void createAppDirectory() {
		
		File f = new File(XmppFileHelper.getSDCardPath() + File.separator + "appdata/");
		// A plain file with the directory's name is deleted first, because mkdirs cannot create a
		// directory over it.
		if(f.isFile()) f.delete();
		if ( !f.exists() ) { f.mkdirs(); }
		
	}
	
	public static BusinessApplication getInstance(){
		return instance;
	}
	/**
	 * Reflects only the last setFirstUploadFlag call in this process; isFirstUpload reads the
	 * stored value instead and returns true when nothing was saved.
	 */
	public boolean isFirstUploadFlag() {
		return firstUploadFlag;
	}
	
	public void setFirstUploadFlag(boolean firstUploadFlag) {
		this.firstUploadFlag = firstUploadFlag;
		// commit writes synchronously, so the value is saved before the method returns.
		SharedPreferences sp = this.getSharedPreferences("firstupload",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("firstupload", firstUploadFlag);
		editor.commit();
	}
	
	public boolean isFirstUpload() {

		SharedPreferences sp = this.getSharedPreferences("firstupload",
				Context.MODE_PRIVATE);
		return sp.getBoolean("firstupload", true);
	}
	public static void setLocationBean(ShopInfo locationBean) {
	    // A string literal is interned, so both accessors lock on the same object.
	    synchronized ("location_bean") {
	        BusinessApplication.locationBean = locationBean;
	    }
	}
	
	public static ShopInfo getLocationBean() {
	    synchronized ("location_bean") {
	        return locationBean;
	    }
	}
	public static BusinessApplication getApp(){
		return instance;
	}
	
    public void saveIdentifyingCode(String code) {
        SharedPreferences sp = this.getSharedPreferences("identifying_code", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("code", code);
        editor.commit();
    }
    
    public String getIdentifyingCode(){
        SharedPreferences sp = this.getSharedPreferences("identifying_code", Context.MODE_PRIVATE);
        return sp.getString("code", "");
    }
    
    public void saveUpdateTime(){
        
        SharedPreferences sp = this.getSharedPreferences("update_time", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // TimeUtil.currentTime is stored as an int; getUpdateTime returns 0 when nothing was
        // saved.
        editor.putInt("up_time", TimeUtil.currentTime());
        editor.commit();
    }
    
    public int getUpdateTime(){

        SharedPreferences sp = this.getSharedPreferences("update_time", Context.MODE_PRIVATE);
        return sp.getInt("up_time", 0);
    }
    
    public void saveMobile(String mobile){
        SharedPreferences sp = this.getSharedPreferences("success_mobile", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("mobile", mobile);
        editor.commit();
    }
    public void savePassword(String password){
        SharedPreferences sp = this.getSharedPreferences("success_password", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("password", password);
        editor.commit();
    }
    public String getMobile(){

        SharedPreferences sp = this.getSharedPreferences("success_mobile", Context.MODE_PRIVATE);
        return sp.getString("mobile", "");
    }
    

	/**
	 * A null bean is ignored, and a bean with an id already in the map replaces the earlier entry.
	 */
	public void cacheBean(UserInfo2 bean) {
		if(bean != null) {
			synchronized(objectCache) {
				objectCache.put(bean.getId(), bean);
			}
		}
	}

	public UserInfo2 getCachedBean(String id) {
		if(id == null) return null;
		synchronized(objectCache) {
			return (UserInfo2)objectCache.get(id);
		}
	}


    @Override
    public void onCrash() {
    }
    
    /**
     * An instance field, so it already exists when onCreate posts it.
     */
    final Runnable startRunnable = new AppInitTask(BusinessApplication.this);
    static final String CONFIG_NAME = "base64"; 
    /**
     * Serializes the object, Base64-encodes the bytes and stores the text under user_info; an
     * IOException leaves the previous value in place.
     */
    public void saveUserInfo (UserInfo sset){
        SharedPreferences sp = this.getSharedPreferences(
                CONFIG_NAME, Context.MODE_PRIVATE);
        try {
            //第1步：使用ByteArrayOutputStream保存对象
            ByteArrayOutputStream baos= new ByteArrayOutputStream();
            ObjectOutputStream oos= new ObjectOutputStream(baos);
            oos.writeObject(sset);
            //第2步：使用base64转码
            byte[] elements= baos.toByteArray();
            byte[] code = Base64.encodeBase64(elements);
            //强调：千万不可以使用baos.toByteArray().toString()来获得baos的字符串表现形式，
            //这是一个对象，不是内容！
            String temp = new String(code);
            Editor editor = sp.edit();
            editor.putString("user_info", temp);
            editor.commit(); 
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Before any save or after clearUserInfo, the stored text is empty and decodes to zero bytes.
     * The ObjectInputStream constructor then throws on the missing stream header, and the method
     * returns null; any other decode or cast failure also yields null.
     */
    public UserInfo getUserInfo (){
    	UserInfo userInfo = null;
        try {
            SharedPreferences sp = this.getSharedPreferences(
                    CONFIG_NAME, Context.MODE_PRIVATE);
            String temp = sp.getString("user_info", "");
            //第1步：base64解码
           byte[] code = temp.getBytes();
           byte[] deCode = Base64.decodeBase64(code);
           //第2步：读出bytes数组中的对象
           ByteArrayInputStream bais= new ByteArrayInputStream(deCode);
           ObjectInputStream ois= new ObjectInputStream(bais);
            userInfo = (UserInfo)ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }
    
    /**
     * Stores an empty string instead of removing the key, and getUserInfo turns that into null.
     */
    public void clearUserInfo (){
        SharedPreferences sp = this.getSharedPreferences(
                CONFIG_NAME, Context.MODE_PRIVATE);
        
        Editor editor = sp.edit();
        editor.putString("user_info", "");
        editor.commit(); 
    }
    
    public void resetTixianTime (){
        SharedPreferences sp = this.getSharedPreferences("tixian_time", Context.MODE_PRIVATE);
        
        Editor editor = sp.edit();
        // Stored as the string "0", not as a number.
        editor.putString("tixian_time", "0");
        editor.commit(); 
    }
    
	static final String BUSINESS_CONFIG = "base64_2"; 
	 
    /**
     * Uses the same scheme as saveUserInfo, in the base64_2 file under business_info; an
     * IOException is also logged under the "personal" tag.
     */
    public void saveBusinessInfo (BusinessCenterBean sset){
    	 SharedPreferences sp = this.getSharedPreferences(
                 BUSINESS_CONFIG, Context.MODE_PRIVATE);
        try {
            //第1步：使用ByteArrayOutputStream保存对象
            ByteArrayOutputStream baos= new ByteArrayOutputStream();
            ObjectOutputStream oos= new ObjectOutputStream(baos);
            oos.writeObject(sset);
            //第2步：使用base64转码
            byte[] elements= baos.toByteArray();
            byte[] code = Base64.encodeBase64(elements);
            //强调：千万不可以使用baos.toByteArray().toString()来获得baos的字符串表现形式，
            //这是一个对象，不是内容！
            String temp = new String(code);
            Editor editor = sp.edit();
            editor.putString("business_info", temp);
            editor.commit(); 
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("personal", e.getMessage());
        }
    }
    
    /**
     * Like getUserInfo, returns null when nothing is stored or the data cannot be read back.
     */
    public BusinessCenterBean getBusinessInfo (){
    	BusinessCenterBean userInfo = null;
        try {
            SharedPreferences sp = this.getSharedPreferences(
            		BUSINESS_CONFIG, Context.MODE_PRIVATE);
            String temp = sp.getString("business_info", "");
            //第1步：base64解码
           byte[] code = temp.getBytes();
           byte[] deCode = Base64.decodeBase64(code);
           //第2步：读出bytes数组中的对象
           ByteArrayInputStream bais= new ByteArrayInputStream(deCode);
           ObjectInputStream ois= new ObjectInputStream(bais);
            userInfo = (BusinessCenterBean)ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }
    
    public void clearBusinessInfo (){
        SharedPreferences sp = this.getSharedPreferences(
        		BUSINESS_CONFIG, Context.MODE_PRIVATE);
        
        Editor editor = sp.edit();
        editor.putString("business_info", "");
        editor.commit(); 
    }
    
    public void saveVersionNumber(String number){
        SharedPreferences sp = this.getSharedPreferences("version_number", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("number", number);
        editor.commit(); 
    }
    
    /**
     * Falls back to "1.0" when the package info cannot be read or has no version name.
     */
    public String getVersionName() { 
        PackageManager packageManager = getPackageManager(); 
        PackageInfo packInfo = null; 
        try { 
         packInfo = packageManager.getPackageInfo(getPackageName(), 0); 
        } catch (Exception e) { 
        } 
        String version = null; 
        
        if (packInfo != null) { 
         version = packInfo.versionName; 
        } 
        return version == null ? "1.0" : version; 
    } 

	   public String getLoginToken(){
	    	
	    	SharedPreferences sp = this.getSharedPreferences("logintoken", Context.MODE_PRIVATE);
	    	return sp.getString("logintoken", "");
	    	
	    }
	   
	   public void saveLoginToken(String token){
	    	SharedPreferences sp = this.getSharedPreferences("logintoken", Context.MODE_PRIVATE);
	    	Editor editor = sp.edit();
	    	editor.putString("logintoken", token);
	    	editor.commit();
	    }
	
	

	final void initSound() {

		if (vibrator == null)
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// The player is prepared once from R.raw.sound and kept for reuse; if setup throws
		// IOException it stays null, and playSound then does nothing.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor afd = getResources().openRawResourceFd(
					R.raw.sound);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				mediaPlayer.prepare();
				afd.close();
				mediaPlayer.setLooping(false);
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When mainHandler is null the message is dropped silently.
	 */
	public static void sendDelayedMessage(int what, long delay) {

		if (mainHandler == null) {
 		} else {
			Message msg = mainHandler.obtainMessage();
			msg.what = what;
			mainHandler.sendMessageDelayed(msg, delay);
		}
	}


	public static void startVibrate() {

		// Fetched through the instance in case initSound has not run yet.
		if (vibrator == null)
			vibrator = (Vibrator) getInstance().getApplicationContext()
					.getSystemService(VIBRATOR_SERVICE);

		// Vibrates for 200 ms only when not already vibrating and vibration is enabled; otherwise,
		// including a second call while vibrating, it cancels the vibrator.
		if ((!vibrating) && !getInstance().getNotifyConfig().isVibrateOff()) {
			vibrating = true;
			vibrator.vibrate(200);
			sendDelayedMessage(0, 2000);
		} else {
			vibrator.cancel();
		}
	}

	public static void playSound() {

		// Skipped while a sound is flagged as playing, when sound is turned off, or when initSound
		// failed to create the player.
		if ((!playingSound) && !getInstance().getNotifyConfig().isSoundOff()
				&& mediaPlayer != null) {

			// A playing MediaPlayer must be stopped and prepared again before start can replay the
			// sound from the beginning.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			playingSound = true;
			mediaPlayer.start();
			sendDelayedMessage(1, 2000);
		}

	}
	

	
	 /**
     * 判断是否存在网络连接
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Requires both isAvailable and isConnected, whereas NetworkUtil checks only availability.
        if (info != null && info.isAvailable() && info.isConnected()) {
            return true;
        }

        return false;
    }
	 
	 /**
     * 开始定位
     */
	public void startLocating() {
		    // Location results arrive through a LocationBroadcastListener bound to this
		    // application.
		    MapHelper.requestLocation(getApplicationContext(), 2000,
             new LocationBroadcastListener(this));
	}
	
	
}
