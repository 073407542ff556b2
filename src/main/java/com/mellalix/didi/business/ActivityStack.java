/*
 * Keeps a process-wide stack of weak references to Activities so screens can be checked, removed
 * or finished in bulk. It also holds the session helpers for XMPP login with push registration,
 * logout, restart and the forced-upgrade dialog. All state is static and shared by the singleton
 * and the static methods. getInstance must run before hasActivity, containsClass, remove,
 * finishLast or finishAll touch the stack. logout starts Login at once and posts LogoutTask, which
 * calls finishAll, 200 ms later; logoutAndCleanup does the teardown synchronously without opening
 * Login.
 */
package com.mellalix.didi.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.push.PushHelper;
import com.mellalix.didi.business.util.MapHelper;
import com.mellalix.didi.business.xmpp.MessageSender;
import com.mellalix.didi.business.xmpp.XmppPrefs;
import com.mellalix.xmpp.core.login.XmppLogin;
import com.mellalix.xmpp.core.manager.LoginManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * 管理Activity基本栈 实现《添加》《移除》《结束》指定Active ,《结束》当前Activity并获取下一个当前的Active
 * 
 */

public class ActivityStack {

	/**
	 * Holds WeakReferences so the stack never keeps a destroyed screen in memory; any entry may be
	 * cleared by the collector, which is why every reader checks get() for null.
	 */
	private static Stack activityStack;
	private static ActivityStack instance;
	/**
	 * Most recently pushed entry, also overwritten by finishLast and by each step of finishAll.
	 */
	private static WeakReference lastActivity = null;

	private ActivityStack() {
	}

	/**
	 * 单例
	 */
	public static ActivityStack getInstance() {
		// Lazy and unsynchronized; the stack is created together with the instance so later reads
		// find it non-null.
		if (instance == null) {
			instance = new ActivityStack();
			activityStack = new Stack();
		}
		return instance;
	}

	/**
	 * 将当前Activity推入栈中
	 * 
	 * @param activity
	 */
	public void push(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack();
		}
		lastActivity = new WeakReference(activity);
		activityStack.add(lastActivity);
	}

	/**
	 * 检测该activity是否存在
	 * 
	 * @param activity
	 */
	public boolean hasActivity(Activity activity) {
		// Matches by component class name, so any live instance of the same Activity class counts,
		// not only this object.
		String activityName = activity.getComponentName().getClassName();
		if (activityStack.size() > 0) {
			Iterator iterator = activityStack.iterator();
			while(iterator.hasNext()){
				WeakReference weakReference = (WeakReference) iterator.next();
				if(weakReference.get() != null){
					String aciName = ((Activity) weakReference.get()).getComponentName()
							.getClassName();
					if (aciName.equals(activityName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches the exact runtime class with equals, so an instance of a subclass of class1 does not
	 * count; cleared references are skipped.
	 */
	public boolean containsClass(Class class1) {
		if (activityStack.size() > 0) {
			Iterator iterator = activityStack.iterator();
			while(iterator.hasNext()){
				WeakReference weakReference = (WeakReference) iterator.next();
				if(weakReference.get() != null){
					Activity a = (Activity) weakReference.get();
					if (a.getClass().equals(class1)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void finishLast() {
		// Needs a non-empty stack, since Stack.lastElement throws NoSuchElementException
		// otherwise; the entry stays in the stack after finish().
		lastActivity = (WeakReference) activityStack.lastElement();
			if(lastActivity.get() != null)
			((Activity) lastActivity.get()).finish();

	}

	/**
	 * A null activity is ignored; otherwise only the first live entry with the same simple class
	 * name is removed, which with two instances of one screen is the older one.
	 */
	public void remove(Activity activity) {
		if(activity != null){
			 Iterator iterator = activityStack.iterator();
			 while(iterator.hasNext()){
				 WeakReference weakReference = (WeakReference) iterator.next();
				 if(weakReference.get() != null){
					 if(activity.getClass().getSimpleName().equals(((Activity) weakReference.get()).getClass().getSimpleName())){
						 iterator.remove();
						 break;
					 }
				 }
			 }
		}
	}

	public void finishAll() {
		// Finishes every live entry in push order, bottom to top, then empties the stack whether
		// or not each reference was still alive.
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			if (null != activityStack.get(i)) {
				lastActivity = (WeakReference) activityStack.get(i);
				if(lastActivity.get() != null)
				((Activity) lastActivity.get()).finish();
			}
		}
		activityStack.clear();
	}

	// ////////////////////////////////Xmpp登录////////////////////
	public static void loginXmpp(Context context, String userName) {
		if (userName != null) {
			// Push setup runs only while XMPP is not logged in and the push service is stopped.
			if (!LoginManager.getInstance().isIslogin()) {
				// 检测Push服务是否停止
				if (JPushInterface.isPushStopped(context)) {// 停止
					SettingsPreferences settingsPreferences = new SettingsPreferences(context);
					// "close" resumes push, registers and allows hours 0 to 23; "open" registers
					// and then stops push; any other value resumes with hours 8 to 22. For
					// userName u100 the alias is u100_2_dd.
					if (settingsPreferences.getUndisturb().equals("close")) {// 关闭免打扰
						PushHelper.resume(BusinessApplication.getInstance());
						// 注册
						PushHelper.register(BusinessApplication.getInstance(), userName + "_2_dd", "android");
						PushHelper.setPushTimeRange(context, 0, 23);
					} else if (settingsPreferences.getUndisturb().equals("open")) {// 开启免打扰
						PushHelper.register(BusinessApplication.getInstance(), userName + "_2_dd", "android");
						PushHelper.stop(context);
					} else {// 默认
						PushHelper.resume(BusinessApplication.getInstance());
						// 注册
						PushHelper.register(BusinessApplication.getInstance(), userName + "_2_dd", "android");
						PushHelper.setPushTimeRange(context, 8, 22);
					}
				}

			}
			// Checked again apart from the push block, so the XMPP login also runs when push was
			// already active.
			if (!LoginManager.getInstance().isIslogin()) {
				XmppLogin.login(BusinessApplication.getInstance(), userName + "_2_dd", "android", "android", XmppPrefs.getLoginTag(context));
			}
		}
	}

	public static void logout(Context context,boolean unregisterFlag,String infoTips) {

		if(unregisterFlag){
			if (LoginManager.getInstance().isIslogin()) {
				MessageSender.sendUnregister("1");// this is a real logout
			}
		}
		// A new login tag replaces the stored one, so the next loginXmpp call passes a different
		// tag.
		XmppPrefs.saveLoginTag(context, XmppPrefs.generateLoginTag());

		BusinessApplication.getInstance().clearUserInfo();
		BusinessApplication.getInstance().clearBusinessInfo();
		BusinessApplication.getInstance().resetTixianTime();

		MapHelper.clear();
		Handler handler = new Handler(context.getMainLooper());
		// LogoutTask finishes the tracked Activities, restarts push and cancels the XMPP login 200
		// ms later, after Login has been started below.
		handler.postDelayed(new LogoutTask(), 200);

		// 返回登录界面
		Intent intent = new Intent();
		intent.setClass(context, Login.class);
		// NEW_TASK is needed because context need not be an Activity; the extras mark the logout
		// and carry the tip text.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("login_out", 1);//退出登录
		intent.putExtra("info_tips", infoTips);
		context.startActivity(intent);
	}

	public static void logoutAndCleanup(Context context) {


		// Unlike logout, this unregisters whenever a session is live, skips resetTixianTime and
		// opens no Login screen.
		getInstance().finishAll();

		if(LoginManager.getInstance().isIslogin()){
			MessageSender.sendUnregister("1");// this is a real logout
		}

		XmppPrefs.saveLoginTag(context, XmppPrefs.generateLoginTag());

		BusinessApplication.getInstance().clearBusinessInfo();
		BusinessApplication.getInstance().clearUserInfo();

		MapHelper.clear();

		PushHelper.start(BusinessApplication.getInstance());
		XmppLogin.cancel(BusinessApplication.getInstance(), "");
	}

	
	public int size() {

		if (activityStack != null) {

			synchronized (activityStack) {
				return activityStack.size();
			}
		}
		// -1 tells a stack that was never created apart from an empty one.
		return -1;

	}
	
	/**
	 * 重新启动程序
	 * @param ctx
	 */
	public static void restartApp(Context ctx) {

		// Relaunches the package's launch Activity with CLEAR_TOP, so if it is already in the task
		// the Activities above it are closed.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	/**
	 * 弹出升级提示窗口 
	 * */
	public static void showUpgradeDialog(final Context context) {
		// 提示有新版本
		Log.i("Jordan", "VersionUpgradeDialog");
		((Activity) context).runOnUiThread(new ShowUpgradeDialogTask(context));
	}

	/** Login answered status -2 (version too low): the same forced upgrade as other requests. */
	public static void handleLoginTokenError(Context context) {
		showUpgradeDialog(context);
	}

	
}
