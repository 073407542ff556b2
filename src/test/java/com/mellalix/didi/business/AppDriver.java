package com.mellalix.didi.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.StubServers;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the app as a person would, from its launcher, against the stand-in servers. */
public class AppDriver {

	/** Starts the stand-in servers and lets the phone's player play the app's sounds. */
	public static void setUp() throws Exception {
		StubServers.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// a fresh AsyncTask worker: a task an earlier test left running must not hold up this test's tasks
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(java.util.concurrent.Executors.newSingleThreadExecutor());
		// each test has a new application: drop the singletons that hold the previous one's settings, database and screens
		for (Class<?> c : new Class<?>[] { com.mellalix.didi.business.msgcenter.MsgCenter.class, com.mellalix.didi.business.database.MessageStore.class,
				com.mellalix.didi.business.xmpp.DemandManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		com.mellalix.didi.business.center.NeedDetailActivity.isForeground = false;
	}

	/** Runs the main looper until the condition holds, for two minutes at most (a loaded machine is slow). */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The screen that next() opened last, to close it as the system would. */
	public static org.robolectric.android.controller.ActivityController<? extends Activity> last;

	/** Waits for the activity to start another screen and opens that screen. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		if (type != expected) {
			throw new AssertionError("expected " + expected.getName() + " but " + type.getName() + " was started");
		}
		last = Robolectric.buildActivity(type, started[0]).setup();
		T screen = expected.cast(last.get());
		// The main screen's start-up thread acts 1 s later; let it, so it can't crash a later test.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("DelayedInitThread"))
				t.join();
		return screen;
	}

	/** The launcher activity, started through the manifest's MAIN/LAUNCHER intent. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** A new phone number, so tests sharing the back end don't meet. */
	public static String newPhone() {
		return "139" + (10000000 + new Random().nextInt(89999999));
	}

	/** A merchant made on the back end (extra fields as key, value pairs), logged in from the app's start. */
	public static Activity loggedIn(String phone, String... fields) throws Exception {
		return loggedIn(phone, com.mellalix.didi.business.center.DidiActivity.class, fields);
	}

	/** The same, for a merchant whose login leads to another screen than the main one. */
	public static <T extends Activity> T loggedIn(String phone, Class<T> expected, String... fields) throws Exception {
		String[] kv = new String[fields.length + 6];
		System.arraycopy(new String[] { "mobile", phone, "password", com.mellalix.didi.business.security.PasswordEncoder.encode("abc12345"), "isenterprise", "1" }, 0, kv, 0, 6);
		System.arraycopy(fields, 0, kv, 6, fields.length);
		StubServers.hook("merchant", kv);
		app().getSharedPreferences("fistlogin", Context.MODE_PRIVATE).edit().putInt("fist", 1).commit();
		com.mellalix.didi.business.login.Login login = next(launch(), com.mellalix.didi.business.login.Login.class);
		((EditText) login.findViewById(R.id.login_phone1)).setText(phone);
		((EditText) login.findViewById(R.id.login_password1)).setText("abc12345");
		login.findViewById(R.id.login).performClick();
		return next(login, expected);
	}

	/** Hands the result a screen started for result has set back to the screen that started it. */
	public static void returnResult(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The word that a placeholder control carries: the text laid over it, next in its parent. */
	public static String word(android.view.View control) {
		android.view.ViewGroup parent = (android.view.ViewGroup) control.getParent();
		return ((android.widget.TextView) parent.getChildAt(parent.indexOfChild(control) + 1)).getText().toString();
	}

	/** The text of the latest loading toast (BaseActivity.showDialog), or null. */
	public static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.loading_msg)).getText().toString();
	}

	private static org.robolectric.android.controller.ServiceController<com.mellalix.xmpp.core.service.ImService> xmpp;

	/** Runs the XMPP service the app asked for (Robolectric records started services, runs none) until it is logged in. */
	public static void xmppLoggedIn() throws Exception {
		Intent[] start = new Intent[1];
		until(() -> {
			for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;)
				if (i.getComponent().getClassName().equals(com.mellalix.xmpp.core.service.ImService.class.getName()))
					start[0] = i;
			return start[0] != null;
		});
		xmpp = Robolectric.buildService(com.mellalix.xmpp.core.service.ImService.class, start[0]).create().startCommand(0, 1);
		until(() -> com.mellalix.xmpp.core.manager.LoginManager.getInstance().isIslogin());
		// the app's receiver of the "connected" broadcast has hooked up the demand IQs once it saved the service name
		until(() -> app().getSharedPreferences("xmpp", Context.MODE_PRIVATE).contains("servicename"));
	}

	/** Ends the XMPP service started by xmppLoggedIn, so the next test logs in afresh. */
	public static void xmppLogout() {
		if (xmpp != null) {
			xmpp.destroy();
			xmpp = null;
		}
	}

	public static BusinessApplication app() {
		return (BusinessApplication) RuntimeEnvironment.getApplication();
	}
}
