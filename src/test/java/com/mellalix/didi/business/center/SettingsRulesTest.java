package com.mellalix.didi.business.center;

import static com.mellalix.didi.business.center.SettingsJobsTest.changePassword;
import static com.mellalix.didi.business.center.SettingsJobsTest.dialog;
import static com.mellalix.didi.business.center.SettingsJobsTest.setting;
import static com.mellalix.didi.business.center.SettingsJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** F: the rules the settings jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static String error(PersonalSettingAccount account) {
		return ((TextView) account.findViewById(R.id.tvPSAErrorInfo)).getText().toString();
	}

	@Test
	public void passwordChangeNeedsMatchingNewPasswordsAndTheRightOldOne() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		PersonalSettingAccount account = changePassword(setting, "abc12345", "xyz98765", "xyz98764");
		assertEquals("密码输入不一致", error(account));

		account = changePassword(setting, "abc99999", "xyz98765", "xyz98765");
		PersonalSettingAccount shown = account;
		// the tips hide while the request runs and show the server's answer
		AppDriver.until(() -> shown.errorTips.getVisibility() == View.VISIBLE);
		assertEquals("原密码错误", error(account));
		assertFalse(account.isFinishing());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		setting.findViewById(R.id.relativeLayout3).performClick();
		SettingYijian yijian = AppDriver.next(setting, SettingYijian.class);
		SettingsJobsTest.type(yijian, R.id.play_service_menpiao_text, "   ");
		yijian.findViewById(R.id.settingyijian_btn).performClick();
		assertEquals("请输入您的宝贵意见", toast());
		assertFalse(yijian.isFinishing());
	}

	@Test
	public void theNewestVersionIsSaidToBeNewest() throws Exception {
		Setting setting = setting(AppDriver.newPhone());
		StubServers.hook("version", "name", AppDriver.app().getVersionName(), "intro", "");
		setting.findViewById(R.id.relativeLayout4).performClick();
		AppDriver.until(() -> ShadowAlertDialog.getLatestDialog() != null && dialog(R.id.tvDFOBContent) != null);
		assertEquals(setting.getString(R.string.already_new), ((TextView) dialog(R.id.tvDFOBContent)).getText().toString());
	}
}
