package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.StubServers;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.DidiBusinessGuide;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.LocationService;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.register.RegisterSelectActivty;
import com.mellalix.didi.business.service.NewVersionService;
import com.mellalix.didi.business.xmpp.PushIQ;
import com.mellalix.xmpp.core.manager.ConnectionManager;
import com.mellalix.xmpp.core.manager.LoginManager;
import com.mellalix.xmpp.core.service.ImService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

import org.jivesoftware.smack.packet.Packet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** F: the settings jobs, each from the main screen's setting entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
		// a static of the screen, kept from the test before with that test's application
		SettingXianxi.soundSettings = AppDriver.app().getNotifyConfig();
	}

	/** Logs a new merchant in and opens Setting through the main screen's "more" menu. */
	static Setting setting(String phone) throws Exception {
		return setting((DidiActivity) AppDriver.loggedIn(phone));
	}

	static Setting setting(DidiActivity main) throws Exception {
		// the main screen's first status update, a second after it opens, needs the user still logged in
		AppDriver.until(() -> prefs("update_time").contains("up_time"));
		main.findViewById(R.id.didi_top_more).performClick();
		popup(R.id.my_linear_setting).performClick();
		return AppDriver.next(main, Setting.class);
	}

	/** A view of the popup window shown last. */
	static View popup(int id) {
		return shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** A view of the dialog shown last. */
	static View dialog(int id) {
		return ShadowAlertDialog.getLatestDialog().getWindow().findViewById(id);
	}

	/** The text of the app's loading toast shown last. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.loading_msg)).getText().toString();
	}

	static SharedPreferences prefs(String name) {
		return AppDriver.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static SettingXianxi alerts(Setting setting) throws Exception {
		setting.findViewById(R.id.relativeLayout1).performClick();
		return AppDriver.next(setting, SettingXianxi.class);
	}

	@Test
	public void alertSwitchesAreStored() throws Exception {
		SettingXianxi xianxi = alerts(setting(AppDriver.newPhone()));
		tap(xianxi.findViewById(R.id.check_requirement));
		tap(xianxi.findViewById(R.id.check_sound));
		assertTrue(prefs("settings").getBoolean("requirement", false));
		assertTrue(prefs("settings").getBoolean("sound", false));
		assertFalse(prefs("settings").getBoolean("vibrate", false));
	}

	@Test
	public void readOutVoiceIsStoredAndItsSamplePlays() throws Exception {
		SettingXianxi xianxi = alerts(setting(AppDriver.newPhone()));
		xianxi.findViewById(R.id.yuying_bobao).performClick();
		SettingSoundBroadcast voice = AppDriver.next(xianxi, SettingSoundBroadcast.class);
		voice.findViewById(R.id.soundbroadcast_woman).performClick();
		assertEquals("woman", prefs("settings").getString("soundBroadcast", null));
		assertTrue(voice.player.isPlaying());
		assertEquals(View.VISIBLE, voice.findViewById(R.id.release_preferential_next_select_5).getVisibility());
	}

	@Test
	public void nightHoursSetUndisturbAndThePushWindow() throws Exception {
		SettingXianxi xianxi = alerts(setting(AppDriver.newPhone()));
		xianxi.findViewById(R.id.undisturb).performClick();
		Settingguolen night = AppDriver.next(xianxi, Settingguolen.class);
		night.findViewById(R.id.undisturb_open).performClick();
		assertEquals("open", prefs("settings").getString("undisturb", null));
		assertTrue(JPushInterface.isPushStopped(night));
		assertFalse(xianxi.findViewById(R.id.check_sound).isEnabled());

		night.findViewById(R.id.undisturb_just_night).performClick();
		assertEquals("just_night", prefs("settings").getString("undisturb", null));
		assertFalse(JPushInterface.isPushStopped(night));
		assertEquals(8, prefs("jpush_standin").getInt("push_start_hour", -1));
		assertEquals(22, prefs("jpush_standin").getInt("push_end_hour", -1));
	}

	/** Opens the password screen and submits old, new and confirmation. */
	static PersonalSettingAccount changePassword(Setting setting, String old, String pwd, String confirm) throws Exception {
		setting.findViewById(R.id.relativeLayout0).performClick();
		PersonalSettingAccount account = AppDriver.next(setting, PersonalSettingAccount.class);
		type(account, R.id.etPSACurrentPwd, old);
		type(account, R.id.etPSANewPwd, pwd);
		type(account, R.id.etPSANewPwdConfirm, confirm);
		account.findViewById(R.id.tvPSAConfirm).performClick();
		return account;
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		String phone = AppDriver.newPhone();
		PersonalSettingAccount account = changePassword(setting(phone), "abc12345", "xyz98765", "xyz98765");
		AppDriver.until(account::isFinishing);
		assertEquals("密码修改成功", ((TextView) account.findViewById(R.id.tvPSAErrorInfo)).getText().toString());

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_phone1, phone);
		type(login, R.id.login_password1, "xyz98765");
		prefs("update_time").edit().clear().commit();
		login.findViewById(R.id.login).performClick();
		AppDriver.next(login, DidiActivity.class);
		// its first status update, a second after it opens, runs in this test
		AppDriver.until(() -> prefs("update_time").contains("up_time"));
	}

	/** A closed settings screen no longer listens to the message centre for update notices. */
	@Test
	public void closedSettingsNoLongerListen() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		AppDriver.last.pause().stop().destroy();
		java.lang.reflect.Field listeners = com.mellalix.didi.business.msgcenter.MsgCenter.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertFalse(((java.util.List<?>) listeners.get(com.mellalix.didi.business.msgcenter.MsgCenter.getInstance())).contains(setting));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		setting.findViewById(R.id.relativeLayout3).performClick();
		SettingYijian yijian = AppDriver.next(setting, SettingYijian.class);
		type(yijian, R.id.play_service_menpiao_text, "抢单提醒再响一点");
		yijian.findViewById(R.id.settingyijian_btn).performClick();
		AppDriver.until(yijian::isFinishing);
		assertEquals(yijian.getString(R.string.fankuidijiao), toast());
	}

	@Test
	public void newVersionIsDownloadedAndInstalled() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		StubServers.hook("version", "name", "9.9.9", "intro", "更快的抢单");
		setting.findViewById(R.id.relativeLayout4).performClick();
		AppDriver.until(() -> ShadowAlertDialog.getLatestDialog() != null && dialog(R.id.tvDFCContent) != null);
		assertEquals("更快的抢单", ((TextView) dialog(R.id.tvDFCContent)).getText().toString());
		// the installed version is the newest again (the new APK stays served) for the screens that check it on opening
		StubServers.hook("version", "name", AppDriver.app().getVersionName(), "intro", "");
		dialog(R.id.tvDFCLeft).performClick();

		Intent start;
		while (!NewVersionService.class.getName().equals((start = shadowOf(AppDriver.app()).getNextStartedService()).getComponent().getClassName())) {
		}
		assertEquals("http://www.shop.example/Upload/app/shop-9.9.9.apk", start.getStringExtra("url"));
		NewVersionService service = Robolectric.buildService(NewVersionService.class, start).create().startCommand(0, 1).get();
		Intent[] install = new Intent[1];
		AppDriver.until(() -> (install[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("VersionCache", apk.getParentFile().getName());
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.getEntry("version.txt") != null);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void appIsRecommendedToTheQqPicked() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		HashMap<String, Object> shared = new HashMap<>();
		PlatformActionListener app = setting.shareListener;
		setting.shareListener = new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap result) {
				shared.put("platform", p.getName());
				shared.putAll(result);
				app.onComplete(p, action, result);
			}
			public void onError(Platform p, int action, Throwable t) {
				app.onError(p, action, t);
			}
			public void onCancel(Platform p, int action) {
				app.onCancel(p, action);
			}
		};
		setting.findViewById(R.id.relativeLayout6).performClick();
		popup(R.id.tvShareQq).performClick();
		AppDriver.until(() -> !shared.isEmpty());
		assertEquals("QQ", shared.get("platform"));
		assertTrue(((String) shared.get("text")).length() > 0);
		assertEquals("http://www.shop.example/logo.png", shared.get("imageUrl"));
		assertEquals("http://www.shop.example", shared.get("titleUrl"));
	}

	@Test
	public void aboutIntroAndGivingUpTheMerchantIdentity() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		setting.findViewById(R.id.relativeLayout2).performClick();
		SettingGuanyu about = AppDriver.next(setting, SettingGuanyu.class);
		about.findViewById(R.id.setting_function_introduce).performClick();
		DidiBusinessGuide guide = AppDriver.next(about, DidiBusinessGuide.class);
		assertEquals(1, guide.getIntent().getIntExtra("looking", 0));

		about.findViewById(R.id.linear_cancellation).performClick();
		CancellationActivity cancel = AppDriver.next(about, CancellationActivity.class);
		cancel.findViewById(R.id.cancellation_button).performClick();
		RegisterSelectActivty select = AppDriver.next(cancel, RegisterSelectActivty.class);
		assertEquals(1, select.getIntent().getIntExtra("state", 0));
		assertEquals("0", AppDriver.app().getUserInfo().getIsEnterprise());
	}

	@Test
	public void logOutClearsTheUserAndReturnsToLogin() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone());
		// the demand tab logs in to XMPP while it is not
		main.findViewById(R.id.textview_didi).performClick();
		Intent[] im = new Intent[1];
		AppDriver.until(() -> (im[0] = shadowOf(AppDriver.app()).getNextStartedService()) != null
				&& ImService.class.getName().equals(im[0].getComponent().getClassName()));
		ServiceController<ImService> xmpp = Robolectric.buildService(ImService.class, im[0]).create().startCommand(0, 1);
		AppDriver.until(() -> LoginManager.getInstance().isIslogin());
		Setting setting = setting(main);
		List<Packet> sent = new ArrayList<>();
		ConnectionManager.getInstance().getConnection().addPacketSendingListener(sent::add, p -> p instanceof PushIQ);
		setting.findViewById(R.id.preferential_detail_check_all_comment).performClick();
		Login login = AppDriver.next(setting, Login.class);
		assertEquals(1, login.getIntent().getIntExtra("login_out", 0));
		assertEquals("", prefs("base64").getString("user_info", null));
		assertEquals(LocationService.class.getName(), shadowOf(setting).getNextStoppedService().getComponent().getClassName());
		AppDriver.until(() -> JPushInterface.isPushStopped(setting));
		// the push registration is removed on the XMPP server
		AppDriver.until(() -> !sent.isEmpty());
		assertEquals("1", ((PushIQ) sent.get(0)).getPayload());
		xmpp.destroy();
	}
}
